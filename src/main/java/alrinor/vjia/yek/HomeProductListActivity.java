/*
 * Shows a list of products for the picture id in the launching intent, fetched by POST. onCreate
 * opens the wait dialog first, then either starts initData or, offline, shows the empty page and
 * the no-network dialog directly. The worker stores the list and posts a code; the handler looks
 * up the list view, installs the adapter or the empty page, and dismisses the wait dialog whatever
 * the code.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.HomeProductListAdapter;
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.json.HomeNineGridJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 狂欢焦点图列表界面
 * 
 *
 */
public class HomeProductListActivity extends BaseActivity {

	/**
	 * Bound to the main thread, so the list view is looked up and filled here only once a result
	 * code has arrived.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				lv = (ListView) findViewById(R.id.list);
				// Null or empty data hides the list and shows the empty page; the click listener
				// below is still attached.
				if (salesRandkList == null || salesRandkList.size() == 0) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				} else {
					homeproadapter = new HomeProductListAdapter(salesRandkList,
							HomeProductListActivity.this, lv);
					lv.setAdapter(homeproadapter);
				}
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View v,
							int position, long id) {
						Intent intent = new Intent();
						// ispoint is sent as the string "0", and the product name travels with the
						// code.
						intent.putExtra("ispoint", "0");
						intent.putExtra("productcode",
								salesRandkList.get(position).productcode);
						intent.putExtra("productName",
								salesRandkList.get(position).name);

						subStartActivity(intent,
								ProductDetailActivity.class,
								yUtils.getSubActivityLabel(
										"ProductDetailActivity", true), false);
					}
				});
				break;
			case Constant.GET_TEXTDATA_ERROR:
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				// errorMesg is set by the worker before 101 is posted.
				Toast.makeText(HomeProductListActivity.this, errorMesg, Toast.LENGTH_SHORT)
						.show();
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// The empty page is shown before the isLeave check, so it stays visible even when
				// the retry dialog is skipped.
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			if (dialog != null)
				dialog.dismiss();
		}

	};
	private String from;
	private String command;
	private HomeProductListAdapter homeproadapter;
	private ListView lv;
	private ArrayList<SalesRankBean> salesRandkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeproductlist);
		from = getIntent().getStringExtra("from");
		if (from.equals("home")) {
			command = Constant.GETFOURCEPIC_COMMSND;
		} else if (from.equals("event")) {
			command = Constant.EXCITINGPRODUCT_COMMSND;
		}
		// Opened before the network check, so the offline branch has to dismiss it itself.
		waitDialog();
		if (Tools.isAccessNetwork(HomeProductListActivity.this)) {
			initData();
		} else {
			findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			if (dialog != null)
				dialog.dismiss();
			noNetDialog();
		}

	}

	private void initData() {
		// Reset before each fetch, so after a timeout or failure the list reads as empty instead
		// of holding the previous result.
		salesRandkList = new ArrayList<SalesRankBean>();

		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pictureId",
						getIntent().getStringExtra("activeid"));
				// Same endpoint and parser as the grid screen, but sent by POST; the outcome again
				// comes from Tools.responseValue.
				Object obj = Tools.getObjectByPost("homepage/getcontentofpictureid", map,new HomeNineGridJson());

				// Only code 1 replaces the list; 2, 3 and 6 go to the timeout branch, 5 to the
				// error toast, and any other value posts nothing.
				if (Tools.responseValue == 1) {

					salesRandkList = (ArrayList<SalesRankBean>) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {

					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {// 请求失败
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));

				}

			}

		}).start();
	}

	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		// adb is shared with the base activity, so title, message and both buttons are set again
		// on every call.
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry repeats the fetch with a fresh wait dialog when online, otherwise
						// posts the no-network code.
						if (Tools.isAccessNetwork(HomeProductListActivity.this)) {
							waitDialog();
							initData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		// Null until a non-empty list has been bound, so refresh does nothing before then.
		if (homeproadapter != null) {
			homeproadapter.notifyDataSetChanged();
		}
	}

}
