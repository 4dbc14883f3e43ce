/*
 * Shows the details of one order. onCreate reads the order id from the intent and binds the views,
 * then initData either starts loadData or shows the no-network dialog. loadData fetches the order
 * on a background thread and reports the result to the handler as a message code. Only the success
 * code leads to refreshPage, which fills the views from orderDetailBean; the worker thread sets
 * that bean before it posts the message. The three header rows act as tabs, and both lists are
 * cleared before each fetch, so a retry does not add duplicate rows.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.OrderDetailProductInfoAdapter;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.OrderDetailBean;
import alrinor.vjia.yek.bean.OrderProductBean;
import alrinor.vjia.yek.bean.OrderStateBean;
import alrinor.vjia.yek.json.OrderDetailJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 订单详细界面
 */

public class OrderDetailActivity extends BaseActivity {

	private String orderId;

	private TextView textOrderNo, textOrderTime, textReachTime, textOrderState,
			textPhone, textTotalPrice, textPreferentialPrice, textFreightPrice,
			textRealTotalPrice, textPaidPoint, textPayedPrice, textPayer,
			textPayerPhone, textAddress, textPostalcode, textDeliveryType,
			textDeliveryrequire, textPayType, textHasinvoice, textInvoicetitle,
			textExpandinfo, textLogistics;

	private RelativeLayout relOrderPrice, relOrderInfo, relOrderOtherInfo;

	private LinearLayout linInvoicetitle, linOrderPrice, linOrderInfo,
			linOrderExpandInfo, listLogistics;

	private ImageView imgOrderPrice, imgOrderInfo, imgOrderOtherInfo;

	private MyListView listProductInfo;

	private OrderDetailBean orderDetailBean;

	private OrderDetailProductInfoAdapter orderDetailProductInfoAdapter;

	private ArrayList<OrderProductBean> orderDetailProductList;

	private ArrayList<OrderStateBean> orderStateLogisticList;

