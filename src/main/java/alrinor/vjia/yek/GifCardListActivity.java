/*
 * Shows the user's gift cards as a paged list, five per page, and opens the binding screen.
 * onResume resets the page counters and loads page one; the scroll listener asks for the next page
 * once the last row is visible. A worker thread stores each page in gifcard and posts to handler,
 * which merges it into giftCardList, reads the page count and manages the adapter and loading
 * footer. canfresh blocks overlapping page requests until the handler re-enables it. When a later
 * page fails for lack of network or a server error, num is rolled back so the next scroll requests
 * that page again.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.GifCardListAdapter;
import alrinor.vjia.yek.bean.GiftCardListBean;
import alrinor.vjia.yek.bean.GiftCardListBeans;
import alrinor.vjia.yek.json.GerusergiftcardJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 礼品卡列表
 */
public class GifCardListActivity extends BaseActivity {

	private GifCardListAdapter adapter;
	private ListView lv;
	private TextView gifcardnull,gifcardlist_centtext;  //当没有礼品卡的时候所显示的内容
	private View loadView;
	private RelativeLayout gifcardlist_edit2re;// 礼品卡绑定按钮

	/**
	 * One-based index of the page most recently requested; it is incremented before the request,
	 * not after the reply.
	 */
	private int num = 1;// 分页
	/**
	 * Set from pagecount; it stays 0 until page one arrives, so num < totalNum blocks scroll
	 * loading before then.
	 */
	private int totalNum;//总页数

	private GiftCardListBeans gifcard;
	/**
	 * Set false when a scroll starts a request, and true again once that page is handled or rolled
	 * back.
	 */
	private boolean canfresh;
	private ArrayList<GiftCardListBean> giftCardList = new ArrayList<GiftCardListBean>();
	
