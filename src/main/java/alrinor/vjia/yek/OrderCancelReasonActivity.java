/*
 * Loads the list of cancel reasons from the server on a worker thread. When one is tapped, it
 * opens OrderCancelActivity with that reason plus the order, user, parent and linked-order ids
 * received in its own intent. onCreate reads the extras, initPage sets up the tap listener, and
 * initData either starts loadData or shows the no-network dialog. The worker stores the parsed
 * list in orderCancelReasonBeans and signals handler, whose refreshPage sizes the list view and
 * attaches the adapter.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.OrderCancelReasonAdapter;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.OrderCancelReasonBean;
import alrinor.vjia.yek.json.OrderCancelReasonJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 订单取消的原因选择
 */
public class OrderCancelReasonActivity extends BaseActivity {
    private MyListView listOrderCancelReason;
    private OrderCancelReasonAdapter orderCancelReasonAdapter;

    /**
     * Starts empty in initData and is replaced by the worker's result; tapped positions index into
     * it, so it must be the same list the adapter shows.
     */
    private ArrayList<OrderCancelReasonBean> orderCancelReasonBeans;
    private String orderId, relatedOrderIds, userId,parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cancel_reason);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        relatedOrderIds = intent.getStringExtra("relatedOrderIds");
        userId = intent.getStringExtra("userId");
        parentId = intent.getStringExtra("parentId");
        yLog.i("orderCancel","orderId:"+parentId);
        yLog.i("msg","userId:"+userId);

        initPage();
        initData();
    }

    /**
     * 初始化页面
     */
    private void initPage() {
        listOrderCancelReason = (MyListView) findViewById(R.id.listOrderCancelReason);
        listOrderCancelReason
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent();
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("parentId",parentId);
                        // position indexes orderCancelReasonBeans, the list given to the adapter
                        // in refreshPage; the bean's id and reason become cancelReasonId and
                        // orderCancelReason on the next screen.
                        intent.putExtra("cancelReasonId",
                                orderCancelReasonBeans.get(position).id);
                        intent.putExtra("orderCancelReason",
                                orderCancelReasonBeans.get(position).reason);
                        // 关联订单的处理
                        intent.putExtra("relatedOrderIds", relatedOrderIds);
                        subStartActivity(intent, OrderCancelActivity.class,
                                yUtils.getSubActivityLabel("OrderCancelActivity", true), false);

                    }

                });
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        // An empty or missing list leaves the view with no adapter, so nothing is shown.
        if (orderCancelReasonBeans != null && orderCancelReasonBeans.size() > 0){
            orderCancelReasonAdapter = new OrderCancelReasonAdapter(
                    orderCancelReasonBeans, this, listOrderCancelReason);

            // Height allows 50 dp per row scaled by density, plus 2 px per row and 6 px more.
            // Example: 4 reasons at density 2.0 give 4 * 2.0 * 50 + 8 + 6 = 414 px. Width and
            // height are set before setAdapter.
            listOrderCancelReason.height = (int) ((orderCancelReasonBeans.size()) * displayMetrics.density *50 +
                    orderCancelReasonBeans.size() * 2+6);
            listOrderCancelReason.width = displayMetrics.widthPixels;
            listOrderCancelReason.setAdapter(orderCancelReasonAdapter);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The field is non-null before any load finishes.
        orderCancelReasonBeans = new ArrayList<OrderCancelReasonBean>();

        if (Tools.isAccessNetwork(this)) {
            loadData();

        } else {
            // Without a network no load is started; dialog is closed if set and noNetDialog is
            // shown.
            if (dialog != null)
                dialog.dismiss();
            noNetDialog();
        }
    }

    private void loadData() {

        waitDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reason list takes no parameters, so the map stays empty; this request uses
                // Tools.getObject, not the post used for cancelling.
                HashMap<String, String> mapValue = new HashMap<String, String>();

                OrderCancelReasonJson mOrderCancelReasonJson = new OrderCancelReasonJson();

                Object obj = Tools.getObject("Order/GetCancelReason", mapValue,
                        mOrderCancelReasonJson);
                if (obj != null && Tools.responseValue == 1) {
                    // Assigned on the worker thread before GET_TEXTDATA_OK is sent, so refreshPage
                    // on the main thread sees the new list.
                    orderCancelReasonBeans = (ArrayList<OrderCancelReasonBean>) obj;
                    handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
                } else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {

                    // 服务器异常的http请求
                    handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
                } else if (Tools.responseValue == 5) {
                    // 其它服务器错误
                    errorMesg = Tools.ERRORMESG;
                    handler.sendEmptyMessage(Constant.GET_TEXTDATA_ERROR);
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
        adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // With a network the retry reruns loadData; without one it sends ISNOTNET so that
                // noNetDialog appears.
                if (Tools.isAccessNetwork(OrderCancelReasonActivity.this)) {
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
     * On the main thread: OK refreshes the list, TEXTDATA_ERROR toasts errorMesg, ISNOTNET shows
     * noNetDialog, and DATA_TIMEOUT shows the retry dialog only while isLeave is true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.GET_TEXTDATA_OK:
                    refreshPage();
                    break;
                case Constant.GET_TEXTDATA_ERROR:
                    Toast.makeText(OrderCancelReasonActivity.this, errorMesg, Toast.LENGTH_LONG).show();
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
            // Runs after every message type, so dialog closes whatever the outcome.
            if (dialog != null)
                dialog.dismiss();
            super.handleMessage(msg);
        }
    };

}
