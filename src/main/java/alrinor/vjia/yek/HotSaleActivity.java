/*
 * Shows hot-selling products split into three tabs backed by one fetched list of groups. initPage
 * wires the three tab layouts to onClick, sets the list's item listener and starts initData when
 * online. On success the handler enables tab clicks and selects the first tab; onClick maps each
 * tab view to group 0, 1 or 2, moves the arrow marker and calls updateView, which rebuilds the
 * adapter or shows the empty page. isCanClick keeps tab taps from reading the groups before a
 * fetch has succeeded.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.HotSaleAdapter;
import alrinor.vjia.yek.bean.HotSaleBean;
import alrinor.vjia.yek.bean.HotSaleBeans;
import alrinor.vjia.yek.json.HotSaleJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 热销界面
 * 
 * 
 */
public class HotSaleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Bound to the main thread; the worker posts only codes, and every code ends by cancelling the
	 * wait dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:// 请求成功
				// Enabled before initList because initList goes through onClick, which ignores
				// tabs while this is false.
				isCanClick = true;
				initList();
				break;
			case Constant.GET_TEXTDATA_ERROR:// 请求出现异常
				AlertDialog dia = new AlertDialog.Builder(HotSaleActivity.this)
						.setMessage(Tools.ERRORMESG)
						.setPositiveButton("确定",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).create();

				dia.show();
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			if (dialog != null)
				dialog.cancel();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotsale);
		initPage();
	}

	/**
	 * False while a fetch is running and reset to false at the start of every retry.
	 */
	private boolean isCanClick = false;

	private void initData() {
		isCanClick = false;
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Sends no parameters; the endpoint alone selects the data.
				Object obj = Tools.getObject("homepage/gethotsale", null,
						new HotSaleJson());
				// Only code 1 stores the groups; 2, 3 and 6 lead to the retry dialog, 5 to the
				// error dialog, and any other value posts no message.
				if (Tools.responseValue == 1) {
					hotSalesList = (ArrayList<HotSaleBeans>) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);

				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));

				} else if (Tools.responseValue == 5) {
					// 请求失败
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}

			}
		}).start();
	}

	private TextView nullpage;
	private ImageView imageview_arrow1, imageview_arrow2, imageview_arrow3;
	private RelativeLayout relMale, relFemale, relHome;

	private void initPage() {
		nullpage = (TextView) findViewById(R.id.nullpage);
		imageview_arrow1 = (ImageView) findViewById(R.id.imageview_arrow1);
		imageview_arrow2 = (ImageView) findViewById(R.id.imageview_arrow2);
		imageview_arrow3 = (ImageView) findViewById(R.id.imageview_arrow3);
		relMale = (RelativeLayout) findViewById(R.id.relMale);
		relFemale = (RelativeLayout) findViewById(R.id.relFemale);
		relHome = (RelativeLayout) findViewById(R.id.relHome);
		listView = (ListView) findViewById(R.id.listView);
		// this is passed as a View.OnClickListener, so the onClick override below handles these
		// taps.
		relMale.setOnClickListener(this);
		relFemale.setOnClickListener(this);
		relHome.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Drops taps outside the current tab's rows; with 5 items, positions 0 to 4 open
				// the detail screen and 5 is ignored.
				if (position > -1 && position < hotSaleList.size()) {
					Intent intent = new Intent();
					intent.putExtra("ispoint", false);
					intent.putExtra("productcode",
							hotSaleList.get(position).productcode + "");
					subStartActivity(
							intent,
							ProductDetailActivity.class,
							yUtils.getSubActivityLabel("ProductDetailActivity",
									true), false);
				}

			}
		});
		if (Tools.isAccessNetwork(HotSaleActivity.this)) {
			waitDialog();
			initData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	private ArrayList<HotSaleBeans> hotSalesList;
	private ListView listView;

	private void initList() {
		// Tapping the first tab in code makes group 0 the default view after each successful load.
		onClick(relMale);
	}

	private ArrayList<HotSaleBean> hotSaleList;

	@Override
	public void onClick(View v) {
		if (isCanClick) {
			if (v.getId() == R.id.relMale) {
				imageview_arrow1.setVisibility(View.VISIBLE);
				imageview_arrow2.setVisibility(View.GONE);
				imageview_arrow3.setVisibility(View.GONE);
				// Index 0 belongs to relMale, 1 to relFemale and 2 to relHome, so the fetched list
				// must hold that many groups or get throws. A null group keeps the previous tab's
				// items: going from the first tab to a third tab whose group is null still shows
				// the first tab's rows under the third arrow.
				if (hotSalesList != null && hotSalesList.get(0) != null) {
					hotSaleList = hotSalesList.get(0).getHotSaleList();
				}

			} else if (v.getId() == R.id.relFemale) {
				imageview_arrow1.setVisibility(View.GONE);
				imageview_arrow2.setVisibility(View.VISIBLE);
				imageview_arrow3.setVisibility(View.GONE);
				if (hotSalesList != null && hotSalesList.get(1) != null) {
					hotSaleList = hotSalesList.get(1).getHotSaleList();
				}
			} else if (v.getId() == R.id.relHome) {
				imageview_arrow1.setVisibility(View.GONE);
				imageview_arrow2.setVisibility(View.GONE);
				imageview_arrow3.setVisibility(View.VISIBLE);
				if (hotSalesList != null && hotSalesList.get(2) != null) {
					hotSaleList = hotSalesList.get(2).getHotSaleList();
				}
			}
			// Runs for any view while enabled, even one that is none of the tabs, which just
			// redraws the current list.
			updateView();
		}
		// The base class handles every view, whether or not the tab code ran.
		super.onClick(v);
	}

	private void updateView() {
		// hotSaleList stays null until a tab with a non-null group is chosen, which shows the
		// empty page.
		if (hotSaleList == null || hotSaleList.size() <= 0) {
			nullpage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			nullpage.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A new adapter is built on every tab switch rather than updating the old one.
			hotSaleAdapter = new HotSaleAdapter(this, hotSaleList, listView);
			listView.setAdapter(hotSaleAdapter);
		}
	}

	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry repeats the load with a new wait dialog when online, otherwise
						// posts the no-network code.
						if (Tools.isAccessNetwork(HotSaleActivity.this)) {
							waitDialog();
							initData();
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

	private HotSaleAdapter hotSaleAdapter;

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		// Notifies the adapter built for the tab shown last; before any list was bound it is null
		// and nothing happens.
		if (hotSaleAdapter != null) {
			hotSaleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// Converts the code with String.valueOf, sends ispoint as the string "0", and indexes
		// hotSaleList directly by position.
		Intent intent = new Intent();
		intent.putExtra("productcode",
				String.valueOf(hotSaleList.get(position).productcode));

		intent.putExtra("ispoint", "0");
		subStartActivity(intent, ProductDetailActivity.class,
				yUtils.getSubActivityLabel("ProductDetailActivity", true),
				false);

	}
}
