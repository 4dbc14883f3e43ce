/*
 * Shows the gift cards a user can apply to the current order. Cards are fetched five per page from
 * shopping/GetValidGiftCardList on a worker thread and handed to the UI thread through handler
 * messages. Each resume clears the list and asks for page 1 again, and scrolling to the last row
 * asks for the next page while num is below the page count. Page 1 is merged with a card stored in
 * preferences. Tapping a usable card writes its details and the order context into DataBridge and
 * goes back a page, while the edit row opens GifCardCheckActivity with the same order context.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.GifCardListAdapter;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.GiftCardListBean;
import alrinor.vjia.yek.bean.GiftCardListBeans;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.json.GerusergiftcardJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class GetValidGiftCardList extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv;
	private GifCardListAdapter adapter;
	/**
	 * The card rebuilt from preferences by getCache, or null once giftCardListMergeCache finds it
	 * is already the first card of page 1.
	 */
	private GiftCardListBean gclb;
	/**
	 * Last parsed response, written on the worker thread before the OK message is sent and then
	 * read by the handler.
	 */
	private GiftCardListBeans gifcard;
	private TextView gifcardlist_centtext;
	private RelativeLayout gifcardlist_edit2re;
	/**
	 * total_pages is parsed from the response's pagecount and stays 0 until a page supplies one.
	 * intdata is set to 1 by a failed fetch, and the retry button only fetches when it is 1.
	 */
	private int total_pages, intdata;// 总页数
	/**
	 * Set true after a page is shown and cleared once onScroll starts a fetch, so it gates further
	 * scroll loads.
	 */
	private boolean canfresh;
	private View loadView;
	private TextView gifcardnull;
	private ArrayList<GiftCardListBean> giftCardList = new ArrayList<GiftCardListBean>();
	/**
	 * 1-based index of the page last asked for, sent as pageindex.
	 */
	private int num = 1;
	private ArrayList<ShopCarItemBean> shopCaralllist;
	/**
	 * cachedCardId holds the card id stored in preferences. The other fields are order details
	 * taken from the intent and passed on unchanged.
	 */
	private String cachedCardId, deliverytime, addressid, source, feighttypecard,
			cashType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifcardlistactivity);
		// The intent must carry extras holding the serializable ShopCar list. The string extras
		// may be absent and then stay null.
		shopCaralllist = (ArrayList<ShopCarItemBean>) this.getIntent()
				.getExtras().getSerializable("ShopCar");
		addressid = this.getIntent().getStringExtra("addressid");
		deliverytime = this.getIntent().getStringExtra("deliverytime");
		feighttypecard = this.getIntent().getStringExtra("feighttypecard");
		source = this.getIntent().getStringExtra("source");
		cashType = this.getIntent().getStringExtra("cashondelivertype");
		this.initPage();
		// Fills cachedCardId and gclb before the first page arrives; the card it returns is not
		// used here.
		this.getCache();

	}

	/**
	 * Turns page 1 into the shown list. An empty or null page becomes a list holding only the
	 * stored card, or null when no card is stored. A non-empty page is returned as the same list
	 * object, possibly with the stored card appended.
	 */
	public ArrayList<GiftCardListBean> giftCardListMergeCache(
			ArrayList<GiftCardListBean> giftCardList) {
		if (giftCardList == null || giftCardList.size() == 0) {
			if (cachedCardId != null && cachedCardId.length() != 0) {
				if (giftCardList == null) {
					giftCardList = new ArrayList<GiftCardListBean>();
				}
				giftCardList.add(this.getCache());
			} else {
				giftCardList = null;
			}
		} else {
			if (cachedCardId != null && cachedCardId.length() != 0) {
				// only the first card is compared with the cached one
				for (GiftCardListBean giftCardListBean : giftCardList) {
					// getCache rereads preferences and replaces gclb, so the card added below is
					// the one just read. If the first card has the same id, ignoring case, nothing
					// is added and gclb becomes null.
					if (!getCache().cardid
							.equalsIgnoreCase(giftCardListBean.cardid)) {
						giftCardList.add(gclb);
					} else {
						gclb = null;
					}
					// Leaving before the iterator advances keeps the add above from triggering the
					// list's concurrent modification check.
					break;
				}
			}
		}
		return giftCardList;
	}

	/**
	 * cachedCardId takes the stored card id. When none is stored, gclb is returned unchanged, which may
	 * be null or a card from an earlier call.
	 */
	private GiftCardListBean getCache() {
		cachedCardId = pref.getString("gifcardid", "");
		if (cachedCardId != null && cachedCardId.length() > 0) {
			gclb = new GiftCardListBean();
			gclb.cardid = pref.getString("gifcardid", "");
			gclb.cardpassword = pref.getString("gifcardpass", "");
			gclb.note = pref.getString("note", "");
			gclb.money = pref.getString("money", "");
			gclb.isusednew = pref.getString("isusednew", "");
		}
		return gclb;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gifcard != null)
			gifcard = null;
		if (giftCardList != null)
			giftCardList.clear();
		// Resetting paging makes every return to this screen reload from page 1, so the OK handler
		// builds a new adapter.
		num = 1;
		total_pages = 0;
		if (Tools.isAccessNetwork(GetValidGiftCardList.this)) {
			this.waitDialog();
			getGifcardData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	private void initPage() {
		intdata = 0;
		// Footer row kept under the list while more pages remain.
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		gifcardlist_centtext = (TextView) findViewById(R.id.gifcardlist_centtext);
		gifcardlist_edit2re = (RelativeLayout) findViewById(R.id.gifcardlist_edit2re);
		gifcardnull = (TextView) findViewById(R.id.gifcardnull);
		lv = (ListView) findViewById(R.id.gifcardlist_list);
		gifcardlist_edit2re.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last row is visible and more pages remain. canfresh
				// stays false until the handler has the page, or has put num back for a page it
				// could not get, so repeated onScroll calls cannot start a second fetch for the
				// same page.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (num < total_pages) && canfresh) {
					if (giftCardList != null && giftCardList.size() > 0) {
						if (lv != null) {
							num++;
							if (Tools
									.isAccessNetwork(GetValidGiftCardList.this)) {
								getGifcardData();
							} else {
								handler.sendMessage(handler
										.obtainMessage(Constant.ISNOTNET));
							}
							canfresh = false;
						}
					}
				}
			}
		});
	}

	private void getGifcardData() {
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				// pagesize is fixed at 5, so a pagecount of 3 covers up to 15 cards.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid",
						pref.getString(Constant.USER_USERID, ""));
				map.put("pageindex", String.valueOf(num));
				map.put("pagesize", "5");
				map.put("source", source);
				map.put("type", "");
				map.put("title", "");
				map.put("isuse", "3");
				Object obj = Tools.getObject("shopping/GetValidGiftCardList",
						map, new GerusergiftcardJson());// 获取礼品卡列表json
				// Runs off the UI thread, so results reach the views only through handler
				// messages. Status 1 goes to case 100; 2, 3 and 6, or status 1 with an answer
				// that could not be read, go to 105; 5 goes to 101.
				if (Tools.responseValue == 1 && obj != null) {
					gifcard = (GiftCardListBeans) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3 || Tools.responseValue == 1) {
					handler.sendMessage(handler
							.obtainMessage(Constant.GET_DATA_TIMEOUT));
					// Marks the failure so the retry button in loadDataErrorDialog fetches again.
					intdata = 1;
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler
							.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.ISNOTNET:
				if (num > 1) { // the page was not asked for: the next scroll asks again
					num--;
					canfresh = true;
				}
				noNetDialog();
				break;

			case Constant.GET_TEXTDATA_ERROR:
				if (num > 1) {
					num--;
					canfresh = true;
				}
				new AlertDialog.Builder(GetValidGiftCardList.this)
						.setMessage(Tools.ERRORMESG)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (isLeave)
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				break;
			case Constant.GET_TEXTDATA_OK:
				if (gifcard.pagecount != null && gifcard.pagecount.length() > 0) {
					// A missing pagecount leaves total_pages as it was, which is 0 after onResume.
					total_pages = Integer.parseInt(gifcard.pagecount);
				}
				// a later page is added to the list the adapter shows
				if (num == 1) {
					// Page 1 replaces the list object, so the adapter built below must be created
					// from this new list.
					giftCardList = giftCardListMergeCache(gifcard.giftCardList);
				} else {
					giftCardList.addAll(gifcard.giftCardList);
				}
				if (gifcard != null && giftCardList != null
						&& giftCardList.size() > 0) {
					if (num == 1) {
						// With pagecount 3, the footer is added on page 1 and removed when num
						// reaches 3. With total_pages 0 it is added here and removed again below.
						if (num != total_pages)
							lv.addFooterView(loadView);
						lv.setVisibility(View.VISIBLE);
						adapter = new GifCardListAdapter(GetValidGiftCardList.this,
								giftCardList, feighttypecard, "GetValidGiftCardList");
						lv.setAdapter(adapter);
					}
					// With a stored card the title adds one to the server's count, so totalcount
					// "4" shows 5; totalcount must then parse as an int.
					if (cachedCardId != null && cachedCardId.length() != 0) {
						gifcardlist_centtext.setText("礼品卡列表("
								+ (Integer.parseInt(gifcard.totalcount) + 1) + ")");
					} else {
						gifcardlist_centtext.setText("礼品卡列表("
								+ (gifcard.totalcount) + ")");
					}
					if (num == total_pages || total_pages == 0) {
						lv.removeFooterView(loadView);
					}
					adapter.notifyDataSetChanged();
					// Lets onScroll ask for the next page.
					canfresh = true;
				} else {
					gifcardnull.setVisibility(View.VISIBLE);
					gifcardnull.setText("没有符合当前订单的礼品卡");
					lv.setVisibility(View.GONE);
				}
				// Visibility is decided from the merged list, so a stored card keeps the list
				// shown even when the server returned no cards.
				if (giftCardList == null || giftCardList.size() == 0) {
					gifcardnull.setVisibility(View.VISIBLE);
					gifcardnull.setText("没有符合当前订单的礼品卡");
					lv.setVisibility(View.GONE);
				} else {
					gifcardnull.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Runs after every message, so the dialog held in the dialog field is closed once any
			// result or error is handled.
			if (dialog != null)
				dialog.cancel();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gifcardlist_edit2re:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtra("dealcentre", "dealcentre");
			bundle.putSerializable("ShopCar", shopCaralllist);
			bundle.putString("addressid", Tools.isNull(addressid));
			bundle.putString("feighttypecard", Tools.isNull(feighttypecard));
			bundle.putString("deliverytime", Tools.isNull(deliverytime));
			bundle.putString("cashondelivertype",cashType);
			intent.putExtras(bundle);
			subStartActivity(intent, GifCardCheckActivity.class, yUtils.getSubActivityLabel("GifCardCheckActivity", true), false);

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the loading footer has no card behind it
		if (giftCardList == null || position >= giftCardList.size()) {
			return;
		}
		// A non-empty isusednew marks a card as usable; the stored card carries the value saved in
		// preferences.
		String isusednew = giftCardList.get(position).isusednew;
		if (isusednew != null && isusednew.length() > 0) {
			DataBridge.gifcardid = giftCardList.get(position).cardid;
			DataBridge.gifcardpass = giftCardList.get(position).cardpassword;
			DataBridge.carddata = giftCardList.get(position).money;
			DataBridge.shopCaralllist = shopCaralllist;
			DataBridge.addressid = this.addressid;
			DataBridge.deliverytime = this.deliverytime;
			DataBridge.feighttypecard = giftCardList.get(position).cardid;
			DataBridge.cashondelivertype=cashType;
			// The chosen card and the order context are left in static DataBridge fields, with
			// resultCode 504, before backPage.
			DataBridge.resultCode = 504;
			GuidPage.context.backPage();
		} else {
			Toast.makeText(this, "此礼品卡不可用，请选择其它的礼品卡", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 错误链接
	 * 
	 * @param title
	 * @param des
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(GetValidGiftCardList.this)) {
							waitDialog();
							// intdata is never set back to 0, so once any fetch has failed every
							// later retry fetches the page in num.
							if (intdata == 1)
								getGifcardData();
						} else {
							handler.sendMessage(handler
									.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		adb.show();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// refresh can arrive before the first page has built the adapter.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

}
