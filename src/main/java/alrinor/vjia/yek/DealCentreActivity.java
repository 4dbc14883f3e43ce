/*
 * Drives a checkout screen for a shopping cart. onCreate reads the cart from the intent and builds
 * the sku strings. getDealCentreData posts them to "shopping/dealcart" on a worker thread, and the
 * handler then fills the address, payment, delivery time, price, stock-out, split-order and
 * discount views on the UI thread. The address, gift card and invoice screens hand their choices
 * back through static DataBridge fields plus DataBridge.resultCode, which onResume reads; most of
 * these reloads clear the split sections and call getDealCentreData again. Submitting posts to
 * "shopping/createorder"; on success the handler joins the order ids, reports the order through
 * OrderStatisticsYekLibrary and opens OrderSubmitOkActivity.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yek.order.statics.DefaultOrder;
import com.yek.order.statics.DefaultOrderItem;
import com.yek.order.statics.OrderStatisticsYekLibrary;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.DealCentreAdapter;
import alrinor.vjia.yek.adapter.DealCentreAdapter_separate;
import alrinor.vjia.yek.adapter.DealCentreAdaptertext;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.AddressPojo;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.DealCentreBean;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.SplitOrderBean;
import alrinor.vjia.yek.bean.SubmitOrderOkBean;
import alrinor.vjia.yek.bean.TimeListPojo;
import alrinor.vjia.yek.json.DealCenterOrderJson;
import alrinor.vjia.yek.json.DealCentreJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/* 订单中心界面 */
public class DealCentreActivity extends BaseActivity {

	/**
	 * Tappable rows and containers of the checkout page; initPage binds them and routes their
	 * clicks to onClick, and the handler switches their visibility after each load.
	 */
	private RelativeLayout deal_selectorder_re, deal_good_re, dealsummaryview,
			deal_money_re, deal_data_re, deal_gift_view, deal_invoice_re,
			deal_youhuire;
	private LinearLayout deal_sumbitindent_re, invoiceview;
	private RelativeLayout offsel2_deallayout2;
	private View deal_good_lack_addr, deal_edit1re;
	/**
	 * listView_jpg and deal_orderlist2 to deal_orderlist10 hold the first ten split orders, one
	 * list each; dealcentre_list_separate replaces them when the server returns more than ten;
	 * dealcentre_list_lack lists stock-out items.
	 */
	private MyListView listView_text, dealcentre_list_lack, listView_jpg,
			dealcentre_list_separate, deal_orderlist2, deal_orderlist3,
			deal_orderlist4, deal_orderlist5, deal_orderlist6,
			deal_orderlist7, deal_orderlist8, deal_orderlist9,
			deal_orderlist10;
	private ScrollView scrollView;
	/**
	 * shopcardata holds the regular items as "sku|count" groups joined by "|$", and pdata holds
	 * the gift items. checkpath makes data point at the same buffer as shopcardata.
	 * getDealCentreData calls toString on data and pdata, so it relies on checkpath having run
	 * with a cart in the intent.
	 */
	private StringBuffer shopcardata, data, pdata;

	private AddressPojo addressPojo;
	private TextView deal_youhui_manjian, deal_youhui_mj, deal_youhui_msg,
			deal_youhui_text, deal_money_msg, deal_gift_msgtitle,
			deal_gift_msg, deal_invoice_msgtitle, invoiceitemwidget,
			invoicetitlewidget, deal_detail_addr, deal_tel_phone, deal_code,
			deal_good_area, deal_man_name, deal_lackaddres, deal_date_msg,
			dealsummary, deal_storage_text,
			deal_total_price, deal_storage_text2, deal_storage_text3,
			deal_storage_text4, deal_storage_text5, deal_storage_text6,
			deal_storage_text7, deal_storage_text8, deal_storage_text9,
			deal_storage_text10;
	/**
	 * Headings above the ten split-order lists; orderOne to orderTen show them and clearAllData
	 * hides them again.
	 */
	private TextView deal_order_text1, deal_order_text2, deal_order_text3,
			deal_order_text4, deal_order_text5, deal_order_text6,
			deal_order_text7, deal_order_text8, deal_order_text9,
			deal_order_text10;
	private DealCentreAdaptertext adaptertext;
	private DealCentreAdapter stockoutadapter;
	/**
	 * adapter1 to adapter10 belong one-to-one to listView_jpg and deal_orderlist2 to
	 * deal_orderlist10. refresh notifies whichever of them have been created.
	 */
	private DealCentreAdapter adapter2, adapter3, adapter4, adapter5, adapter6,
			adapter7, adapter8, adapter9, adapter10, adapter1;
	private DealCentreAdapter_separate adapterSeparate;
	private DealCentreBean deancentrebean;
	/**
	 * Filled from the dealcart response. AllPriceList supplies the price rows, and its last entry
	 * is the order total. priceinfoList drives the discount block. invoiceList is handed to
	 * InvoiceActivity.
	 */
	private ArrayList<KVBean> priceinfoList, AllPriceList, invoiceList;
	private ArrayList<ShopCarItemBean> shopCarAllList;
	private ArrayList<ShopCarItemBean> stockoutList;
	private ArrayList<AddressPojo> addresslistlist;
	private ArrayList<TimeListPojo> timelistlist;
	private ArrayList<SplitOrderBean> spilitOrderList;
	private ArrayList<SubmitOrderOkBean> orderOkList;
	private ImageView deal_invoice_jpg, deal_selectorderimgline, deal_edit1;
	/**
	 * isSubmit is raised just before a submit request and cleared by whichever of the success,
	 * error or timeout paths runs first, so each submit reports one outcome event. isNew is raised
	 * when a new address comes back, and it makes the next address pass pick the first usable
	 * entry.
	 */
	private boolean isSubmit, isNew;
	/**
	 * intdata records which request failed so retry repeats it: 1 reloads the page data, 3
	 * resubmits the order. usecard comes from the server and drives checkcard. payMethodIndex is the
	 * preselected row of the payment dialog.
	 */
	private int usecard, payMethodIndex, intdata;
	/**
	 * ordercout is compared with "0" after each load to choose between the empty-order screen, the
	 * add-address screen and the normal address view.
	 */
	public String name, ordercout, usermoney;
	String feighttypecard;
	/**
	 * cashType is "1" for the cash choice and "2" for the POS choice, and it is sent as
	 * cashondelivertype. timeid holds the chosen row index of the delivery-time list, starting at
	 * row "0". invoiceid moves from "0" to "1" once an invoice title and type come back, and it is
	 * sent as isuse.
	 */
	private String cashType = "1", addressid = null, summary = "", isshow,
			carddata, invoiceid = "0", timeid = "0", invoicetitle, invoicetype,
			gifcardpass, gifcardid;
	private int timeIndex;
	/**
	 * Set true by notcachefirstadd and havecacheaddress when they apply an address.
	 * DealCentreAddressMsg reads it to decide whether the cached id still needs a fallback.
	 */
	boolean isExitCacheInAddressList = false;
	/**
	 * Collects the submitted order ids, each followed by "#". The handler then drops the last
	 * character, e.g. ids 101 and 102 give "101#102#" and then "101#102".
	 */
	private StringBuffer orderIds = new StringBuffer();

	/**
	 * Codes compared against DataBridge.resultCode in onResume to tell which sub-screen the user
	 * returned from.
	 */
	private final int isBackAddressList = 506;
	private final int isBackAddressAdd = 555;
	private final int isBackGiftList = 504;
	private final int isBackGiftCheck = 505;
	private final int isBackInvoice = 502;

	/**
	 * Rebuilt by payData on each use; it holds one entry, or two when the current address allows
	 * POS payment.
	 */
	private ArrayList<String> payMethods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initPage looks up views. checkpath must build the sku
		// buffers before getDealCentreData reads them. The cached address id is read first so that
		// it goes out with the first request.
		setContentView(R.layout.dealcentreactivity);
		shopCarAllList = (ArrayList<ShopCarItemBean>) getIntent()
				.getSerializableExtra("shopcarList");
		addressid = pref.getString(Constant.ADDRESID, "");
		initPage();
		checkpath();

		// Without a network, no request is started and the handler shows the no-network dialog in
		// place of a waiting dialog.
		if (Tools.isAccessNetwork(DealCentreActivity.this)) {

			waitDialog();
			getDealCentreData();

		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

		}

