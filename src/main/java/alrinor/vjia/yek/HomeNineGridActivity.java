/*
 * Shows a grid of products for one picture id passed in the launching intent. onCreate reads the
 * "from" extra, then initPages either opens the wait dialog and starts initData or posts the
 * no-network code. initData fetches on a worker thread and reports only a message code to the
 * handler. The handler builds the grid through initList or shows an error or retry dialog, then
 * cancels the wait dialog. salesRanksList is written by the worker and read on the main thread
 * only after the success code arrives.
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
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.HomeNineGridAdapter;
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.json.HomeNineGridJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class HomeNineGridActivity extends BaseActivity {

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; the worker only posts codes to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				initList();
				break;
			// 请求出现异常
			case Constant.GET_TEXTDATA_ERROR:
				AlertDialog dia = new AlertDialog.Builder(
						HomeNineGridActivity.this).setMessage(Tools.ERRORMESG)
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
				// The retry dialog appears only while isLeave is set; otherwise a timeout just
				// closes the wait dialog below.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			// Runs after every code, including the no-network code posted before any wait dialog
			// was opened, hence the null check.
			if (dialog != null)
				dialog.cancel();
		}

	};

	private String from;
	private ArrayList<SalesRankBean> salesRanksList;
	private GridView gridView;
	private String command;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ninegrid);
		from = getIntent().getStringExtra("from");
		// Any other value, or a missing extra, leaves command null.
		if (from != null && from.equals("home")) {
			command = Constant.GETFOURCEPIC_COMMSND;
		} else if (from != null && from.equals("event")) {
			command = Constant.EXCITINGPRODUCT_COMMSND;
		}
		initPages();
	}

	private TextView nullpage;
	private String activeid;
	private HomeNineGridAdapter homenineadaper;

	private void initPages() {
		gridView = (GridView) findViewById(R.id.grid);
		nullpage = (TextView) findViewById(R.id.nullpage);
		// Read here because initData sends it as pictureId; a missing extra is sent as a null
		// value.
		activeid = getIntent().getStringExtra("activeid");
		if (Tools.isAccessNetwork(HomeNineGridActivity.this)) {
			waitDialog();
			initData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));

		}

	}

	private void initData() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pictureId", activeid);
				// Blocks this worker thread; the outcome is judged afterwards from the static
				// Tools.responseValue, not from obj.
				Object obj = Tools.getObject(
						"homepage/getcontentofpictureid", map,
						new HomeNineGridJson());

				// Code 1 is the only path that stores the list; 2, 3 and 6 lead to the retry
				// dialog, 5 to the error dialog, and any other value posts no message.
				if (Tools.responseValue == 1) {
					salesRanksList = (ArrayList<SalesRankBean>) obj;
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

	protected void initList() {
		// A null or empty list only reveals the empty-page text; the grid keeps whatever adapter
		// it had, which on the first load is none.
		if (salesRanksList == null || salesRanksList.size() == 0) {
			nullpage.setVisibility(View.VISIBLE);
		}
		else
		{
			homenineadaper = new HomeNineGridAdapter(HomeNineGridActivity.this,
					salesRanksList, gridView);
			gridView.setAdapter(homenineadaper);
			nullpage.setVisibility(View.GONE);
		}
				
		// Attached in both branches, and position indexes salesRanksList directly, matching the
		// rows because the adapter was built from this same list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("productcode", salesRanksList.get(position).productcode);
				intent.putExtra("ispoint", false);
				subStartActivity(intent,
						ProductDetailActivity.class,
						yUtils.getSubActivityLabel("ProductDetailActivity", true), false);
			}
		});

	}

	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry repeats the initPages sequence: wait dialog and a new worker when
						// online, otherwise the no-network code.
						if (Tools.isAccessNetwork(HomeNineGridActivity.this)) {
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
		// Null until a non-empty list has been loaded, so refresh does nothing before that.
		if (homenineadaper != null) {
			homenineadaper.notifyDataSetChanged();
		}
	}

}