	private String isused = "0";
	/**
	 * Set to 1 by the worker when it posts a timeout, and never reset; retry refetches only when
	 * it is 1.
	 */
	private int intdata = 0;//是在从哪儿请求的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifcardlistactivity);
		// Created here so loadDataErrorDialog has a builder to configure.
		adb = new AlertDialog.Builder(this);
		initPage();
		canfresh = true;
	}

	/**
	 * 初始化界面
	 */
	private void initPage() {
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		lv = (ListView) findViewById(R.id.gifcardlist_list);
		lv.setSelector(R.drawable.temp_bg);
		gifcardlist_centtext = (TextView) findViewById(R.id.gifcardlist_centtext);
		gifcardlist_edit2re = (RelativeLayout) findViewById(R.id.gifcardlist_edit2re);
		gifcardnull = (TextView) findViewById(R.id.gifcardnull);
		gifcardlist_edit2re.setOnClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// totalItemCount includes the footer. Example: page one shows 5 cards plus the
				// footer and totalNum is 3; when the footer is visible, 0 + 6 == 6, so num goes
				// from 1 to 2.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& num < totalNum && canfresh) {
					if (giftCardList != null && giftCardList.size() > 0) {
						if (lv != null) {
							num++;
							if (Tools.isAccessNetwork(GifCardListActivity.this)) {
								 getGifcardData();
							} else {
								handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
							}
							// Cleared even when there is no network; the ISNOTNET handler restores
							// it and undoes the increment.
							canfresh = false;
						}
					}
				}
			}
		});
	}

	/**
	 * 请求我的礼品卡列表
	 */
	private void getGifcardData() {
		// Placeholder that is replaced only on success; the handler reads gifcard only for
		// GET_TEXTDATA_OK.
		gifcard = new GiftCardListBeans();
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", pref.getString(Constant.USER_USERID, ""));
				param.put("isused", Tools.isNull(isused));
				// Requests page num of unused cards ("isused" is "0"), five cards per page.
				param.put("pageindex", String.valueOf(num));
				param.put("pagesize", "5");
				GerusergiftcardJson gerusergiftcardJson = new GerusergiftcardJson();
				Object object = Tools.getObject("user/getusergiftcard",
						param, gerusergiftcardJson);
				// Success needs both response 1 and a non-null object; response 5 also copies
				// Tools.ERRORMESG into errorMesg.
				if (Tools.responseValue == 1 && object != null) {
					gifcard = ((GiftCardListBeans) object);
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6|| Tools.responseValue == 3 || Tools.responseValue == 1) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
					intdata = 1;
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.ISNOTNET: //无网络
				// Example: a failed request for page 2 sets num back to 1 and sets canfresh true,
				// so the next scroll asks for page 2 again.
				if (num > 1) { //这一页没有请求，下次滚动再请求
					num--;
					canfresh = true;
				}
				noNetDialog();
				break;
			case Constant.GET_TEXTDATA_OK: //数据加载完成
				if (gifcard.pagecount != null
						&& gifcard.pagecount.length() > 0) {
					// totalNum changes only when pagecount is non-empty; otherwise it keeps its
					// previous value.
					totalNum = Integer.parseInt(gifcard.pagecount);
				}
				if (num == 1) {//再次回到页面时前一次的第一页可能还在请求，第一页只留最后到的一份
					giftCardList.clear();
				}
				if(gifcard.giftCardList!=null && gifcard.giftCardList.size()>0){
					giftCardList.addAll(gifcard.giftCardList);
				}
                //1.gifcard 2.giftCardList! 3.giftCardList.size()
				if (gifcard == null || giftCardList == null
						|| giftCardList.size() <= 0) {
					findViewById(R.id.gifcardnull).setVisibility(View.VISIBLE);
					gifcardlist_centtext.setText("礼品卡列表(0)");
					lv.setVisibility(View.GONE);
				} else {
					// Page one rebuilds the adapter and adds the footer before setAdapter, only
					// when more pages exist; later pages only notify the existing adapter.
					if (num == 1) {
						if (num != totalNum) {
							lv.addFooterView(loadView);
						}
						lv.setVisibility(View.VISIBLE);
						adapter = new GifCardListAdapter(GifCardListActivity.this, giftCardList,"1");
						lv.setAdapter(adapter);
					}
					gifcardlist_centtext.setText("礼品卡列表("+gifcard.totalcount+")");
					// Example: with totalNum 1 no footer was ever added, and with totalNum 3 the
					// footer goes once page 3 has merged.
					if(num == totalNum || totalNum == 0)
						lv.removeFooterView(loadView);
					adapter.notifyDataSetChanged();
					canfresh = true;
				}
				// Visibility follows the merged list, not the page just received.
				if(giftCardList == null || giftCardList.size() == 0){
					gifcardnull.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}else{
					gifcardnull.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				break;
			case Constant.GET_DATA_TIMEOUT: //数据加载失败
				if(isLeave){
					loadDataErrorDialog(getString(R.string.errorTitle),getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR: //服务器返回错误信息
				// Same rollback as ISNOTNET, so a failed later page can be requested again by
				// scrolling.
				if (num > 1) {
					num--;
					canfresh = true;
				}
				new AlertDialog.Builder(GifCardListActivity.this).setMessage(Tools.ERRORMESG)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
					                     }
				                              }).show();
				break;
			}
			// Closes the wait dialog after every outcome.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	};

	/**
	 * 绑定礼品卡
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.gifcardlist_edit2re) {
			// Sends an intent without the "dealcentre" extra, so the check screen runs in plain
			// bind mode.
			subStartActivity(new Intent(),GifCardCheckActivity.class,yUtils.getSubActivityLabel("GifCardCheckActivity",true), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from binding, clears the list and reloads page one, so
		// a newly bound card appears.
		if (gifcard != null) {
			gifcard = null;
		}
		if (giftCardList != null) {
			giftCardList.clear();
		}
		num = 1;//当前的页码为1
		totalNum = 0;//总页数为0
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			getGifcardData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 数据出错重新刷新数据的提示
	 * @param title
	 * @param des
	 */
	private void loadDataErrorDialog(String title, String des) {
		// A timeout does not roll back num, so retry asks for the same page again; canfresh stays
		// false until that page succeeds.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(GifCardListActivity.this)) {
							waitDialog();
							if(intdata == 1){
								getGifcardData();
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
}