		addLisener();
	}

	// 礼品卡选择
	private void checkcard() {
		// Driven by the usecard value of the last dealcart response. A value of 1 shows the chosen
		// card's amount. A value of 0 discards the card everywhere, first warning the user if one
		// had been entered. Any other value leaves things unchanged.
		if (usecard == 1) {
			if (carddata != null && carddata.length() > 0) {
				deal_gift_msgtitle.setText("礼品卡面额：");
				deal_gift_msg.setText(carddata);
				feighttypecard = DataBridge.feighttypecard;
			}
		} else {
			if (usecard == 0) {
				if (gifcardid != null && gifcardpass != null) {
					if (carddata != null && carddata.length() > 0) {
						Toast.makeText(DealCentreActivity.this,
								"商品额度不够，无法使用此礼品卡", Toast.LENGTH_SHORT).show();
					}
				}
				// These keys and the DataBridge fields are the same ones onDestroy clears, so a
				// refused card is not offered again on the next reload.
				pref.edit().putString("gifcardid", "").commit();
				pref.edit().putString("gifcardpass", "").commit();
				pref.edit().putString("note", "").commit();
				pref.edit().putString("money", "").commit();
				pref.edit().putString("isusednew", "").commit();
				deal_gift_msg.setText("");
				gifcardid = null;
				gifcardpass = null;
				carddata = null;
				DataBridge.gifcardid = null;
				DataBridge.gifcardpass = null;
				DataBridge.carddata = null;
			}
		}

	}

	private void sendOrderToYek(final String orderID) {

		// Runs on its own thread because the statistics call goes out over the network. It reads
		// the TextViews filled by the address and price code, so it is called only from the
		// SUBMITINDENT handler case, after a load has filled them.
		new Thread(new Runnable() {
			public void run() {
				// 商品信息
				ArrayList<DefaultOrderItem> list = new ArrayList<DefaultOrderItem>();

				// 商品信息
				StringBuffer sb_shop = new StringBuffer("{");

				if (shopCarAllList != null && shopCarAllList.size() > 0) {

					// Each cart item becomes one DefaultOrderItem for the statistics order and one
					// comma-terminated "1007|name|sku|price|count" group in the text record.
					for (ShopCarItemBean bean : shopCarAllList) {

						DefaultOrderItem myOrderItem = new DefaultOrderItem();
						myOrderItem.setCode(bean.productCode);
						myOrderItem.setColor(bean.color);
						myOrderItem.setName(bean.name);

						// The cart's price is a plain number, e.g. "139.00", and is tracked as is.
						myOrderItem.setPrice(bean.price);
						myOrderItem.setQuantity(bean.count);
						myOrderItem.setSize(bean.size);

						list.add(myOrderItem);

						// 商品的结构体拼接
						sb_shop.append("1007|" + bean.name).append("|"
								+ bean.sku).append("|" + bean.price).append(
								"|" + bean.count).append(",");

					}// end for
				}// end if

				// The area view holds "province-city-area" as written by notcachefirstadd,
				// havecacheaddress and onResume. dizhi[0], dizhi[1] and dizhi[2] rely on that
				// three-part form.
				String[] dizhi = deal_good_area.getText().toString().split("-");

				String shopItems = sb_shop.toString();
				// Removes the trailing comma of the last group and closes the braces, e.g.
				// "{1007|A|1|9.00|1," becomes "{1007|A|1|9.00|1}".
				shopItems = shopItems.substring(0, shopItems.lastIndexOf(","));
				shopItems += "}";

				// promotinid, fullname, mobile, province, city,area, address,
				// cashondelivermethod, deliverymethod,
				// codecompanyname, codecompanyaccount,
				// codecompanyaccounttype,receiptname, receiptcode,
				// comment,json_shop, amount,

				// 购物的结构体 1007|纯色男式T恤 |17750|139.00|1,1007|时尚男式T恤|17737|139.00|1,}

				String orderRecord = orderID
						+ "|"
						+ deal_man_name.getText().toString()
						+ "|"
						+ deal_tel_phone.getText().toString()
						+ "|"
						+ dizhi[0]
						+ "|"
						+ dizhi[1]
						+ "|"
						+ dizhi[2]
						+ "|"
						+ deal_detail_addr.getText().toString()
						+ "|"
						+ "货到付款"
						+ "|"
						+ "快递"
						+ "|"
						+ "|"
						+ "|"
						+ "|"
						+ "|"
						+ "|" + dealsummary.getText().toString() + "|" + shopItems
						+ "|" + deal_total_price.getText().toString();

				// Strips both currency markers so the amounts in the record are plain numbers.
				orderRecord = orderRecord.replaceAll("元", "").replaceAll("￥", "");

				// Checking and clearing the flag here means a success event is sent only for an
				// order this screen submitted, and only once.
				if (isSubmit) {
					isSubmit = false;
					EventHelp.eventClick(DealCentreActivity.this, orderRecord,
							"DealCentreActivityOnClick_Order_Submit_Yes");
				}

				DefaultOrder myOrder = new DefaultOrder();
				// The address and phone are read from the views rather than from the address
				// beans, so whatever address is on screen at submit time is the one reported.
				myOrder.setCellphone(deal_tel_phone.getText().toString());
				myOrder.setFullname(deal_man_name.getText().toString());
				myOrder.setAddress(deal_detail_addr.getText().toString() + "");
				myOrder.setProvince(dizhi[0]);
				myOrder.setCity(dizhi[1]);
				myOrder.setCounty(dizhi[2]);
				String amount = deal_total_price.getText().toString();
				// The total on screen ends in the yuan sign, which is cut before it is reported
				// as the amount, e.g. "338.00元" gives "338.00".
				myOrder.setAmount(amount.substring(0, amount.length() - 1));
				myOrder.setOrderid(orderID);
				myOrder.setOrdermessage("订单提交成功");
				myOrder.setUsername(pref.getString(Constant.USER_NAME, ""));
				myOrder.setOrderItemsList(list);

				// Reports the finished order to the statistics library under the stored user name.
				OrderStatisticsYekLibrary.getInstance().sendOrderInfo(
						DealCentreActivity.this, myOrder,
						pref.getString(Constant.USER_NAME, ""), "");
			}
		}).start();

	}

	// 分布拆单点击事件
	private void addLisener() {
		// The separate list is used only when there are more than ten split orders. The tapped
		// position indexes spilitOrderList, and the detail screen also receives the full cart.
		dealcentre_list_separate
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("getoderList",
								spilitOrderList.get(position));
						bundle.putSerializable("normalList", shopCarAllList);
						intent.putExtras(bundle);
						subStartActivity(intent, SelectOrderdetailActivity.class,
								yUtils.getSubActivityLabel("SelectOrderdetailActivity", true), false);
					}

				});

	}

	// 获取订单中心数据
	private void getDealCentreData() {
		new Thread(new Runnable() {
			public synchronized void run() {
				// Sends the current cart, gift items, invoice, gift card and address choices so
				// the server can price the order with them.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", pref.getString(Constant.USER_USERID, ""));
				params.put("sku", Tools.isNull(data.toString()));
				params.put("giveaways", Tools.isNull(pdata.toString()));
				params.put("source", Constant.SORUCEID);
				params.put("type", Tools.isNull(invoicetype));
				params.put("title", Tools.isNull(invoicetitle));
				params.put("cardid", Tools.isNull(gifcardid));
				params.put("cardpassword", Tools.isNull(gifcardpass));
				params.put("isuse", Tools.isNull(invoiceid));
				params.put("addressid", Tools.isNull(addressid));
				params.put("isForBillingPurposes", "1");

				// The parsed result comes back as obj, but success or failure is read from the
				// static Tools.responseValue that the call sets.
				Object obj = Tools.getObjectByPost("shopping/dealcart", params,
						new DealCentreJson());
				if (Tools.responseValue == 1) {
					// On success, every field the GET_TEXTDATA_OK case reads is assigned before
					// the message is posted.
					deancentrebean = (DealCentreBean) obj;
					ordercout = deancentrebean.ordercout;
					usermoney = deancentrebean.usermoney;
					usecard = deancentrebean.usecard;
					timelistlist = deancentrebean.timeList;
					invoiceList = deancentrebean.invoiceList;
					addresslistlist = deancentrebean.addressList;
					isshow = deancentrebean.isshow;
					spilitOrderList = deancentrebean.spilitOrderList;

					stockoutList = deancentrebean.stockoutList;
					AllPriceList = deancentrebean.AllPriceList;
					priceinfoList = deancentrebean.priceinfoList;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
					intdata = 1;
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}

			}
		}).start();

	}

	// 提交订单
	private void getSubmitData() {
		new Thread(new Runnable() {
			public synchronized void run() {
				// Both deliverytime and deliveryTimeId carry timeid, the row index chosen in the
				// time dialog. The note, invoice choice, payment type and address id go out with
				// it.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", pref.getString(Constant.USER_USERID, ""));
				params.put("source", Constant.SORUCEID);
				params.put("deliverytime", Tools.isNull(timeid));
				params.put("type", Tools.isNull(invoicetype));
				params.put("title", Tools.isNull(invoicetitle));
				params.put("comment", Tools.isNull(summary));
				params.put("deliveryTimeId", Tools.isNull(timeid));
				params.put("cashondelivertype", cashType);
				params.put("isuse", Tools.isNull(invoiceid));
				params.put("addressid", Tools.isNull(addressid));
				Object obj = Tools.getObjectByPost("shopping/createorder",
						params, new DealCenterOrderJson());
				if (Tools.responseValue == 1) {
					// On success the response parses to the list of created orders. The
					// SUBMITINDENT case iterates over it to build orderIds.
					orderOkList = (ArrayList<SubmitOrderOkBean>) obj;

					// 发送消息通知提交订单成功
					handler.sendMessage(handler.obtainMessage(Constant.SUBMITINDENT));
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
					intdata = 3;// 错误回调刷新页面 3
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	private void checkpath() {
		// Builds the sku strings only when the intent carried a cart; otherwise data stays unset.
		if (shopCarAllList != null) {
			ShopCarData();
			data = shopcardata;

		}
	}

	// 控件初始
	private void initPage() {
		// Binds every view used elsewhere, including all ten split-order sections, so that
		// clearAllData and the orderN methods can toggle them without null checks.
		deal_edit1re = findViewById(R.id.deal_edit1re);
		deal_edit1 = (ImageView) findViewById(R.id.deal_edit1);
		deal_gift_msg = (TextView) findViewById(R.id.deal_gift_msg);
		deal_total_price = (TextView) findViewById(R.id.deal_total_price);
		scrollView = (ScrollView) findViewById(R.id.deal_scview);

		deal_good_re = (RelativeLayout) findViewById(R.id.deal_good_re);

		deal_good_lack_addr = findViewById(R.id.deal_good_lack_addr);
		deal_lackaddres = (TextView) findViewById(R.id.deal_lackaddres);
		deal_man_name = (TextView) findViewById(R.id.deal_man_name);
		deal_good_area = (TextView) findViewById(R.id.deal_good_area);
		deal_detail_addr = (TextView) findViewById(R.id.deal_detail_addr);
		deal_code = (TextView) findViewById(R.id.deal_code);
		deal_tel_phone = (TextView) findViewById(R.id.deal_tel_phone);
		deal_date_msg = (TextView) findViewById(R.id.deal_date_msg);
		deal_money_msg = (TextView) findViewById(R.id.deal_money_msg);
		listView_text = (MyListView) findViewById(R.id.dealcentre_list_text);
		listView_text.setDividerHeight(0);
		deal_selectorder_re = (RelativeLayout) findViewById(R.id.deal_selectorder_re);
		deal_selectorderimgline = (ImageView) findViewById(R.id.deal_selectorderimgline);
		deal_storage_text = (TextView) findViewById(R.id.deal_storage_text);
		dealcentre_list_separate = (MyListView) findViewById(R.id.dealcentre_list_separate);
		listView_jpg = (MyListView) findViewById(R.id.dealcentre_list_jpg);
		offsel2_deallayout2 = (RelativeLayout) findViewById(R.id.offsel2_deallayout2);
		dealcentre_list_lack = (MyListView) findViewById(R.id.dealcentre_list_lack);

		deal_youhuire = (RelativeLayout) findViewById(R.id.deal_youhuire);
		deal_youhui_manjian = (TextView) findViewById(R.id.deal_youhui_manjian);
		deal_youhui_mj = (TextView) findViewById(R.id.deal_youhui_mj);
		deal_youhui_text = (TextView) findViewById(R.id.deal_youhui_text);
		deal_youhui_msg = (TextView) findViewById(R.id.deal_youhui_msg);

		deal_money_re = (RelativeLayout) findViewById(R.id.deal_money_re);
		deal_data_re = (RelativeLayout) findViewById(R.id.deal_data_re);
		deal_gift_msgtitle = (TextView) findViewById(R.id.deal_gift_msgtitle);
		deal_gift_view = (RelativeLayout) findViewById(R.id.deal_gift_view);
		deal_invoice_re = (RelativeLayout) findViewById(R.id.deal_invoice_re);
		invoiceview = (LinearLayout) findViewById(R.id.invoiceview);
		deal_invoice_msgtitle = (TextView) findViewById(R.id.deal_invoice_msgtitle);
		invoicetitlewidget = (TextView) findViewById(R.id.invoicetitlewidget);
		invoiceitemwidget = (TextView) findViewById(R.id.invoiceitemwidget);
		deal_invoice_jpg = (ImageView) findViewById(R.id.deal_invoice_jpg);

		dealsummary = (TextView) findViewById(R.id.dealsummary);
		dealsummaryview = (RelativeLayout) findViewById(R.id.dealsummaryview);
		deal_sumbitindent_re = (LinearLayout) findViewById(R.id.deal_sumbitindent_re);

		deal_order_text1 = (TextView) findViewById(R.id.deal_order_text1);
		deal_order_text2 = (TextView) findViewById(R.id.deal_order_text2);
		deal_storage_text2 = (TextView) findViewById(R.id.deal_storage_text2);
		deal_orderlist2 = (MyListView) findViewById(R.id.deal_orderlist2);
		deal_order_text3 = (TextView) findViewById(R.id.deal_order_text3);
		deal_storage_text3 = (TextView) findViewById(R.id.deal_storage_text3);
		deal_orderlist3 = (MyListView) findViewById(R.id.deal_orderlist3);
		deal_order_text4 = (TextView) findViewById(R.id.deal_order_text4);
		deal_storage_text4 = (TextView) findViewById(R.id.deal_storage_text4);
		deal_orderlist4 = (MyListView) findViewById(R.id.deal_orderlist4);
		deal_order_text5 = (TextView) findViewById(R.id.deal_order_text5);
		deal_storage_text5 = (TextView) findViewById(R.id.deal_storage_text5);
		deal_orderlist5 = (MyListView) findViewById(R.id.deal_orderlist5);
		deal_order_text5 = (TextView) findViewById(R.id.deal_order_text5);
		deal_storage_text5 = (TextView) findViewById(R.id.deal_storage_text5);
		deal_orderlist5 = (MyListView) findViewById(R.id.deal_orderlist5);
		deal_order_text6 = (TextView) findViewById(R.id.deal_order_text6);
		deal_storage_text6 = (TextView) findViewById(R.id.deal_storage_text6);
		deal_orderlist6 = (MyListView) findViewById(R.id.deal_orderlist6);
		deal_order_text7 = (TextView) findViewById(R.id.deal_order_text7);
		deal_storage_text7 = (TextView) findViewById(R.id.deal_storage_text7);
		deal_orderlist7 = (MyListView) findViewById(R.id.deal_orderlist7);
		deal_order_text8 = (TextView) findViewById(R.id.deal_order_text8);
		deal_storage_text8 = (TextView) findViewById(R.id.deal_storage_text8);
		deal_orderlist8 = (MyListView) findViewById(R.id.deal_orderlist8);
		deal_order_text9 = (TextView) findViewById(R.id.deal_order_text9);
		deal_storage_text9 = (TextView) findViewById(R.id.deal_storage_text9);
		deal_orderlist9 = (MyListView) findViewById(R.id.deal_orderlist9);
		deal_order_text10 = (TextView) findViewById(R.id.deal_order_text10);
		deal_storage_text10 = (TextView) findViewById(R.id.deal_storage_text10);
		deal_orderlist10 = (MyListView) findViewById(R.id.deal_orderlist10);
		// Every tappable element is routed to onClick, which tells them apart by view id.
		dealsummaryview.setOnClickListener(this);
		deal_edit1re.setOnClickListener(this);
		deal_edit1.setOnClickListener(this);
		deal_good_re.setOnClickListener(this);
		deal_money_msg.setOnClickListener(this);
		deal_money_re.setOnClickListener(this);
		deal_data_re.setOnClickListener(this);
		deal_date_msg.setOnClickListener(this);
		deal_gift_view.setOnClickListener(this);
		deal_gift_msg.setOnClickListener(this);
		deal_invoice_re.setOnClickListener(this);
		deal_invoice_jpg.setOnClickListener(this);
		deal_sumbitindent_re.setOnClickListener(this);
		deal_good_lack_addr.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A fresh Bundle and Intent are built per click and filled only by the branches that open
		// another screen.
		int id = v.getId();
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		if (id == R.id.deal_edit1re || id == R.id.deal_edit1
				|| id == R.id.deal_sumbitindent_re) {
			// Submitting needs a delivery-time row and an address id. The time check runs first,
			// so with both missing only the time message appears.
			if (timeid == null || timeid.length() == 0) {
				alertDialog(getString(R.string.errorTitle),
						getString(R.string.deal_indent_time));
			} else if (addressid == null) {
				alertDialog(getString(R.string.errorTitle),
						getString(R.string.deal_indent_addr));
			} else {
				if (Tools.isAccessNetwork(DealCentreActivity.this)) {
					// The flag is raised before the worker thread starts, so the handler sees it
					// whatever the result. The submit progress dialog then takes over the shared
					// dialog field, which the handler cancels after any message.
					isSubmit = true;
					getSubmitData();
					EventHelp.eventClick(DealCentreActivity.this, "");
					dialogsubmit();
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

				}

			}
		} else if (id == R.id.dealsummaryview) {
			contentDialog();
		} else if (id == R.id.deal_money_re || id == R.id.deal_money_msg) {

			payMethodDialog();
		} else if (id == R.id.deal_data_re || id == R.id.deal_date_msg) {
			timeListMethodDialog();
		} else if (id == R.id.deal_gift_view || id == R.id.deal_gift_msg) {
			// The gift card list receives the current address, time and payment choices so that it
			// can hand them back through DataBridge when the user returns.
			bundle.putString("pathsource", "dealcentre");
			bundle.putString("addressid", Tools.isNull(addressid));
			bundle.putString("deliverytime", Tools.isNull(timeid));
			bundle.putString("feighttypecard", Tools.isNull(gifcardid));
			bundle.putString("cashondelivertype", cashType);
			intent.putExtras(bundle);
			subStartActivity(intent, GetValidGiftCardList.class,
					yUtils.getSubActivityLabel("GetValidGiftCardList", true),
					false);
		} else if (id == R.id.deal_invoice_re || id == R.id.deal_invoice_jpg) {
			// The invoice screen receives the invoice list and the current selections, and its
			// result returns through DataBridge under code 502.
			bundle.putSerializable("invoiceList", invoiceList);
			bundle.putString("invoiceid", invoiceid);
			bundle.putString("invoicetitle", invoicetitle);
			bundle.putString("invoicetype", invoicetype);
			bundle.putString("addressid", Tools.isNull(addressid));
			bundle.putString("gifcardid", Tools.isNull(gifcardid));
			bundle.putString("gifcardpass", Tools.isNull(gifcardpass));
			bundle.putString("feighttypecard", Tools.isNull(gifcardid));
			bundle.putString("deliverytime", Tools.isNull(timeid));
			bundle.putString("carddata", Tools.isNull(carddata));
			bundle.putString("cashondelivertype", cashType);
			intent.putExtras(bundle);
			subStartActivity(intent, InvoiceActivity.class,
					yUtils.getSubActivityLabel("InvoiceActivity", true), false);
		} else if (id == R.id.deal_good_re
				|| id == R.id.deal_good_lack_addr) {
			// The address list receives every current selection so that they survive the trip and
			// are restored by setGiftDataOrOthers on return.
			bundle.putString("pathsource", "dealcentre");
			bundle.putString("addressid", Tools.isNull(addressid));
			bundle.putString("gifcardid", Tools.isNull(gifcardid));
			bundle.putString("gifcardpass", Tools.isNull(gifcardpass));
			bundle.putString("feighttypecard", Tools.isNull(gifcardid));
			bundle.putString("deliverytime", Tools.isNull(timeid));
			bundle.putString("cashondelivertype", cashType);
			bundle.putString("carddata", Tools.isNull(carddata));
			intent.putExtras(bundle);
			subStartActivity(intent, AddressListActivity.class,
					yUtils.getSubActivityLabel("AddressListActivity", true),
					false);
		}

	}

	// 编辑描述dialog
	private void contentDialog() {
		// The edit box starts with the current note. Confirm trims the text and stores it both on
		// screen and in summary, which getSubmitData sends as the order comment; cancel changes
		// nothing.
		View layout = getLayoutInflater().inflate(R.layout.content, null);
		final EditText edit = (EditText) layout.findViewById(R.id.etname);
		AlertDialog.Builder content = new AlertDialog.Builder(this);
		content.setTitle("请输入留言内容");
		content.setView(layout);
		if (summary != null) {
			edit.setText(summary);
		}
		content.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dealsummary.setText(edit.getText().toString().trim());
				summary = edit.getText().toString().trim();
			}
		});
		content.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		content.show();
	}

	// 时间段dialog
	private void timeListMethodDialog() {
		// timeIndex keeps the chosen row so the dialog reopens on it. timeid stores the row index,
		// which case 100 uses to look up the description again.
		final String[] timeLabels = new String[timelistlist.size()];
		// Labels come from the delivery-time list of the last load, so the dialog can only be
		// opened once a load has filled timelistlist.
		for (int i = 0; i < timelistlist.size(); i++) {
			timeLabels[i] = timelistlist.get(i).getTimedes();
		}
		new AlertDialog.Builder(this).setTitle(
				"请选择送货时间").setSingleChoiceItems(timeLabels, timeIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deal_date_msg.setText(timeLabels[which]);
						timeIndex = which;
						// Stores the row index as text, e.g. picking the third row sets timeid to
						// "2". The GET_TEXTDATA_OK case parses it back to index timelistlist.
						timeid = String.valueOf(which);
					}
				}).show();
	}

	private void payData() {
		// Reuses the list when it already has entries, and otherwise creates a new one. The cash
		// entry always comes first, so position 0 means cash and position 1 means POS.
		if (payMethods != null && payMethods.size() > 0) {
			payMethods.clear();
		} else {
			payMethods = new ArrayList<String>();
		}

		payMethods.add("货到付款 - 现金支付");

		// The POS entry is added only when the selected address has status 2 in the last loaded
		// address list.
		if (addressCheck()) {
			payMethods.add("货到付款 - pos机支付");
		}
		// Copies the list into the array that the single-choice dialog needs.
		payMethodLabels = new String[payMethods.size()];
		for (int i = 0; i < payMethods.size(); i++) {
			payMethodLabels[i] = payMethods.get(i);
		}
	}

	private String[] payMethodLabels;

	// 支付方式dialog
	private void payMethodDialog() {

		// The labels are rebuilt every time, so the dialog offers POS only if the address chosen
		// now allows it.
		payData();

		// Preselects the row matching the label on screen. If the label matches neither, payMethodIndex
		// keeps its last value.
		String deal_money = deal_money_msg.getText().toString();

		if ("货到付款 - 现金支付".equals(deal_money)) {
			payMethodIndex = 0;
		} else if ("货到付款 - pos机支付".equals(deal_money)) {
			payMethodIndex = 1;
		}

		new AlertDialog.Builder(this).setTitle(
				"请选择支付方式").setSingleChoiceItems(payMethodLabels, payMethodIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deal_money_msg.setText(payMethodLabels[which]);
						// Turns the row into the server code, e.g. row 0 gives "1" and row 1 gives
						// "2".
						cashType = String.valueOf(which + 1);
						dialog.dismiss();
					}
				}).show();

	}

	// 支付方式判断 赋值
	public void cashTypeDetail() {

		// Runs after each load, once the address has been chosen. If the address no longer allows
		// POS there is only one label, and the payment falls back to cash, e.g. a previous "2"
		// becomes "1".
		payData();

		if (payMethodLabels == null || payMethodLabels.length != 2) {
			deal_money_msg.setText(getString(R.string.deal_pay));
			cashType = "1";
			return;
		}

		// With two labels available, the shown text is made to match the stored choice. Any other
		// cashType value leaves both the label and the value unchanged.
		if ("1".equals(cashType)) {
			deal_money_msg.setText(getString(R.string.deal_pay));
			cashType = "1";
		} else if ("2".equals(cashType)) {
			deal_money_msg.setText(getString(R.string.deal_pay2));
			cashType = "2";
		}

	}

	// 当前地址是否支持pos机支付
	private boolean addressCheck() {

		boolean canUsePos = false;

		// Looks up the selected address id in the last loaded list and stops at the first match.
		// An address that is not in the list, or an empty list, yields false.
		if (addresslistlist != null && addresslistlist.size() > 0) {

			for (AddressPojo addressPojo : addresslistlist) {

				if (addressid.equals(addressPojo.addressid)) {

					if (2 == addressPojo.status) {
						canUsePos = true;
					}

					break;
				}

			}
		}

		return canUsePos;

	}

	// 购物袋数据整理
	private void ShopCarData() {
		// Splits the cart into two request strings. Regular items go in as "sku|count" joined by
		// "|$", e.g. sku 11 count 1 and sku 12 count 2 give "11|1|$12|2". Gift items go in as
		// "sku_promoteeid_presentindex_presentid_productCode_sel" groups joined by commas.
		shopcardata = new StringBuffer();
		pdata = new StringBuffer();
		if (shopCarAllList != null) {
			for (int i = 0; i < shopCarAllList.size(); i++) {
				if (!shopCarAllList.get(i).ispresent) {
					if (shopcardata.length() == 0) {
						shopcardata
								.append(shopCarAllList.get(i).getSku())
								.append("|")
								.append(shopCarAllList.get(i).getCount());
					} else {
						shopcardata.append("|$"
								+ shopCarAllList.get(i).getSku() + "|"
								+ shopCarAllList.get(i).getCount());
					}
				} else {
					if (pdata.length() == 0) {
						pdata.append(shopCarAllList.get(i).getSku()).append("_")
								.append(shopCarAllList.get(i).promoteeid)
								.append("_")
								.append(shopCarAllList.get(i).presentindex)
								.append("_")
								.append(shopCarAllList.get(i).presentid)
								.append("_")
								.append(shopCarAllList.get(i).productCode)
								.append("_").append("sel");
					} else {
						pdata.append(",").append(
								shopCarAllList.get(i).getSku()
										+ "_"
										+ shopCarAllList.get(i).promoteeid
										+ "_"
										+ shopCarAllList.get(i).presentindex
										+ "_"
										+ shopCarAllList.get(i).presentid + "_"
										+ shopCarAllList.get(i).productCode
										+ "_" + "sel");
					}
				}
			}
		}
	}

	private void DealCentreFirstLineMsg() {
		// Shows the last price row as the order total with a trailing yuan sign, which
		// sendOrderToYek later cuts off to get the plain amount.
		if (AllPriceList != null && AllPriceList.size() > 0) {
			deal_total_price.setText(AllPriceList.get(AllPriceList.size() - 1)
					.getvalue()
					+ "元");
		}
	}

	// 0订单
	private void NullOrder() {
		// Hides the address block and shows the empty-order text. The dialog cannot be cancelled,
		// so the user must press the button, which leaves the checkout page.
		deal_good_re.setVisibility(View.GONE);
		deal_lackaddres.setVisibility(View.VISIBLE);
		deal_good_lack_addr.setVisibility(View.VISIBLE);
		deal_lackaddres.setText(getString(R.string.lack_order));
		String address_ermsg = getString(R.string.lack_order);
		// 错误提示框
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				DealCentreActivity.this);
		dialog.setMessage(address_ermsg);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						GuidPage.context.backPage();
					}

				}).create();

		dialog.show();

	}

	// 0地址
	private void NullAddress() {
		// Shown when the server reports no orderable items and the empty-order case did not apply.
		// Both the lack-address text and the dialog button open AddressEditActivity, carrying the
		// current selections so they return through DataBridge.
		deal_good_re.setVisibility(View.GONE);
		deal_lackaddres.setVisibility(View.VISIBLE);
		deal_good_lack_addr.setVisibility(View.VISIBLE);

		deal_lackaddres.setText(getString(R.string.lack_addr));

		deal_lackaddres.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("pathsource", "dealcentre");
				bundle.putString("cashondelivertype", cashType);
				bundle.putString("addressid", Tools.isNull(addressid));
				bundle.putString("gifcardid", Tools.isNull(gifcardid));
				bundle.putString("gifcardpass", Tools.isNull(gifcardpass));
				bundle.putString("feighttypecard", Tools.isNull(gifcardid));
				bundle.putString("deliverytime", Tools.isNull(timeid));
				bundle.putString("carddata", Tools.isNull(carddata));
				intent.putExtras(bundle);
				subStartActivity(intent, AddressEditActivity.class,
						yUtils.getSubActivityLabel("AddressEditActivity", true),
						false);
			}
		});
		// Clears the cached address id so that the next load does not prefer it.
		pref.edit().putString(Constant.ADDRESID, "").commit();
		String address_ermsg = "请添加支持货到付款的地址!";
		// 错误提示框
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				DealCentreActivity.this);
		dialog.setMessage(address_ermsg);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("pathsource", "dealcentre");
						bundle.putString("cashondelivertype", cashType);
						bundle.putString("addressid", Tools.isNull(addressid));
						bundle.putString("gifcardid", Tools.isNull(gifcardid));
						bundle.putString("gifcardpass", Tools.isNull(gifcardpass));
						bundle.putString("feighttypecard", Tools.isNull(gifcardid));
						bundle.putString("deliverytime", Tools.isNull(timeid));
						bundle.putString("carddata", Tools.isNull(carddata));
						intent.putExtras(bundle);
						subStartActivity(intent, AddressEditActivity.class,
								yUtils.getSubActivityLabel("AddressEditActivity", true),
								false);
					}

				}).create();

		dialog.show();

	}

	private void DealCentreAddressMsg() {
		// Runs only with a non-empty address list and a non-zero order count. A freshly added
		// address takes the first usable entry. Otherwise the cached id is tried first, and the
		// first usable entry is the fallback when no cached match has set
		// isExitCacheInAddressList.
		if (addresslistlist != null && addresslistlist.size() > 0) {
			if (!"0".equals(ordercout)) {

				if (isNew) {
					notcachefirstadd();
					isNew = false;
				} else {
					if (pref.getString(Constant.ADDRESID, "") != null
							&& pref.getString(Constant.ADDRESID, "").length() != 0) {
						havecacheaddress();
						if (!isExitCacheInAddressList) {
							notcachefirstadd();
						}
					} else {
						notcachefirstadd();
					}
				}
			}

		}
	}

	// 如果不存在缓存，找到第一个地址出来，存入缓存
	private void notcachefirstadd() {

		// Entries with status 1 or 2 are treated as usable, and the first one found wins. Its
		// details fill the address views, and its id becomes both addressid and the cached id.
		boolean isAddressFound = false;

		for (int i = 0; i < addresslistlist.size(); i++) {
			if (1 == addresslistlist.get(i).status
					|| 2 == addresslistlist.get(i).status) {
				deal_man_name.setText(addresslistlist.get(i).fullname);
				deal_good_area.setText(addresslistlist.get(i).province + "-"
						+ addresslistlist.get(i).city + "-"
						+ addresslistlist.get(i).area);
				deal_detail_addr.setText(addresslistlist.get(i).addressdetail);
				deal_code.setText(addresslistlist.get(i).post);
				// The phone view shows the mobile number, falls back to the landline, and shows
				// the "none" text when both are empty.
				if (addresslistlist.get(i).mobile != null
						&& !addresslistlist.get(i).mobile.equals("")) {
					deal_tel_phone.setText(addresslistlist.get(i).mobile);
				} else if (addresslistlist.get(i).phone != null
						&& !addresslistlist.get(i).phone.equals("")) {
					deal_tel_phone.setText(addresslistlist.get(i).phone);
				} else {
					deal_tel_phone.setText("无");
				}
				isAddressFound = true;
				addressid = addresslistlist.get(i).addressid;
				pref.edit()
						.putString(Constant.ADDRESID,
								addresslistlist.get(i).addressid).commit();

				isExitCacheInAddressList = true;
				break;
			}
		}

		// 地址没找到
		if (!isAddressFound) {
			pref.edit().putString(Constant.ADDRESID, "").commit();

			// 错误提示框
			AlertDialog dia = new AlertDialog.Builder(DealCentreActivity.this)
					.setTitle(getString(R.string.errorTitle))
					.setMessage(getString(R.string.deal_cachemsg))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d,
										int which) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("pathsource", "dealcentre");
									bundle.putString("addressid",
											Tools.isNull(addressid));
									bundle.putString("gifcardid",
											Tools.isNull(gifcardid));
									bundle.putString("gifcardpass",
											Tools.isNull(gifcardpass));
									bundle.putString("cashondelivertype",
											cashType);
									bundle.putString("feighttypecard",
											Tools.isNull(gifcardid));
									bundle.putString("deliverytime",
											Tools.isNull(timeid));
									bundle.putString("carddata",
											Tools.isNull(carddata));
									intent.putExtras(bundle);
									subStartActivity(
											intent,
											AddressListActivity.class,
											yUtils.getSubActivityLabel(
													"AddressListActivity", true),
											false);
								}
							}).create();
			dia.show();

		}
	}

	// 如果缓存存在，判断缓存中的值与服务器返回地址值对比，获取相同缓存值
	private void havecacheaddress() {
		// 搜索整个地址列表bean对比
		for (int i = 0; i < addresslistlist.size(); i++) {
			// Applies the cached address only if it is still in the server's list with status 1 or
			// 2. Otherwise nothing changes and the caller falls back to the first usable entry.
			if (pref.getString(Constant.ADDRESID, "").equals(
					addresslistlist.get(i).addressid)) {
				// 地址匹配
				if (addresslistlist.get(i).status == 1
						|| addresslistlist.get(i).status == 2) {
					addressid = addresslistlist.get(i).addressid;
					deal_man_name.setText(addresslistlist.get(i).fullname);
					deal_good_area.setText(addresslistlist.get(i).province
							+ "-" + addresslistlist.get(i).city + "-"
							+ addresslistlist.get(i).area);
					deal_detail_addr.setText(addresslistlist.get(i).addressdetail);
					deal_code.setText(addresslistlist.get(i).post);
					if (addresslistlist.get(i).mobile != null
							&& !addresslistlist.get(i).mobile.equals("")) {
						deal_tel_phone.setText(addresslistlist.get(i).mobile);
					} else if (addresslistlist.get(i).phone != null
							&& !addresslistlist.get(i).phone.equals("")) {
						deal_tel_phone.setText(addresslistlist.get(i).phone);
					} else {
						deal_tel_phone.setText("无");
					}
					pref.edit()
							.putString(Constant.ADDRESID,
									addresslistlist.get(i).addressid).commit();
					isExitCacheInAddressList = true;
					break;
				}

			}

		}

	}

	private void loadDataErrorDialog(String title, String des) {
		// Uses the shared builder from the base class. Retry repeats whichever request failed, as
		// recorded in intdata, after checking the network and reopening the waiting dialog.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (Tools.isAccessNetwork(DealCentreActivity.this)) {
							waitDialog();
							if (intdata == 1) {
								getDealCentreData();
							} else if (intdata == 2) {
								getDealCentreData();
							} else if (intdata == 3) {
								getSubmitData();
							}
						} else {
							handler.sendMessage(handler
									.obtainMessage(Constant.ISNOTNET));

						}

					}
				});
		// The neutral button just closes the dialog and leaves the page as it was.
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		adb.show();

	}

	private void alertDialog(String title, String des) {
		// Reuses the shared builder with a single OK button that only closes the dialog.
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.sure), null);
		adb.show();
	}

	private void dialogsubmit() {
		// Replaces the shared dialog field with a plain progress dialog during submit; the handler
		// cancels it when any result message arrives.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.LoadContent));
		dialog.show();
	}

	private void orderOne() {
		deal_order_text1.setVisibility(View.VISIBLE);
		// The heading is numbered only when there is more than one split order, e.g. "订单明细1" for
		// the first of two.
		if (spilitOrderList.size() > 1) {
			deal_order_text1.setText("订单明细1");
		} else {
			deal_order_text1.setText("订单明细");
		}
		deal_storage_text.setVisibility(View.VISIBLE);
		listView_jpg.setVisibility(View.VISIBLE);

		SplitOrderBean sob = spilitOrderList.get(0);
		String spil_minday = sob.min;
		String spil_maxday = sob.max;
		String spil_name = sob.name;
		// The storage line combines the fixed texts with the warehouse name and the min-max
		// delivery days of the first split order.
		deal_storage_text.setText(getString(R.string.deal_firsttext)
				+ spil_name + "," + getString(R.string.deal_secondtext)
				+ spil_minday + "-" + spil_maxday + "天"
				+ getString(R.string.deal_thirdtext));

		// Sizes the list to fit every product, 120 dp per row and 320 dp wide, e.g. 3 products at
		// density 2.0 give 720 by 640 pixels.
		listView_jpg.height = (int) (sob.productList.size() * 120 * displayMetrics.density);
		listView_jpg.width =(int) (320*displayMetrics.density);
		adapter1 = new DealCentreAdapter(DealCentreActivity.this,
				sob.productList,listView_jpg);
		listView_jpg.setAdapter(adapter1);
	}

	private void orderTwo() {
		// Each orderN first calls orderN-1, so showing split order N also fills sections 1 to N-1.
		// The caller therefore invokes only the method that matches the list size.
		orderOne();

		deal_order_text2.setVisibility(View.VISIBLE);
		deal_storage_text2.setVisibility(View.VISIBLE);
		deal_orderlist2.setVisibility(View.VISIBLE);

		// Reads index 1, so it requires at least two split orders; orderThree to orderTen likewise
		// read indexes 2 to 9.
		SplitOrderBean sb = spilitOrderList.get(1);
		String spil_minday2 = sb.min;
		String spil_maxday2 = sb.max;
		String spil_name2 = sb.name;
		deal_storage_text2.setText(getString(R.string.deal_firsttext)
				+ spil_name2 + "," + getString(R.string.deal_secondtext)
				+ spil_minday2 + "-" + spil_maxday2 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist2.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist2.width =(int) (320*displayMetrics.density);
		adapter2 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist2);
		deal_orderlist2.setAdapter(adapter2);

	}

	private void orderThree() {
		// Builds on orderTwo and fills the third section from index 2.
		orderTwo();

		deal_order_text3.setVisibility(View.VISIBLE);
		deal_storage_text3.setVisibility(View.VISIBLE);
		deal_orderlist3.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(2);
		String spil_minday3 = sb.min;
		String spil_maxday3 = sb.max;
		String spil_name3 = sb.name;
		deal_storage_text3.setText(getString(R.string.deal_firsttext)
				+ spil_name3 + "," + getString(R.string.deal_secondtext)
				+ spil_minday3 + "-" + spil_maxday3 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist3.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist3.width =(int) (320*displayMetrics.density);
		adapter3 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist3);
		deal_orderlist3.setAdapter(adapter3);

	}

	private void orderFour() {
		// Builds on orderThree and fills the fourth section from index 3.
		orderThree();

		deal_order_text4.setVisibility(View.VISIBLE);
		deal_storage_text4.setVisibility(View.VISIBLE);
		deal_orderlist4.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(3);
		String spil_minday4 = sb.min;
		String spil_maxday4 = sb.max;
		String spil_name4 = sb.name;
		deal_storage_text4.setText(getString(R.string.deal_firsttext)
				+ spil_name4 + "," + getString(R.string.deal_secondtext)
				+ spil_minday4 + "-" + spil_maxday4 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist4.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist4.width =(int) (320*displayMetrics.density);
		adapter4 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist4);
		deal_orderlist4.setAdapter(adapter4);
	}

	private void orderFive() {

		// Builds on orderFour and fills the fifth section from index 4.
		orderFour();

		deal_order_text5.setVisibility(View.VISIBLE);
		deal_storage_text5.setVisibility(View.VISIBLE);
		deal_orderlist5.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(4);
		String spil_minday5 = sb.min;
		String spil_maxday5 = sb.max;
		String spil_name5 = sb.name;
		deal_storage_text5.setText(getString(R.string.deal_firsttext)
				+ spil_name5 + "," + getString(R.string.deal_secondtext)
				+ spil_minday5 + "-" + spil_maxday5 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist5.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist5.width =(int) (320*displayMetrics.density);
		adapter5 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist5);
		deal_orderlist5.setAdapter(adapter5);

	}

	private void orderSix() {

		// Builds on orderFive and fills the sixth section from index 5.
		orderFive();

		deal_order_text6.setVisibility(View.VISIBLE);
		deal_storage_text6.setVisibility(View.VISIBLE);
		deal_orderlist6.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(5);
		String spil_minday6 = sb.min;
		String spil_maxday6 = sb.max;
		String spil_name6 = sb.name;
		deal_storage_text6.setText(getString(R.string.deal_firsttext)
				+ spil_name6 + "," + getString(R.string.deal_secondtext)
				+ spil_minday6 + "-" + spil_maxday6 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist6.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist6.width =(int) (320*displayMetrics.density);
		adapter6 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist6);
		deal_orderlist6.setAdapter(adapter6);

	}

	private void orderSeven() {
		// Builds on orderSix and fills the seventh section from index 6.
		orderSix();

		deal_order_text7.setVisibility(View.VISIBLE);
		deal_storage_text7.setVisibility(View.VISIBLE);
		deal_orderlist7.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(6);
		String spil_minday7 = sb.min;
		String spil_maxday7 = sb.max;
		String spil_name7 = sb.name;
		deal_storage_text7.setText(getString(R.string.deal_firsttext)
				+ spil_name7 + "," + getString(R.string.deal_secondtext)
				+ spil_minday7 + "-" + spil_maxday7 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist7.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist7.width =(int) (320*displayMetrics.density);
		adapter7 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist7);
		deal_orderlist7.setAdapter(adapter7);

	}

	private void orderEight() {

		// Builds on orderSeven and fills the eighth section from index 7.
		orderSeven();

		deal_order_text8.setVisibility(View.VISIBLE);
		deal_storage_text8.setVisibility(View.VISIBLE);
		deal_orderlist8.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(7);
		String spil_minday8 = sb.min;
		String spil_maxday8 = sb.max;
		String spil_name8 = sb.name;
		deal_storage_text8.setText(getString(R.string.deal_firsttext)
				+ spil_name8 + "," + getString(R.string.deal_secondtext)
				+ spil_minday8 + "-" + spil_maxday8 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist8.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist8.width =(int) (320*displayMetrics.density);
		adapter8 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist8);
		deal_orderlist8.setAdapter(adapter8);

	}

	private void orderNine() {

		// Builds on orderEight and fills the ninth section from index 8.
		orderEight();

		deal_order_text9.setVisibility(View.VISIBLE);
		deal_storage_text9.setVisibility(View.VISIBLE);
		deal_orderlist9.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(8);
		String spil_minday9 = sb.min;
		String spil_maxday9 = sb.max;
		String spil_name9 = sb.name;
		deal_storage_text9.setText(getString(R.string.deal_firsttext)
				+ spil_name9 + "," + getString(R.string.deal_secondtext)
				+ spil_minday9 + "-" + spil_maxday9 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist9.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist9.width =(int) (320*displayMetrics.density);
		adapter9 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist9);
		deal_orderlist9.setAdapter(adapter9);

	}

	private void orderTen() {

		// Builds on orderNine and fills the tenth and last fixed section from index 9; more orders
		// use the separate list instead.
		orderNine();

		deal_order_text10.setVisibility(View.VISIBLE);
		deal_storage_text10.setVisibility(View.VISIBLE);
		deal_orderlist10.setVisibility(View.VISIBLE);

		SplitOrderBean sb = spilitOrderList.get(9);
		String spil_minday10 = sb.min;
		String spil_maxday10 = sb.max;
		String spil_name10 = sb.name;
		deal_storage_text10.setText(getString(R.string.deal_firsttext)
				+ spil_name10 + "," + getString(R.string.deal_secondtext)
				+ spil_minday10 + "-" + spil_maxday10 + "天"
				+ getString(R.string.deal_thirdtext));

		deal_orderlist10.height = (int) (sb.productList.size() * 120 * displayMetrics.density);
		deal_orderlist10.width =(int) (320*displayMetrics.density);
		adapter10 = new DealCentreAdapter(DealCentreActivity.this,
				sb.productList,deal_orderlist10);
		deal_orderlist10.setAdapter(adapter10);

	}

	@Override
	public void waitDialog() {
		// While this dialog is showing it swallows Back and Search, so a load cannot be dismissed
		// before its result arrives. The handler cancels it through the shared dialog field.
		dialog = new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (DealCentreActivity.this.dialog.isShowing()
						&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.setMessage(getString(R.string.LoadContent));
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records this screen as the previous one for the event tracker before another screen
		// takes over.
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The code is read and reset to 0 before the switch, so a later resume does not replay the
		// same result. A value that matches none of the five codes falls to the default branch and
		// does nothing.
		int resultCode = DataBridge.resultCode;
		DataBridge.resultCode = 0;
		switch (resultCode) {
		case isBackAddressList:// 地址列表

			// Shows the chosen address right away and restores the selections carried through the
			// address list.
			addressPojo = DataBridge.addressPojo;
			deal_man_name.setText(addressPojo.fullname);
			deal_good_area.setText(addressPojo.province + "-" + addressPojo.city
					+ "-" + addressPojo.area);
			deal_detail_addr.setText(addressPojo.addressdetail);
			deal_code.setText(addressPojo.post);
			if (addressPojo.mobile != null && !addressPojo.mobile.equals("")) {
				deal_tel_phone.setText(addressPojo.mobile);
			} else if (addressPojo.phone != null
					&& !addressPojo.phone.equals("")) {
				deal_tel_phone.setText(addressPojo.phone);
			} else {
				deal_tel_phone.setText("无");
			}
			setGiftDataOrOthers();
			// Only a different address triggers a reload, because availability, split orders and
			// POS payment depend on it. The new id is also cached for the next visit.
			if (!addressPojo.addressid.equals(addressid)) {

				deal_lackaddres.setVisibility(View.GONE);
				addressid = addressPojo.addressid;
				pref.edit().putString(Constant.ADDRESID, addressid).commit();
				if (Tools.isAccessNetwork(DealCentreActivity.this)) {
					// The handler shows only the sections the new split count needs, so the old
					// ones are hidden first. Otherwise a reload with fewer split orders would
					// leave stale sections visible.
					clearAllData();
					waitDialog();
					getDealCentreData();
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

				}

			}
			break;
		case isBackAddressAdd:// 添加一个新地址

			// Makes DealCentreAddressMsg take the first usable address from the new list after the
			// reload.
			isNew = true;
			setGiftDataOrOthers();
			addressid = DataBridge.addressid;
			if (Tools.isAccessNetwork(DealCentreActivity.this)) {
				clearAllData();
				waitDialog();
				getDealCentreData();
			} else {
				handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

			}

			break;
		case isBackGiftList:// 当前可用礼品卡列表点击回来

			// A gift card chosen from the list changes the price, so the page is reloaded with the
			// card from DataBridge.
			addressid = DataBridge.addressid;
			setGiftDataOrOthers();
			if (Tools.isAccessNetwork(DealCentreActivity.this)) {
				clearAllData();
				waitDialog();
				getDealCentreData();
			} else {
				handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

			}

			break;
		case isBackGiftCheck:// 礼品卡查询

			// A gift card checked by number is handled the same way as one picked from the list.
			addressid = DataBridge.addressid;
			setGiftDataOrOthers();
			if (Tools.isAccessNetwork(DealCentreActivity.this)) {
				clearAllData();
				waitDialog();
				getDealCentreData();
			} else {
				handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

			}

			break;
		case isBackInvoice:// 发票

			invoicetitle = DataBridge.invoicetitle;
			invoicetype = DataBridge.invoicetype;

			// The invoice is switched on only when both title and type came back. The next load or
			// submit then sends isuse "1" with them; no reload is started here.
			if (invoicetitle != null && invoicetype != null) {
				deal_invoice_msgtitle.setVisibility(View.GONE);
				invoiceview.setVisibility(View.VISIBLE);
				invoicetitlewidget.setText(invoicetitle);
				invoiceitemwidget.setText(invoicetype);
				invoiceid = "1";
			}
			addressid = DataBridge.addressid;
			break;

		default:
			break;
		}

	}

	private void setGiftDataOrOthers() {
		// Copies the gift card, freight, and payment choices that the sub-screen passed back
		// through DataBridge, so the next request sends them.
		gifcardid = DataBridge.gifcardid;
		gifcardpass = DataBridge.gifcardpass;
		carddata = DataBridge.carddata;
		feighttypecard = DataBridge.feighttypecard;
		cashType = DataBridge.cashondelivertype;
	}

	// 刷新Handler
	Handler handler = new Handler() {
		// The handler is created with the activity on the UI thread, so worker threads post
		// results here and all view updates happen in this method.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Constant.SUBMITINDENT:// 订单提交成功

				// orderIds is appended to and never reset in this case, so each success adds to
				// whatever ids it already holds.
				for (SubmitOrderOkBean orderOkBean : orderOkList) {
					orderIds.append(orderOkBean.orderid + "#");

				}
				String order_ok = orderIds.substring(0, orderIds.length() - 1);

				sendOrderToYek(order_ok);

				// The saved gift card number and password are cleared once the order exists.
				pref.edit().putString(Constant.GIF_CARDNUM, "").commit();
				pref.edit().putString(Constant.GIF_CARDPASS, "").commit();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("fullname",
						Tools.isNull(deal_man_name.getText().toString()));
				bundle.putString("cellphone",
						Tools.isNull(deal_tel_phone.getText().toString()));
				bundle.putString("address",
						Tools.isNull(deal_detail_addr.getText().toString()));
				bundle.putSerializable("orderOkList", orderOkList);
				intent.putExtras(bundle);
				// Pops the current stack entry before opening the success screen, with the buyer's
				// details and the created orders passed along.
				ActivityStack.popStack();
				subStartActivity(intent, OrderSubmitOkActivity.class,
						yUtils.getSubActivityLabel("OrderSubmitOkActivity", true), false);

				break;
			case Constant.GET_TEXTDATA_OK:// 数据没有问题
				// 礼卡
				checkcard();
				// 价格
				DealCentreFirstLineMsg();
				// A zero order count with no split orders but some stock-out items means nothing
				// can be shipped. A zero count otherwise is treated as needing an address. A
				// non-zero count with addresses selects one.
				if ("0".equals(ordercout)
						&& (spilitOrderList == null || (spilitOrderList != null && spilitOrderList
								.size() == 0))
						&& stockoutList != null
						&& stockoutList.size() > 0) {
					deal_good_re.setVisibility(View.GONE);
					deal_lackaddres.setVisibility(View.VISIBLE);
					deal_good_lack_addr.setVisibility(View.VISIBLE);
					NullOrder();

				} else if ("0".equals(ordercout)) {
					deal_good_re.setVisibility(View.GONE);
					deal_lackaddres.setVisibility(View.VISIBLE);
					deal_good_lack_addr.setVisibility(View.VISIBLE);
					NullAddress();
				}  else if (addresslistlist != null
						&& addresslistlist.size() > 0
						&& !"0".equals(ordercout)) {

					deal_good_re.setVisibility(View.VISIBLE);
					deal_lackaddres.setVisibility(View.GONE);
					deal_good_lack_addr.setVisibility(View.GONE);
					DealCentreAddressMsg();
				} else {
					deal_lackaddres.setVisibility(View.VISIBLE);
					deal_good_re.setVisibility(View.GONE);
					deal_good_lack_addr.setVisibility(View.VISIBLE);
				}

				cashTypeDetail();

				// 送货时间
				if (timelistlist != null && timelistlist.size() > 0) {
					// timeid is parsed as a row index, e.g. "2" shows the third label. It starts
					// at "0", which selects the first label.
					if (timeid != null) {
						int timeid_int = Integer.parseInt(timeid);
						deal_date_msg.setText(timelistlist.get(timeid_int)
								.getTimedes());
					} else {
						deal_date_msg.setText(timelistlist.get(0).getTimedes());
					}

				}

				// 价格
				if (AllPriceList != null && AllPriceList.size() > 0) {
					// Height is 20 dp per price row, with 25 dp for the last one, e.g. 4 rows give
					// 85 dp, which is 127 pixels at density 1.5.
					listView_text.height =(int) (((AllPriceList.size() - 1) * 20 + 25) * displayMetrics.density);
					listView_text.width =(int) (320*displayMetrics.density);
					adaptertext = new DealCentreAdaptertext(
							DealCentreActivity.this, AllPriceList);
					listView_text.setAdapter(adaptertext);

				} else {
					listView_text.setVisibility(View.GONE);
				}
				// A value of "1" for isshow shows the select-order row and its divider.
				if (isshow.equals("1")) {
					deal_selectorder_re.setVisibility(View.VISIBLE);
					deal_selectorderimgline.setVisibility(View.VISIBLE);
				} else {
					deal_selectorder_re.setVisibility(View.GONE);
					deal_selectorderimgline.setVisibility(View.GONE);
				}

				// 缺货部分隐藏
				if (stockoutList != null && stockoutList.size() > 0) {

					offsel2_deallayout2.setVisibility(View.VISIBLE);
					dealcentre_list_lack.setVisibility(View.VISIBLE);
					// The stock-out list uses the same 120 dp per item as the split lists, e.g. 2
					// items at density 2.0 give 480 pixels.
					dealcentre_list_lack.height =(int) (stockoutList.size() * 120 * displayMetrics.density);
					dealcentre_list_lack.width =(int) (320*displayMetrics.density);
					stockoutadapter = new DealCentreAdapter(
							DealCentreActivity.this, stockoutList,
							dealcentre_list_lack);
					dealcentre_list_lack.setAdapter(stockoutadapter);
				} else {
					offsel2_deallayout2.setVisibility(View.GONE);
					dealcentre_list_lack.setVisibility(View.GONE);
				}

				// 分割单
				if (spilitOrderList == null || spilitOrderList.size() <= 0
						|| spilitOrderList.get(0) == null
						|| spilitOrderList.get(0).productList == null) {

					dealcentre_list_separate.setVisibility(View.GONE);

				} else {

					// One to ten split orders fill the fixed sections through the matching orderN.
					// More than ten use the separate list with 58 dp per row, e.g. 12 orders at
					// density 2.0 give 1392 pixels.
					if (1 == spilitOrderList.size()) {
						orderOne();
					} else {
						if (2 == spilitOrderList.size()) {
							orderTwo();
						} else {
							if (3 == spilitOrderList.size()) {
								orderThree();
							} else {
								if (4 == spilitOrderList.size()) {
									orderFour();
								} else {
									if (5 == spilitOrderList.size()) {
										orderFive();
									} else {
										if (6 == spilitOrderList.size()) {
											orderSix();
										} else {
											if (7 == spilitOrderList.size()) {
												orderSeven();
											} else {
												if (8 == spilitOrderList.size()) {
													orderEight();
												} else {
													if (9 == spilitOrderList.size()) {
														orderNine();
													} else {
														if (10 == spilitOrderList
																.size()) {
															orderTen();
														} else {

															dealcentre_list_separate
																	.setVisibility(View.VISIBLE);
															dealcentre_list_separate.height =(int) (spilitOrderList
																	.size() * 58 * displayMetrics.density);
															dealcentre_list_separate.width =(int) (-1*displayMetrics.density);
															adapterSeparate = new DealCentreAdapter_separate(
																	DealCentreActivity.this,
																	spilitOrderList);
															dealcentre_list_separate
																	.setAdapter(adapterSeparate);

														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

				}
				// 优惠部分

				if (priceinfoList != null && priceinfoList.size() > 0) {
					deal_youhuire.setVisibility(View.VISIBLE);
					deal_youhui_text.setVisibility(View.VISIBLE);
					deal_youhui_manjian.setVisibility(View.VISIBLE);
					deal_youhui_mj.setVisibility(View.VISIBLE);

					StringBuffer sb = new StringBuffer();

					// A single discount entry is shown by its key in red, and the detail text is
					// hidden.
					int num = 0;
					int size = priceinfoList.size();
					if (1 == size) {
						String string = priceinfoList.get(0).getkey();
						String str = string.substring(0, string.length());
						deal_youhui_mj.setText(Html
								.fromHtml("<font color=\"red\">" + str
										+ "</font>"));
						deal_youhui_msg.setVisibility(View.GONE);
					} else {

						// With several entries, the first fills the red headline and the rest
						// become newline-separated lines in the detail text. num reaches size
						// minus one on the last entry, so no newline follows it, e.g. entries A, B
						// and C give the detail text "B\nC".
						for (int i = 0; i < priceinfoList.size(); i++) {
							if (i == 0) {

								String key = priceinfoList.get(0).key;

								// For the full-reduction key the headline shows the value instead,
								// with its first character removed and "元" added, e.g. "X20"
								// becomes "20元".
								if ("满减优惠：".equals(key)) {

									String value = priceinfoList.get(0).value;
									String val = value.substring(1, value.length());

									deal_youhui_mj.setText(Html
											.fromHtml("<font color=\"red\">"
													+ val + "元" + "</font>"));
								} else {
									deal_youhui_mj.setText(Html
											.fromHtml("<font color=\"red\">"
													+ key + "</font>"));
								}

							} else {

								deal_youhui_msg.setVisibility(View.VISIBLE);
								if (num == priceinfoList.size() - 1) {
									sb.append(priceinfoList.get(i).getkey());
									num = 0;
								} else {
									sb.append(priceinfoList.get(i).getkey()
											+ "\n");
								}

							}
							num++;
						}
						if (num == 0) {

							deal_youhui_msg.setVisibility(View.GONE);
						} else {
							deal_youhui_msg.setText(sb.toString());
						}

					}
				} else {
					deal_youhuire.setVisibility(View.GONE);
					deal_youhui_manjian.setVisibility(View.GONE);
					deal_youhui_text.setVisibility(View.GONE);
					deal_youhui_msg.setVisibility(View.GONE);
				}
				break;
			case Constant.GET_TEXTDATA_ERROR:// 服务器返回错误提示
				// 判断订单已经提交的情状

				if (isSubmit) {
					isSubmit = false;
					EventHelp.eventClick(DealCentreActivity.this, "",
							"DealCentreActivityOnClick_Order_Submit_no");
				}

				// 错误提示框
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						DealCentreActivity.this);
				dialog.setMessage(Tools.ERRORMESG)
						.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d,
												int which) {

										// The error code decides what the button does. SplitEmpty,
										// EmptyCart, UnCompleteInfo or an empty code leave the
										// page; PartEmpty, CardPayFailure and any other code keep
										// the user here.
										if (Tools.ERRORCODE != null
												&& Tools.ERRORCODE.length() > 0) {
											if ("SplitEmpty".equals(Tools.ERRORCODE)) {
												GuidPage.context.backPage();
											} else {
												if ("EmptyCart".equals(Tools.ERRORCODE)) {
													GuidPage.context
															.backPage();
												} else {
													if ("PartEmpty"
															.equals(Tools.ERRORCODE)) {
														// 留在当前页面
													} else {
														if ("CardPayFailure"
																.equals(Tools.ERRORCODE)) {
															// 留在当前页面
														} else {
															if ("UnCompleteInfo"
																	.equals(Tools.ERRORCODE)) {
																GuidPage.context
																		.backPage();
															}
														}
													}
												}
											}
										} else {
											GuidPage.context.backPage();
										}

									}

								});
				dialog.show();
				break;
			case Constant.ISNOTNET:// 无网络
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:// 网络错误
				// 判断订单已经提交的情状
				if (isSubmit) {
					isSubmit = false;
					EventHelp.eventClick(DealCentreActivity.this, "",
							"DealCentreActivityOnClick_Order_Submit_no");
				}
				// The retry dialog is only offered when the base class flag isLeave is set;
				// intdata already names which request to repeat.
				if (isLeave) {
					loadDataErrorDialog(
							getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}

				break;

			default:
				break;
			}
			// Whatever the message, the shared progress dialog is closed here, so each request
			// must end with exactly one handler message to clear its dialog.
			if (dialog != null) {
				dialog.cancel();
			}
			scrollView.smoothScrollBy(0, 0);

		}
	};

	// 刷新页面
	@Override
	public void refresh(Object... param) {
		// Tells every adapter that has been created to redraw; adapters for sections never shown
		// are still null and are skipped.
		if (stockoutadapter != null) {
			stockoutadapter.notifyDataSetChanged();
		}
		if (adapterSeparate != null) {
			adapterSeparate.notifyDataSetChanged();
		}
		if (adaptertext != null) {
			adaptertext.notifyDataSetChanged();
		}
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
		if (adapter4 != null) {
			adapter4.notifyDataSetChanged();
		}
		if (adapter5 != null) {
			adapter5.notifyDataSetChanged();
		}
		if (adapter6 != null) {
			adapter6.notifyDataSetChanged();
		}
		if (adapter7 != null) {
			adapter7.notifyDataSetChanged();
		}
		if (adapter8 != null) {
			adapter8.notifyDataSetChanged();
		}
		if (adapter9 != null) {
			adapter9.notifyDataSetChanged();
		}
		if (adapter10 != null) {
			adapter10.notifyDataSetChanged();
		}
	}

	void clearAllData() {
		// Hides the ten fixed split sections, leaving the separate list and stock-out list to the
		// handler's own visibility logic.
		deal_order_text1.setVisibility(View.GONE);
		deal_storage_text.setVisibility(View.GONE);
		listView_jpg.setVisibility(View.GONE);
		deal_order_text2.setVisibility(View.GONE);
		deal_storage_text2.setVisibility(View.GONE);
		deal_orderlist2.setVisibility(View.GONE);
		deal_order_text3.setVisibility(View.GONE);
		deal_storage_text3.setVisibility(View.GONE);
		deal_orderlist3.setVisibility(View.GONE);
		deal_order_text4.setVisibility(View.GONE);
		deal_storage_text4.setVisibility(View.GONE);
		deal_orderlist4.setVisibility(View.GONE);
		deal_order_text5.setVisibility(View.GONE);
		deal_storage_text5.setVisibility(View.GONE);
		deal_orderlist5.setVisibility(View.GONE);
		deal_order_text6.setVisibility(View.GONE);
		deal_storage_text6.setVisibility(View.GONE);
		deal_orderlist6.setVisibility(View.GONE);
		deal_order_text7.setVisibility(View.GONE);
		deal_storage_text7.setVisibility(View.GONE);
		deal_orderlist7.setVisibility(View.GONE);
		deal_order_text8.setVisibility(View.GONE);
		deal_storage_text8.setVisibility(View.GONE);
		deal_orderlist8.setVisibility(View.GONE);
		deal_order_text9.setVisibility(View.GONE);
		deal_storage_text9.setVisibility(View.GONE);
		deal_orderlist9.setVisibility(View.GONE);
		deal_order_text10.setVisibility(View.GONE);
		deal_storage_text10.setVisibility(View.GONE);
		deal_orderlist10.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Clears the gift card from prefs, fields and DataBridge, the same set checkcard clears,
		// so a later checkout does not start with this card.
		super.onDestroy();
		pref.edit().putString("gifcardid", "").commit();
		pref.edit().putString("gifcardpass", "").commit();
		pref.edit().putString("note", "").commit();
		pref.edit().putString("money", "").commit();
		pref.edit().putString("isusednew", "").commit();
		gifcardid = null;
		gifcardpass = null;
		carddata = null;
		DataBridge.gifcardid = null;
		DataBridge.gifcardpass = null;
		DataBridge.carddata = null;
	}
}
