/*
 * Lets the user enter a gift card number and password and submits them to one of two server
 * endpoints, depending on whether the screen was opened from the order flow (the "dealcentre"
 * intent extra). isForm runs first and captures the cart, address, delivery time and payment type
 * that the order flow passes in. A click on the verify button checks both fields, shows the wait
 * dialog and starts a worker thread. The worker stores its GiftBean in giftbean and posts a
 * message to handler, which shows the result on the UI thread. In the order flow, success copies
 * the card and order values into DataBridge statics and SharedPreferences before going back.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.GiftBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.json.GifCardCheckJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

/**
 * 礼品卡绑定
 */
public class GifCardCheckActivity extends BaseActivity {

	private EditText edittext_cardid, edittext_password;
	private RelativeLayout button_yanzheng;
	/**
	 * Upper-cased card number, set on the UI thread before the worker starts and read by the
	 * worker, e.g. "ab12" becomes "AB12"; the password is sent as typed.
	 */
	private String upper;
	/**
	 * Written by the worker thread just before it posts GET_TEXTDATA_OK, and read by the handler
	 * when that message arrives.
	 */
	private GiftBean giftbean;
	//从订单中心页面取过来的
	private String pathsource,addressidFromOther,deliverytime,cashType;
	/**
	 * Only filled in order mode (otherwise null) and handed back unchanged through
	 * DataBridge.shopCaralllist on success.
	 */
	private ArrayList<ShopCarItemBean> shopCaralllist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifcardchekactivity);
		// Must run before any click, because onClick and the retry dialog both branch on
		// pathsource.
		isForm();
		initPage();
	}
	
	/**
	 * 判断页面是否来自订单中心
	 */
	private void isForm() {
		pathsource = getIntent().getStringExtra("dealcentre");
		// Only the exact value "dealcentre" selects order mode; a missing or different extra
		// leaves the four order fields null.
		if(pathsource!=null && "dealcentre".equals(pathsource))
		{
			shopCaralllist = (ArrayList<ShopCarItemBean>) getIntent().getExtras().getSerializable("ShopCar");
			addressidFromOther = getIntent().getStringExtra("addressid");
			deliverytime = getIntent().getStringExtra("deliverytime");
			cashType = getIntent().getStringExtra("cashondelivertype");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initPage() {
		button_yanzheng = (RelativeLayout) findViewById(R.id.button_yanzheng);
		edittext_cardid = (EditText) findViewById(R.id.edittext_cardid);
		edittext_password = (EditText) findViewById(R.id.edittext_password);
		// The edit texts also route clicks here, but only the button id starts a submission.
		button_yanzheng.setOnClickListener(this);
		edittext_cardid.setOnClickListener(this);
		edittext_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.button_yanzheng) {
			 // The card number is checked first, so when both fields are empty only the card field
			 // shows an error.
			 if(edittext_cardid.getText().toString() == null || edittext_cardid.getText().toString().length() == 0){
				 edittext_cardid.setError("请输入您的卡号");
             }else if(edittext_password.getText().toString() == null || edittext_password.getText().toString().length() == 0){
            	 edittext_password.setError("请输入您的礼品卡密码");
             }else{
            	 // Without network nothing is sent; ISNOTNET makes the handler show noNetDialog
            	 // and cancel the wait dialog.
            	 if (Tools.isAccessNetwork(this)) {
 					waitDialog();
 					if (pathsource!=null && "dealcentre".equals(pathsource)) {
 						checkGiftCardForOrder();
 					} else {
 						bindGiftCard();
 					}
 				} else {
 					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
 				}
             }
		}
	}

	/**
	 * 来自我的页面的礼品卡绑定请求数据
	 */
	private void bindGiftCard() {
		upper = edittext_cardid.getText().toString().toUpperCase();
		new Thread(new Runnable() {
			// Calls Tools.getObjectByPost and then reads the static Tools.responseValue: 1 stores
			// the bean, 2, 3 or 6 post a timeout, and 5 posts a server error; any other value
			// posts no message.
			public synchronized void run() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", pref.getString(Constant.USER_USERID, ""));
				param.put("cardid", Tools.isNull(upper));
				param.put("CardPassword", Tools.isNull(edittext_password
						.getText().toString()));
				GifCardCheckJson gifCardCheckJson = new GifCardCheckJson();
				Object object = Tools.getObjectByPost("User/GiftCardBind",
						param, gifCardCheckJson);
				if (Tools.responseValue == 1) {
					giftbean = ((GiftBean) object);
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * 来自提交订单请求数据
	 */
	private void checkGiftCardForOrder() {
		upper = edittext_cardid.getText().toString().toUpperCase();
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", pref.getString(Constant.USER_USERID, ""));
				param.put("cardid", Tools.isNull(upper));
				// Only the order endpoint gets the extra source parameter, taken from
				// Constant.SORUCEID.
				param.put("source", Constant.SORUCEID);
				param.put("CardPassword", Tools.isNull(edittext_password
						.getText().toString()));
				GifCardCheckJson gifCardCheckJson = new GifCardCheckJson();
				Object object = Tools.getObjectByPost("shopping/CheckAndUpdateGiftCard",
						param, gifCardCheckJson);
				if (Tools.responseValue == 1) {
					giftbean = ((GiftBean) object);
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can show dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.ISNOTNET: //无网络
				noNetDialog();
				break;
			case Constant.GET_TEXTDATA_OK: //数据加载完成
				if (giftbean != null) {
					// Success is the string result "1"; on any other result, note is shown, with a
					// default text used when note is null or empty.
					if ("1".equals(giftbean.result)) {
						new AlertDialog.Builder(GifCardCheckActivity.this)
								.setTitle("您好,礼品卡激活成功")
								.setMessage(giftbean.note)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												// Order mode removes "GetValidGiftCardList" from
												// ActivityStack, then passes the cart, address,
												// delivery time, payment type and card credentials
												// through DataBridge and also saves them in pref
												// with isusednew set to "1".
												if(pathsource!=null && "dealcentre".equals(pathsource)){
													ActivityStack.removeStack("GetValidGiftCardList");
													DataBridge.resultCode = 505;
													DataBridge.shopCaralllist=shopCaralllist;
													DataBridge.addressid = addressidFromOther;
													DataBridge.gifcardid = Tools.isNull(edittext_cardid.getText().toString());
													DataBridge.gifcardpass = Tools.isNull(edittext_password.getText().toString());
													DataBridge.deliverytime = deliverytime;
													DataBridge.cashondelivertype = cashType;
													// The amount is formatted as a whole-yuan string,
													// e.g. monoey "100" gives "￥100.00".
													DataBridge.carddata = "￥"+giftbean.monoey+".00";
													SharedPreferences.Editor ed=pref.edit();
													ed.putString("gifcardid", Tools.isNull(edittext_cardid.getText().toString()));
													ed.putString("gifcardpass", Tools.isNull(edittext_password.getText().toString()));
													ed.putString("note", giftbean.note);
													ed.putString("money", "￥"+giftbean.monoey+".00");
													ed.putString("isusednew", "1");
													ed.commit();
												}
												// Runs in both modes, so a successful bind always
												// leaves this screen.
												GuidPage.context.backPage();
												dialog.dismiss();
											}
										}).show();
					} else {
						String note = giftbean.note;
						if (note == null || note.length() == 0) {
							note = "该礼品卡不符合使用条件";
						}
						new AlertDialog.Builder(GifCardCheckActivity.this)
								.setTitle("您好").setMessage(note)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				}
				break;
			case Constant.GET_DATA_TIMEOUT: //数据加载失败
				// The retry dialog is shown only when isLeave is true; otherwise the failure only
				// cancels the wait dialog.
				if(isLeave){
					loadDataErrorDialog(
							getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR: //服务器返回错误信息
				// Shows Tools.ERRORMESG; confirming clears the password so the user retypes it
				// before submitting again.
				AlertDialog dias = new AlertDialog.Builder(
						GifCardCheckActivity.this).setMessage(Tools.ERRORMESG)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										edittext_password.setText("");
									}
								}).create();
				dias.show();
				break;
			}
			// Runs after every message, so each outcome, including no network, closes the wait
			// dialog.
			if (dialog != null) {
				dialog.cancel();
			}

		}
	};

	/**
	 * 数据出错重新刷新数据的提示
	 * @param title
	 * @param des
	 */
	private void loadDataErrorDialog(String title, String des) {
		// Reuses the adb builder from BaseActivity; retry repeats the same network check and
		// branch on pathsource as onClick, while the neutral button only closes the dialog.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(GifCardCheckActivity.this)) {
							waitDialog();
							if (pathsource!=null && "dealcentre".equals(pathsource)) {
								checkGiftCardForOrder();
							} else {
								bindGiftCard();
							}
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		adb.show();
	}

	/**
	 * These lifecycle overrides only delegate to BaseActivity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
