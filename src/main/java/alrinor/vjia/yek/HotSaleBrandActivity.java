/*
 * Shows a list of hot-selling brands fetched from the server and opens a product list for the
 * brand a user taps. onCreate binds the views, starts loading and attaches listeners. The request
 * runs on a background thread, which turns the shared Tools.responseValue into a message code. The
 * handler acts on that code on the main thread: it fills the list, shows a toast or dialog, then
 * cancels any open dialog. A retry dialog reruns the same network check and fetch.
 */
package alrinor.vjia.yek;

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

import alrinor.vjia.yek.adapter.HotSaleBrandAdapter;
import alrinor.vjia.yek.bean.HotBrandBean;
import alrinor.vjia.yek.json.HotSaleBrandJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * <p>
 * Title:热卖品牌的Activity
 * </p>
 */
public class HotSaleBrandActivity extends BaseActivity {
	/**
	 * 热卖品牌的ListView
	 */
	private ListView hotSaleBrandList;
	/**
	 * 热卖品牌的Adapter
	 */
	private HotSaleBrandAdapter hotSaleBrandAdapter;
	/**
	 * 热卖品牌的数据集合
	 */
	private ArrayList<HotBrandBean> hotBrandList = new ArrayList<HotBrandBean>();
	/**
	 * 从服务器获取热卖品牌的数据的线程
	 */
	private Thread getDataFromServerThread;
	/**
	 * 品牌数据为空的TextView
	 */
	private TextView brandInfoIsNull;

	/**
	 * The layout must be set before findViews, and findViews before initPage and setListener,
	 * because both use the view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotsalebrand);
		findViews();
		initPage();
		setListener();
	}

	/**
	 * 实例化当前页面的所有View组件
	 */
	private void findViews() {
		hotSaleBrandList = (ListView) findViewById(R.id.hotSaleBrandList);
		brandInfoIsNull = (TextView) findViewById(R.id.brandInfoIsNull);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		hotSaleBrandList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Reads the brand id and name from the tapped row's own TextViews, not from hotBrandList,
		// so the row layout must contain brandId and brandName views.
		hotSaleBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到商品列表页面，显示该品牌的产品
				RelativeLayout brandItem = (RelativeLayout) view;
				Intent it = new Intent();
				it.putExtra("cateid", ((TextView) brandItem
						.findViewById(R.id.brandId)).getText().toString());
				it.putExtra("title", ((TextView) brandItem
						.findViewById(R.id.brandName)).getText().toString());
				it.putExtra("button", getString(R.string.brand));
				// The fixed command value productByList is sent together with the brand id under
				// the key cateid.
				it.putExtra("command", "productByList");
				subStartActivity(it, CategoryProductListActivity.class, yUtils
						.getSubActivityLabel("CategoryProductListActivity",
								true), false);
			}
		});
	}

	/**
	 * 从服务器获取热卖品牌的数据的线程
	 */
	private void getDataFromServer() {
		// Tools.responseValue is a shared static that is read right after getObject returns: 1 is
		// success, 2, 3 or 6 count as a timeout, 5 carries Tools.ERRORMESG, and any other value
		// sends no message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Object obj = Tools.getObject("homepage/gethotbrand", null,
						new HotSaleBrandJson());
				if (Tools.responseValue == 1) {
					hotBrandList = (ArrayList<HotBrandBean>) obj;
					// A success code with a null result is reported as missing brand data, not as
					// success.
					if (hotBrandList == null) {
						handler.sendMessage(handler.obtainMessage(Constant.BRAND_INFO_IS_NULL));
					} else {
						handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
					}
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 3
						|| Tools.responseValue == 6) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					// errorMesg is set before the message is sent, so the handler already has the
					// text when it shows the toast.
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		// Without network access no thread starts, and the handler shows the no-network dialog
		// instead.
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			getDataFromServer();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	/**
	 * 设置页面数据
	 */
	private void setDataToPage() {
		// Builds a new adapter over the current hotBrandList each time, replacing any earlier one.
		hotSaleBrandAdapter = new HotSaleBrandAdapter(hotBrandList, this,
				hotSaleBrandList);
		hotSaleBrandList.setAdapter(hotSaleBrandAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:// 获取热卖品牌的信息成功
				brandInfoIsNull.setVisibility(View.GONE);
				setDataToPage();
				break;
			case Constant.BRAND_INFO_IS_NULL:// 请重新获取品牌数据
				Toast.makeText(HotSaleBrandActivity.this,
						R.string.getBrandInfoFailAndTryAgain, Toast.LENGTH_LONG)
						.show();
				break;
			case Constant.GET_TEXTDATA_ERROR:
				Toast.makeText(HotSaleBrandActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			case Constant.ISNOTNET:// 无网络连接
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT: // 数据获取失败
				// The error dialog appears only while isLeave is true, and otherwise this case
				// does nothing.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			}
			// Runs after every message, including unmatched codes, so a dialog shown before the
			// fetch is cancelled whatever the outcome.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	};

	/**
	 * 数据加载失败的Dialog
	 * 
	 * @param title
	 *            Dialog的Title
	 * @param des
	 *            Dialog的Content
	 */
	private void loadDataErrorDialog(String title, String des) {
		// adb is reused and reconfigured on each call, so title, message and buttons are set again
		// every time.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry repeats the same network check and fetch as initPage.
						if (Tools.isAccessNetwork(HotSaleBrandActivity.this)) {
							waitDialog();
							getDataFromServer();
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

	@Override
	public void refresh(Object... param) {
		// Does nothing until the first successful load has created the adapter.
		if (hotSaleBrandAdapter != null) {
			hotSaleBrandAdapter.notifyDataSetChanged();
		}
	}
}