	/**
	 * Created on the thread that builds the activity, so worker results reach the views only
	 * through these messages. After any handled code, the wait dialog is dismissed if one exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				refreshPage();
				break;
			case Constant.GET_TEXTDATA_ERROR: // 处理错误信息
				Toast.makeText(OrderDetailActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// The retry dialog is shown only while isLeave is true; otherwise a timeout just
				// dismisses the wait dialog.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			if (dialog != null) {
				dialog.dismiss();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		// This value is sent as the order id in the request and later shown as the order number.
		orderId = getIntent().getStringExtra("orderid");
		initPage();
		initData();
	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		textOrderNo = (TextView) findViewById(R.id.textOrderNo);
		textOrderTime = (TextView) findViewById(R.id.textOrderTime);
		textReachTime = (TextView) findViewById(R.id.textReachTime);
		 textOrderState = (TextView) findViewById(R.id.textOrderState);
		 // refreshPage still sets the order status text, but the view stays hidden.
		 textOrderState.setVisibility(View.GONE);
		textPhone = (TextView) findViewById(R.id.textPhone);
		textTotalPrice = (TextView) findViewById(R.id.textTotalPrice);
		textPreferentialPrice = (TextView) findViewById(R.id.textPreferentialPrice);
		textFreightPrice = (TextView) findViewById(R.id.textFreightPrice);
		textRealTotalPrice = (TextView) findViewById(R.id.textRealTotalPrice);
		textPaidPoint = (TextView) findViewById(R.id.textPaidPoint);
		textPayedPrice = (TextView) findViewById(R.id.textPayedPrice);
		textPayer = (TextView) findViewById(R.id.textPayer);
		textPayerPhone = (TextView) findViewById(R.id.textPayerPhone);
		textAddress = (TextView) findViewById(R.id.textAddress);
		textPostalcode = (TextView) findViewById(R.id.textPostalcode);
		textDeliveryType = (TextView) findViewById(R.id.textDeliveryType);
		textDeliveryrequire = (TextView) findViewById(R.id.textDeliveryrequire);
		textPayType = (TextView) findViewById(R.id.textPayType);
		textHasinvoice = (TextView) findViewById(R.id.textHasinvoice);
		textInvoicetitle = (TextView) findViewById(R.id.textInvoicetitle);
		textExpandinfo = (TextView) findViewById(R.id.textExpandinfo);

		linInvoicetitle = (LinearLayout) findViewById(R.id.linInvoicetitle);
		relOrderPrice = (RelativeLayout) findViewById(R.id.relOrderPrice);
		relOrderInfo = (RelativeLayout) findViewById(R.id.relOrderInfo);
		relOrderOtherInfo = (RelativeLayout) findViewById(R.id.relOrderOtherInfo);

		linOrderPrice = (LinearLayout) findViewById(R.id.linOrderPrice);
		linOrderInfo = (LinearLayout) findViewById(R.id.linOrderInfo);
		linOrderExpandInfo = (LinearLayout) findViewById(R.id.linOrderExpandInfo);

		imgOrderPrice = (ImageView) findViewById(R.id.imgOrderPrice);
		imgOrderInfo = (ImageView) findViewById(R.id.imgOrderInfo);
		imgOrderOtherInfo = (ImageView) findViewById(R.id.imgOrderOtherInfo);

		listProductInfo = (MyListView) findViewById(R.id.listProductInfo);
		listLogistics = (LinearLayout) findViewById(R.id.listLogistics);
		textLogistics = (TextView) findViewById(R.id.textLogistics);

		// These clicks are dispatched by this activity's onClick override.
		relOrderPrice.setOnClickListener(this);
		relOrderInfo.setOnClickListener(this);
		relOrderOtherInfo.setOnClickListener(this);
		textPhone.setOnClickListener(this);
		listProductInfo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// position indexes orderDetailProductList, the same list instance the
						// adapter was built on, so the tapped row maps to its product code.
						intent.putExtra("productcode",
								orderDetailProductList.get(position).productcode);
						OrderDetailActivity.this.subStartActivity(
								intent,
								ProductDetailActivity.class,
								yUtils.getSubActivityLabel(
										"ProductDetailActivity", true), false);
					}
				});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		orderDetailProductList = new ArrayList<OrderProductBean>();
		orderStateLogisticList = new ArrayList<OrderStateBean>();
		// The adapter starts with the empty list; refreshPage fills this same instance and only
		// then attaches the adapter.
		orderDetailProductInfoAdapter = new OrderDetailProductInfoAdapter(
				orderDetailProductList, this,listProductInfo);

		// Without network access, no request is made: any open dialog is dismissed and the
		// no-network dialog is shown instead.
		if (Tools.isAccessNetwork(this)) {
			loadData();
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			noNetDialog();
		}
	}

	/**
	 * 更新页面
	 */
	private void refreshPage() {
		// Nothing is updated when no bean was delivered.
		if (orderDetailBean != null) {
			textOrderNo.setText(orderId);
			textOrderTime.setText(orderDetailBean.orderMakedTime);
			// Shows the delivery range in days, e.g. transferday 3 and maxTransferday 5 give
			// "3-5天".
			textReachTime.setText(orderDetailBean.transferday+"-"+orderDetailBean.maxTransferday+"天");
			textOrderState.setText(orderDetailBean.orderstatus);
			textPhone.setText("4000-000-000");

			// loadData cleared both lists before the fetch, so appending here starts from empty.
			orderDetailProductList.addAll(orderDetailBean.getOrderDetailList());

			orderStateLogisticList.addAll(orderDetailBean.getOrderStateList());

			if (orderDetailProductList != null
					&& orderDetailProductList.size() > 0) {
				// MyListView is sized at 100 dp per product row; e.g. 3 products at density 2.0
				// give a height of 3*100*2 = 600 px at full screen width.
				listProductInfo.height = (int) (orderDetailProductList.size()
						* 100 * displayMetrics.density);
				listProductInfo.width = displayMetrics.widthPixels;
				listProductInfo
						.setAdapter(orderDetailProductInfoAdapter);
			}

			if (orderStateLogisticList != null
					&& orderStateLogisticList.size() > 0) {
				listLogistics.setVisibility(View.VISIBLE);
				// Drops rows from an earlier refresh, then inflates one row per logistics entry in
				// list order.
				listLogistics.removeAllViews();
				textLogistics.setVisibility(View.GONE);
				for (OrderStateBean osb : orderStateLogisticList) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.orderdetail_state_item, null);
					TextView textLogisticsEvent = (TextView) view
							.findViewById(R.id.textLogisticsEvent);
					TextView textLogisticsTime = (TextView) view
							.findViewById(R.id.textLogisticsTime);
					LinearLayout linParent = (LinearLayout) view
							.findViewById(R.id.linParent);

					// Strips every space from the delivery record before display.
					textLogisticsEvent.setText(osb.deliveryRecord.replaceAll(
							" ", ""));
					textLogisticsTime.setText(osb.deliveryTime);
					linParent.setClickable(true);
					view.setClickable(true);
					listLogistics.addView(view);
				}
			} else {
				// With no logistics entries, the list is hidden and the placeholder text is shown
				// instead.
				listLogistics.setVisibility(View.GONE);
				textLogistics.setVisibility(View.VISIBLE);
			}
			// Amounts are shown exactly as the bean holds them, wrapped in "￥" and "元" with no
			// number formatting.
			textTotalPrice.setText("￥" + orderDetailBean.totalPrice + "元");
			textPreferentialPrice.setText("￥"
					+ orderDetailBean.preferentialPrice + "元");
			textFreightPrice.setText("￥" + orderDetailBean.freightPrice + "元");
			textRealTotalPrice
					.setText("￥" + orderDetailBean.realTotalPrice + "元");
			textPaidPoint.setText(orderDetailBean.paidPoint);
			textPayedPrice.setText("￥" + orderDetailBean.paidPrice + "元");
			textPayer.setText(orderDetailBean.addresser);
			textPayerPhone.setText(orderDetailBean.phone);
			textAddress.setText(orderDetailBean.address);
			textPostalcode.setText(orderDetailBean.postalcode);
			textDeliveryType.setText(orderDetailBean.deliveryType);
			textDeliveryrequire.setText(orderDetailBean.deliveryRequire);
			textPayType.setText(orderDetailBean.payType);
			// The invoice title row appears only when the order has an invoice.
			if (orderDetailBean.hasInvoice) {
				textHasinvoice.setText("是");
				linInvoicetitle.setVisibility(View.VISIBLE);
				textInvoicetitle.setText(orderDetailBean.invoiceTitle);
			} else {
				textHasinvoice.setText("否");
				linInvoicetitle.setVisibility(View.GONE);
			}
			String expandInfo = orderDetailBean.expandInfo;
			// Empty extra info is shown as "无" rather than as a blank field.
			if (expandInfo.equals("")) {
				expandInfo = "无";
			}
			textExpandinfo.setText(expandInfo);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Both lists are cleared on the UI thread before the worker starts, so refreshPage appends
		// to empty lists.
		waitDialog();
		orderStateLogisticList.clear();
		orderDetailProductList.clear();
		/***************************************************************
		 * 网络线程
		 **************************************************************/
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("userid",
						pref.getString(Constant.USER_USERID, ""));
				requestData.put("orderid", orderId);
				// This is a blocking request. The outcome is read from the static
				// Tools.responseValue: 1 takes the success path, 2, 3 and 6 post the timeout
				// message, 5 posts the error message, and any other value posts nothing.
				Object obj = Tools.getObject("Order/GetOrderDetail",
						requestData, new OrderDetailJson());
				if (Tools.responseValue == 1) {
					// Assigned on the worker thread before posting, so the bean is in place when
					// the handler calls refreshPage.
					orderDetailBean = (OrderDetailBean) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 ||
						Tools.responseValue == 6 ||
						Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {// 错误信息
					// Copied before posting so that the handler's toast reads this message.
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}

			}
		}).start();
	}

	/**
	 * Reuses the shared builder adb. The retry button checks the network again and either reloads
	 * or posts ISNOTNET to show the no-network dialog; the neutral button only closes the dialog.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(OrderDetailActivity.this)) {
							loadData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 不做任何操作
					}
				});
		adb.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textPhone:
			// Dials whatever number the view currently shows, which refreshPage sets. ACTION_DIAL
			// opens the dialer without placing the call.
			String phone = textPhone.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.relOrderPrice:
			onCheckedRelativeLayout(R.id.relOrderPrice);
			break;
		case R.id.relOrderInfo:
			onCheckedRelativeLayout(R.id.relOrderInfo);
			break;
		case R.id.relOrderOtherInfo:
			onCheckedRelativeLayout(R.id.relOrderOtherInfo);
			break;
		}

		// Every click, handled above or not, is logged and then passed to the base class.
		yLog.i("msg", "id is :" + v.getId());
		super.onClick(v);
	}

	/**
	 * Works as a tab switch: one of the three sections and its marker image becomes visible and
	 * the other two are hidden. An id outside the three changes nothing.
	 */
	private void onCheckedRelativeLayout(int id) {
		switch (id) {
		case R.id.relOrderPrice:
			linOrderPrice.setVisibility(View.VISIBLE);
			linOrderInfo.setVisibility(View.GONE);
			linOrderExpandInfo.setVisibility(View.GONE);
			imgOrderPrice.setVisibility(View.VISIBLE);
			imgOrderInfo.setVisibility(View.GONE);
			imgOrderOtherInfo.setVisibility(View.GONE);
			break;
		case R.id.relOrderInfo:
			linOrderPrice.setVisibility(View.GONE);
			linOrderInfo.setVisibility(View.VISIBLE);
			linOrderExpandInfo.setVisibility(View.GONE);
			imgOrderPrice.setVisibility(View.GONE);
			imgOrderInfo.setVisibility(View.VISIBLE);
			imgOrderOtherInfo.setVisibility(View.GONE);
			break;
		case R.id.relOrderOtherInfo:
			linOrderPrice.setVisibility(View.GONE);
			linOrderInfo.setVisibility(View.GONE);
			linOrderExpandInfo.setVisibility(View.VISIBLE);
			imgOrderPrice.setVisibility(View.GONE);
			imgOrderInfo.setVisibility(View.GONE);
			imgOrderOtherInfo.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		if (orderDetailProductInfoAdapter != null) {
			orderDetailProductInfoAdapter.notifyDataSetChanged();
		}
	}
}
