/*
 * Shows the user's own questions as a paged list loaded from a server as the user scrolls.
 * onCreate builds the list, the adapter and a scroll listener, then asks for page 1 behind a
 * progress dialog. initData sends the request for page num on a worker thread and posts one
 * message to handler, which runs on the main thread, appends the entries and manages the footer
 * and the empty page. The fields num, totalNum and canfresh are shared between the listener, the
 * worker and the handler, so that only one later page is requested at a time.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.AskQAdapter;
import alrinor.vjia.yek.bean.FAQbean;
import alrinor.vjia.yek.bean.FAQbeans;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

public class AskQActivity extends BaseActivity {

	private TextView title_top;
	private AskQAdapter askAdapter;
	private ArrayList<FAQbean> list;
	private ListView lv;
	private RelativeLayout back;
	private View loadView;
	/**
	 * Page index of the latest request, starting at 1; it is raised before a later page is asked
	 * for and lowered again when that request cannot be made or fails.
	 */
	private int num = 1;
	private FAQbeans faqs;
	/**
	 * Page count from the last response; it stays 0 until page 1 arrives, so the scroll listener
	 * asks for nothing before then.
	 */
	private int totalNum;
	/**
	 * Cleared while a later page is loading so that repeated onScroll calls at the bottom send no
	 * duplicate request; the handler sets it again.
	 */
	private boolean canfresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askq);

		// One footer view is inflated once and later added to or removed from the list.
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		title_top = (TextView) findViewById(R.id.title);
		// The count extra is joined as a string, so a missing extra shows as "null" in the smaller
		// text.
		title_top.setText(Html.fromHtml("\u6211\u7684\u63d0\u95ee<small>("
				+ getIntent().getStringExtra("count") + ")" + "</small>"));

		list = new ArrayList<FAQbean>();

		lv = (ListView) findViewById(R.id.list);
		// The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
		// how new pages appear.
		askAdapter = new AskQAdapter(list, this);
		
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(clickLis);
		
		
		canfresh = true;
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// load the next page when the list is scrolled to the bottom
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// For example, with totalNum 3 and num 1, reaching the bottom raises num to 2
					// and requests page 2.
					if (num < totalNum && canfresh) {
						num++;
						// A non-empty list means page 1 has already been shown, so only later
						// pages are asked for here.
						if (list != null && list.size() > 0 && lv != null) {
							if (Tools.isAccessNetwork(AskQActivity.this)) {
								initData();
								canfresh = false;
							} else {
								// The page goes back so that the next scroll to the bottom asks
								// for the same page.
								num--;
								noNetDialog();
							}
						}
					}
				}
			}
		});

		// The handler dismisses this dialog after whatever message the first request produces.
		waitDialog();
		if (Tools.isAccessNetwork(AskQActivity.this)) {
			initData();
		} else {
			// num is still 1 at this point, so the empty page is shown.
			if (num == 1) {
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			noNetDialog();

		}

	}

	private View.OnClickListener clickLis = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				GuidPage.context.backPage();
				break;
			default:
				break;
			}
		}
		
	};
	
	
	private void initData() {

		// The worker replaces this object only when the response code is 1.
		faqs = new FAQbeans();

		Thread tr = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("method", "1051");
				params.put("contenttype", "json");
				params.put("userid", pref.getString(Constant.USER_USERID, ""));
				params.put("username", pref.getString(Constant.USER_NAME, ""));
				params.put("userSign", pref.getString(Constant.USER_SIGN, ""));
				params.put("sessionid",
						pref.getString(Constant.USER_SESSIONID, ""));
				// The page index is read when the thread runs, so it includes the increment made
				// in onScroll.
				params.put("pageindex", String.valueOf(num));

				Object obj = Tools.getObject("http://shopapi.example/", params,
						"1051");

				// Tools.responseValue is a static code read after getObject returns; 2, 3 and 6
				// are treated as a timeout, 5 as an error whose text is copied into errorMesg
				// before posting, and any other value posts no message.
				if (Tools.responseValue == 1) {
					faqs = (FAQbeans) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		});
		tr.start();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch the list
	 * and the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				if (faqs != null) {
					// A pagecount that is not a number makes parseInt throw a
					// NumberFormatException.
					totalNum = Integer.parseInt(faqs.pagecount);
					list.addAll(faqs.getFaqList());
					if (num == 1) {
						if (num != totalNum) {
							// The footer is added before setAdapter, which ListView requires on
							// older platform versions.
							lv.addFooterView(loadView);
						}
						lv.setAdapter(askAdapter);
						// When the stored and the cached ask counts differ, for example "3" and
						// "5", Constant.IS_LOGIN is set and "5" is then stored, so the next visit
						// finds them equal.
						if (!pref.getString(Constant.USER_ASK_NUM, "0").equals(
								pref.getString(Constant.USER_ASK_NUM_CASH, "0")))
						{
							Constant.IS_LOGIN = true;
						}
						pref.edit()
								.putString(Constant.USER_ASK_NUM,
										pref.getString(
												Constant.USER_ASK_NUM_CASH, "0"))
								.commit();
					}
					// On the last page the footer goes; when totalNum is 1 it was never added, and
					// removing it does nothing.
					if (num == totalNum) {
						lv.removeFooterView(loadView);
					}
					askAdapter.notifyDataSetChanged();
					canfresh = true;
				} else {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				// An update that leaves the list empty hides the list and shows the empty page.
				if (list.size() == 0) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			case Constant.GET_TEXTDATA_ERROR:
				// 提示错误信息
				if (num == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				} else {
					// a later page failed: it goes back, so the next scroll asks for it again
					num--;
					canfresh = true;
				}
				Toast.makeText(AskQActivity.this, errorMesg, Toast.LENGTH_SHORT)
						.show();
				break;
			// Posted only by the retry button of the load-error dialog when there is no network.
			case Constant.ISNOTNET:
				// 提示没有网络链接
				if (num == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				} else {
					// the retry of a later page found no network: the page goes back
					num--;
					canfresh = true;
				}
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// 提示加载数据错误
				if (num == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}
				// isLeave is true only between onResume and onPause, so the dialog is shown only
				// while the screen is in front; retry asks again for the current num.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			// The progress dialog is dismissed after every handled message.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	private void loadDataErrorDialog(String title, String des) {
		// The shared builder adb is reused, so these settings stay for later dialogs built from
		// it.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(AskQActivity.this)) {
							waitDialog();
							initData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.show();
	}
}
