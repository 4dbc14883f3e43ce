/*
 * Lists the signed-in user's delivery addresses in one of two modes chosen from the launching
 * intent. In account mode (type 4), tapping a row opens it for editing and a long press deletes
 * it. In order-centre mode (type 3), tapping a row sends it to the server as the order's address.
 * Each network call runs on its own thread, reads Tools.responseValue and posts a code to the
 * handler, which shows toasts, rebuilds the list on the UI thread and cancels the shared dialog;
 * results for other screens travel through DataBridge's static fields.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.AddressAdapter;
import alrinor.vjia.yek.bean.AddressPojo;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.UpdataCenterAddressBean;
import alrinor.vjia.yek.json.AddressListJson;
import alrinor.vjia.yek.json.UpdateCenterAddressJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 收货地址
 * 
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private TextView addresslistnull;// 暂无地址信息
	private RelativeLayout addresslistadd;// 添加新的地址
	private ListView listView;
	/**
	 * Mode flag: 3 for order-centre entry and the default, 4 for account entry. Any other
	 * pathsource leaves it at 3.
	 */
	private int type = 3;
	private AddressAdapter adapter;
	/**
	 * Filled on a worker thread before GET_TEXTDATA_OK is posted. Item clicks index into it by
	 * list position, so it must match what the adapter shows.
	 */
	private ArrayList<AddressPojo> dealcentrelist;
	private UpdataCenterAddressBean updataCenterAddressBean;
	private String pathsource;
	private String addressid;
	/**
	 * Address id already chosen on the order screen; initList gives it to the adapter, and the
	 * editor receives it when an address is added from the order centre.
	 */
	private String addressidFromOther;
	private String gifcardid;
	private String gifcardpass;
	private String feighttypecard;
	private String carddata;
	private String deliverytime;
	private String cashType;
	/**
	 * Set to 2 by a successful delete, so the next GET_TEXTDATA_OK is handled as a deletion
	 * result; the handler resets it to 0.
	 */
	private int threadid;
	/**
	 * Id of the row picked by the last long press; deleteAddr sends this field to the server.
	 */
	private String delAddressid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist);
		isForm();
		initPage();
		itemlistListener();
	}

	/**
	 * 编辑地址
	 */
	private void toAddressEditActivity() {
		// In order-centre mode the order's pending values travel with the intent so the edit
		// screen can carry them on. pathsource is added in every mode, so pathsource "account"
		// yields a bundle holding only that key.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if ("dealcentre".equals(pathsource)) {
			bundle.putString("pathfrom", "pathfrom");
			bundle.putString("addressid", Tools.isNull(addressidFromOther));
			bundle.putString("gifcardid", Tools.isNull(gifcardid));
			bundle.putString("gifcardpass", Tools.isNull(gifcardpass));
			bundle.putString("carddata", Tools.isNull(carddata));
			bundle.putString("feighttypecard", Tools.isNull(feighttypecard));
			bundle.putString("deliverytime", Tools.isNull(deliverytime));
			bundle.putString("cashondelivertype", cashType);

		}
		bundle.putString("pathsource", pathsource);
		intent.putExtras(bundle);
		subStartActivity(intent, AddressEditActivity.class, yUtils.getSubActivityLabel("AddressEditActivity", true), false);
	}

	/**
	 * Assumes extras exist and contain pathsource; otherwise getExtras() or equals() throws. With
	 * "account" it sets type 4 and reads nothing else. With "dealcentre" it caches the order
	 * fields used by the editor and by the message-10 branch.
	 */
	public void isForm() {
		pathsource = getIntent().getExtras().getString("pathsource");
		if (pathsource.equals("account")) {
			type = 4;
		} else if (pathsource.equals("dealcentre")) {
			type = 3;
			Bundle bundle = getIntent().getExtras();
			addressidFromOther = bundle.getString("addressid");
			gifcardid = bundle.getString("gifcardid");
			gifcardpass = bundle.getString("gifcardpass");
			carddata = getIntent().getStringExtra("carddata");
			feighttypecard = bundle.getString("feighttypecard");
			deliverytime = getIntent().getStringExtra("deliverytime");
			cashType = getIntent().getStringExtra("cashondelivertype");

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages
	 * posted from worker threads are handled on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GET_TEXTDATA_OK) {

				// A delete reply arrives as GET_TEXTDATA_OK with threadid 2. The toast and
				// preference check run here, then control continues into the size check below,
				// which shows a second toast and rebuilds the list again.
				if (threadid == 2) {
					threadid = 0;
					Toast.makeText(AddressListActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
					String addressid = pref.getString(Constant.ADDRESID, "");
					if (addressid.equals(delAddressid)) {
						pref.edit().putString(Constant.ADDRESID, "").commit();
					}
					initList();
				}
				// 成功
				if (dealcentrelist == null || (dealcentrelist != null && dealcentrelist.size() == 0)) {
					// 您目前无地址信息请先添加地址
					Toast.makeText(AddressListActivity.this, "您目前无地址信息请先添加地址!", Toast.LENGTH_SHORT).show();
					// A null or empty list sends the user straight to the editor to add an
					// address.
					toAddressEditActivity();
					addresslistnull.setVisibility(View.VISIBLE);
				} else {
					addresslistnull.setVisibility(View.GONE);
					Toast.makeText(AddressListActivity.this, "成功获取收货地址列表!", Toast.LENGTH_SHORT).show();
					initList();
				}
			}
			if (msg.what == Constant.GET_TEXTDATA_ERROR) {
				Toast.makeText(AddressListActivity.this, Tools.ERRORMESG, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == Constant.ISNOTNET) {
				noNetDialog();
			}
			if (msg.what == Constant.GET_DATA_TIMEOUT) {
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
			}
			// Reply from updateCenterAddressList. Status 1 or 2 means the server accepted the
			// address: it and the cached order fields go into DataBridge with resultCode 506, and
			// then backPage is called. Any other status only closes the dialog below.
			if (msg.what == 10) {
				UpdataCenterAddressBean updataCenterAddressBean = (UpdataCenterAddressBean) msg.obj;
				if (updataCenterAddressBean.status == 1 || updataCenterAddressBean.status == 2) {

					Toast.makeText(AddressListActivity.this, updataCenterAddressBean.title, Toast.LENGTH_SHORT).show();
					// 传AddressPojo地址对象
					DataBridge.addressPojo = updataCenterAddressBean.address;
					DataBridge.gifcardid = gifcardid;
					DataBridge.gifcardpass = gifcardpass;
					DataBridge.feighttypecardnew = feighttypecard;
					DataBridge.deliverytime = deliverytime;
					DataBridge.carddata = carddata;
					DataBridge.cashondelivertype = cashType;

					DataBridge.resultCode = 506;

					GuidPage.context.backPage();

				}

			}

			// Runs after every message, including codes this handler does not recognise.
			if (dialog != null) {
				dialog.cancel();
			}
		}

	};

	/**
	 * 初始化收货地址列表
	 */
	public void initList() {
		// Builds a new adapter instead of notifying the old one, so a replaced list object is
		// picked up. The marked id is the order's current address and the last flag is false.
		adapter = new AddressAdapter(this, dealcentrelist, addressidFromOther, type, false);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化界面控件
	 */
	public void initPage() {
		addresslistadd = (RelativeLayout) findViewById(R.id.addresslistadd);
		addresslistadd.setOnClickListener(this);

		addresslistnull = (TextView) findViewById(R.id.addresslistnull);
		listView = (ListView) findViewById(R.id.addresslist_list);

		if (Tools.isAccessNetwork(AddressListActivity.this)) {

			waitDialog();

			// 调用请求地址列表接口
			getAddresslistData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		/**
		 * addresslistadd 添加新的地址
		 */
		case R.id.addresslistadd:
			toAddressEditActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 更新到订单中心时使用
	 */
	private void updateCenterAddressList(final AddressPojo address) {
		// Sends the chosen address's fields, passing all but the id, name and province through
		// Tools.isNull. On response 1 the local address object is attached to the parsed bean so
		// the handler can hand it to DataBridge. Responses 2, 3 and 6 map to a timeout, 5 to an
		// error toast, and other values post nothing.
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", pref.getString(Constant.USER_USERID, ""));
				map.put("addressid", address.addressid);
				map.put("fullname", address.fullname);
				map.put("province", address.province);
				map.put("city", Tools.isNull(address.city));
				map.put("area", Tools.isNull(address.area));
				map.put("addressdetail", Tools.isNull(address.addressdetail));
				map.put("post", Tools.isNull(address.post));
				map.put("mobile", Tools.isNull(address.mobile));
				Object obj = Tools.getObject("shopping/InsertOrUpdateAddressee", map,
						new UpdateCenterAddressJson());
				if (Tools.responseValue == 1) {
					updataCenterAddressBean = (UpdataCenterAddressBean) obj;
					updataCenterAddressBean.address = address;
					Message msg = new Message();
					msg.what = 10;
					msg.obj = updataCenterAddressBean;
					handler.sendMessage(msg);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}

		}).start();
	}

	/*
	 * 获取地址列表
	 */
	void getAddresslistData() {
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", pref.getString(Constant.USER_USERID, ""));
				Object obj = Tools.getObject("User/GetAddressList", map, new AddressListJson());
				if (Tools.responseValue == 1) {
					dealcentrelist = (ArrayList<AddressPojo>) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}

		}).start();

	}

	/*
	 * 删除地址
	 */
	void deleteAddr(final String addressid) {
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("userid", pref.getString(Constant.USER_USERID, ""));
				// The addressid parameter is used only for the preference comparison below; when
				// called from the confirm dialog it holds the same id as delAddressid.
				requestData.put("addressid", delAddressid);
				Tools.getObject("user/DeleteAddress", requestData, null);
				if (Tools.responseValue == 1) {
					threadid = 2;
					String currentAddressid = pref.getString(Constant.ADDRESID,
							"");
					// If the deleted address is the one stored under ADDRESID, that stored id is
					// blanked before the handler is notified.
					if (currentAddressid.equals(addressid)) {
						pref.edit().putString(Constant.ADDRESID, "").commit();
					}

					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}

		}).start();
	}

	/**
	 * The retry button reloads the address list whichever request failed; the neutral button adds
	 * nothing beyond the dialog closing.
	 */
	void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if (Tools.isAccessNetwork(AddressListActivity.this)) {
					waitDialog();
					getAddresslistData();
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
			}
		});
		adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		adb.show();
	}

	/*
	 * 列表项监听
	 */
	void itemlistListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("pathsource", pathsource);
				// Only rows with status 1 or 2 are accepted here; any other row gets a toast
				// saying the address does not support cash on delivery.
				if (type == 3) {
					if (1 == dealcentrelist.get(position).status
							|| 2 == dealcentrelist.get(position).status) {
						// Rebuilding the adapter with the tapped id and the flag true redraws the
						// list with this row marked before the server answers.
						adapter = new AddressAdapter(AddressListActivity.this, dealcentrelist, dealcentrelist.get(position).addressid, type, true);
						listView.setAdapter(adapter);

						AddressPojo addressPojo = dealcentrelist.get(position);
						if (Tools.isAccessNetwork(AddressListActivity.this)) {

							waitDialog();

							// 调用订单中心修改地址接口
							updateCenterAddressList(addressPojo);

						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}

					} else {
						Toast.makeText(AddressListActivity.this, "该地址不支持货到付款", Toast.LENGTH_SHORT).show();
					}
				} else if (type == 4) {
					// Every field of the row is copied into extras with typeid 1, so the editor
					// opens prefilled for that address.
					intent.putExtra("typeid", 1);
					intent.putExtra("consigneeValue", dealcentrelist.get(position).fullname);
					intent.putExtra("teleValue", dealcentrelist.get(position).mobile);
					intent.putExtra("provinceValue", dealcentrelist.get(position).province);
					intent.putExtra("cityValue", dealcentrelist.get(position).city);
					intent.putExtra("areaValue", dealcentrelist.get(position).area);
					intent.putExtra("postcodeValue", dealcentrelist.get(position).post);
					intent.putExtra("addrValue", dealcentrelist.get(position).addressdetail);
					intent.putExtra("addressid", dealcentrelist.get(position).addressid);
					intent.putExtra("phoneValue", dealcentrelist.get(position).phone);
					subStartActivity(intent, AddressEditActivity.class, yUtils.getSubActivityLabel("AddressEditActivity", true), false);
				}

			}
		});

		/**
		 * 长按删除地址，从订单中心进入时不可删除
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deletion is offered only outside the order centre. The row is removed from the
				// local list before the server replies. The long press is consumed, so no tap
				// follows it.
				if (type != 3) {
					delAddressid = dealcentrelist.get(position).addressid;
					if (Tools.isAccessNetwork(AddressListActivity.this)) {
						AlertDialog dia = new AlertDialog.Builder(AddressListActivity.this).setMessage(getString(R.string.detele_content)).setTitle(getString(R.string.detele_title))
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface d, int which) {
										if (type != 3) {
											waitDialog();
											// The id was captured in delAddressid before this
											// removal, so dropping the row by position does not
											// change which address is deleted.
											dealcentrelist.remove(position);

											// 调用删除地址接口
											deleteAddr(delAddressid);
										}

									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface d, int which) {
										d.dismiss();
									}
								}).create();
						dia.show();
					} else {
						handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
					}
				}

				return true;
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Result codes 801 and 802 left in DataBridge trigger a reload. Resetting the code to 0
		// first means each code causes a single reload.
		if (DataBridge.resultCode == 801 || DataBridge.resultCode == 802) {
			DataBridge.resultCode = 0;
			if (Tools.isAccessNetwork(AddressListActivity.this)) {
				waitDialog();
				getAddresslistData();
			} else {
				handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		// adapter stays null until the first list load reaches initList, so an earlier refresh
		// does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
