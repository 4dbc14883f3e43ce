/*
 * Shows the chosen cancel reason, the order number and the linked order ids, then on confirm posts
 * the cancellation on a worker thread and reports the outcome through handler on the main thread.
 * onCreate reads the intent extras first. initPage then strips the current order from the linked
 * ids and reveals the row layouts, and initData fills the texts, so that order must hold. A
 * success opens a dialog that is built once; its buttons lead to the index page or, after three
 * ActivityStack pops, to the order list. Failures show a toast or a retry dialog.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import alrinor.vjia.yek.base.MyDialog;
import alrinor.vjia.yek.json.OrderCancelJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 订单取消
 */
public class OrderCancelActivity extends BaseActivity {
    private String orderCancelReason, cancelReasonId, userId, orderId, parentId,
            relatedOrderIds;
    /**
     * Linked ids left after orderId is removed; entry i goes into relatedTextViews[i] and decides
     * which of relatedLayouts is shown.
     */
    private String[] relatedOrderArray;
    private RelativeLayout relCancelOk, relCancelReset, relContinueBuy, relReturnMyOrder;
    /**
     * Eleven text slots, one for each id in relatedTextIds. initPage fills them by index.
     */
    private TextView textOrderNo, textOrderCancelReason, relatedTextViews[] = new TextView[11];
    /**
     * Four row containers; initPage computes which one holds text slot i.
     */
    private LinearLayout relatedLayouts[] = new LinearLayout[4];
    private MyDialog myDialog;
    /**
     * Resource ids in slot order; initPage looks each one up into the same index of
     * relatedTextViews.
     */
    private int relatedTextIds[] = new int[]{R.id.order_1, R.id.order_2, R.id.order_3,
            R.id.order_4, R.id.order_5, R.id.order_6, R.id.order_7,
            R.id.order_8, R.id.order_9, R.id.order_10, R.id.order_11};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initPage and initData, which both use these fields; initPage also
        // rewrites relatedOrderIds.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderCancelReason = intent.getStringExtra("orderCancelReason");
        cancelReasonId = intent.getStringExtra("cancelReasonId");
        relatedOrderIds = intent.getStringExtra("relatedOrderIds");
        userId = intent.getStringExtra("userId");
        parentId = intent.getStringExtra("parentId");
        setContentView(R.layout.order_cancel);
        initPage();
        initData();
    }

    /**
     * Initialization page components
     */
    private void initPage() {

        textOrderCancelReason = (TextView) findViewById(R.id.textOrderCancelReason);
        textOrderNo = (TextView) findViewById(R.id.textOrderNo);
        relCancelOk = (RelativeLayout) findViewById(R.id.relCancelOk);
        relCancelReset = (RelativeLayout) findViewById(R.id.relCancelReset);
        relatedLayouts[0] = (LinearLayout) findViewById(R.id.linLinkedOrder_1);
        relatedLayouts[1] = (LinearLayout) findViewById(R.id.linLinkedOrder_2);
        relatedLayouts[2] = (LinearLayout) findViewById(R.id.linLinkedOrder_3);
        relatedLayouts[3] = (LinearLayout) findViewById(R.id.linLinkedOrder_4);

        for (int i = 0; i < relatedTextViews.length; i++)
            relatedTextViews[i] = (TextView) findViewById(relatedTextIds[i]);

        //将订单id字符串中的
        // 当前请求取消的订单id移除
        relatedOrderIds = relatedOrderIds.replaceAll(orderId + ",", "");
        // The first pass removes orderId together with its trailing comma, and this pass catches
        // it when it is last with no comma after it. Example: with orderId A, "B,C,A" is unchanged
        // by the first pass and becomes "B,C," here; split then drops the trailing empty string
        // and gives [B, C].
        relatedOrderIds = relatedOrderIds.replaceAll(orderId, "");


        if (relatedOrderIds != null)
            relatedOrderArray = relatedOrderIds.split(",");


        int len = relatedOrderArray.length;


        // linLinkedOrder_1 holds order_1..2, each of the others three more
        for (int i = 0; i < len; i++) {

            // Worked values: i = 5 gives (5 - 2) / 3 + 1 = 2, the third layout, and i = 8 to 10
            // give 3, the fourth.
            relatedLayouts[i < 2 ? 0 : (i - 2) / 3 + 1].setVisibility(View.VISIBLE);
        }


        // Both buttons go to this activity's onClick, which picks the action by view id.
        relCancelOk.setOnClickListener(this);
        relCancelReset.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        textOrderCancelReason.setText(orderCancelReason);
        textOrderNo.setText(orderId);

        if (relatedOrderArray != null) {
            for (int i = 0; i < relatedOrderArray.length; i++) {

                // Each used slot is made visible and shows its id through Html.fromHtml, bold, in
                // double quotes and coloured #900002.
                relatedTextViews[i].setVisibility(View.VISIBLE);
                relatedTextViews[i].setText(Html.fromHtml(
                        " <b>\"<font color=\"#900002\">" + relatedOrderArray[i] + "</font>\"</b>"));
            }
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.relCancelOk:
                loadData();

                break;
            case R.id.relCancelReset:
                // 返回上一页
                GuidPage.context.backPage();

                break;
        }
        // Runs after either case, so base-class click handling also applies to these views.
        super.onClick(v);
    }


    /**
     * 取消成功后的提示dialog
     */
    public void myDialog() {
        // Built only on the first success and then kept; later successes call show() on the same
        // instance, which still has its listeners. On the first call show() comes before
        // setContentView.
        if (myDialog == null) {
            myDialog = new MyDialog(this, R.style.dialog);

            myDialog.show();
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.order_cancel_ok_dialog, null);

            myDialog.setContentView(dialogView);
            relContinueBuy = (RelativeLayout) dialogView
                    .findViewById(R.id.relContinueBuy);
            relReturnMyOrder = (RelativeLayout) dialogView
                    .findViewById(R.id.relReturnMyOrder);

            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean isBack = false;
                    // Only the back key is consumed by returning true. It closes the dialog, pops
                    // ActivityStack three times and opens MyOrderActivity, the same path as
                    // relReturnMyOrder. Other keys return false and get the dialog's default
                    // handling.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        isBack = true;
                        dialog.dismiss();
                        ActivityStack.popStack();
                        ActivityStack.popStack();
                        ActivityStack.popStack();
                        Intent intent = new Intent();
                        subStartActivity(intent, MyOrderActivity.class,
                                yUtils.getSubActivityLabel("MyOrderActivity", true), false);

                    }
                    return isBack;
                }

            });

            relContinueBuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unlike the other two exits, this one leaves ActivityStack untouched and
                    // opens IndexActivity.
                    myDialog.dismiss();
                    Intent intent = new Intent();
                    subStartActivity(intent, IndexActivity.class,
                            yUtils.getSubActivityLabel("IndexActivity", true), false);
                }

            });

            relReturnMyOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    ActivityStack.popStack();
                    ActivityStack.popStack();
                    ActivityStack.popStack();
                    Intent intent = new Intent();
                    subStartActivity(intent, MyOrderActivity.class,
                            yUtils.getSubActivityLabel("MyOrderActivity", true), false);
                }

            });
        } else
            myDialog.show();

    }


    private void loadData() {

        // handler dismisses dialog after whatever message the worker sends, which ends this wait.
        waitDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> mapValue = new HashMap<String, String>();
                // The server's orderId field gets parentId passed through Tools.isNull, not the
                // orderId shown on screen; the reason text is trimmed before sending.
                mapValue.put("orderId", Tools.isNull(parentId));
                mapValue.put("userId", userId);
                mapValue.put("reasonId", cancelReasonId);
                mapValue.put("reasonMark", orderCancelReason.trim());
                OrderCancelJson orderCancelJson = new OrderCancelJson();

                // A blocking network call, hence the worker thread. Results reach the UI only as
                // messages to handler, which was created with the activity and so runs on the main
                // thread.
                Object orderCancelResult = Tools.getObjectByPost("Order/CancelOrder", mapValue, orderCancelJson);

                // Success needs both a non-null result and responseValue 1. Code 5 posts 101;
                // codes 2, 3 and 6, and any other outcome, post 105.
                if (orderCancelResult != null && Tools.responseValue == 1) {

                    handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);

                } else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {

                    // 服务器异常的http请求
                    handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
                } else if (Tools.responseValue == 5) {

                    // 其它服务器错误
                    errorMesg = Tools.ERRORMESG;
                    // errorMesg is set before the message is sent, so the toast in handler reads
                    // the server's text.
                    handler.sendEmptyMessage(Constant.GET_TEXTDATA_ERROR);
                } else {

                    // 结果为空等其它情况，同样提示加载出错并可重试
                    handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
                }
            }
        }).start();

    }

    /**
     * 加载数据错误的dialog
     */
    private void loadDataErrorDialog(String title, String des) {
        adb.setTitle(title);
        adb.setMessage(des);
        // Retry checks connectivity first. With a network it reruns loadData, showing the wait and
        // posting again; without one it sends ISNOTNET so that noNetDialog appears.
        adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Tools.isAccessNetwork(OrderCancelActivity.this)) {
                    loadData();
                } else {
                    handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
                }
            }
        });
        adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        adb.show();
    }

    /**
     * Turns the worker's result codes into UI actions: OK opens the success dialog, TEXTDATA_ERROR
     * toasts errorMesg, ISNOTNET shows noNetDialog, and DATA_TIMEOUT shows the retry dialog only
     * while isLeave is true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.GET_TEXTDATA_OK:
                    myDialog();
                    break;
                case Constant.GET_TEXTDATA_ERROR:

                    Toast.makeText(OrderCancelActivity.this, errorMesg, Toast.LENGTH_LONG).show();
                    break;
                case Constant.ISNOTNET:    // 无网络访问
                    noNetDialog();
                    break;
                case Constant.GET_DATA_TIMEOUT:    // 服务器异常
                    if(isLeave){
                        loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
                    }

                    break;

                default:
                    break;
            }
            // Runs for every message, unlisted codes included, so the wait ends whatever the
            // outcome.
            if (dialog != null)
                dialog.dismiss();
            super.handleMessage(msg);
        }
    };

}
