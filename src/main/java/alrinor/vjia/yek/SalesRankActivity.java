/*
 * Loads a sales ranking of products from homepage/getproductsort on a worker thread and shows it
 * in a list. The handler then lets a tap open that product's detail page. The worker stores the
 * parsed list and posts a message. On the main thread the handler binds SaleRankAdapter or shows
 * the empty page with an error toast, a no-network dialog or a retry dialog. After each message it
 * dismisses the wait dialog.
 */
package alrinor.vjia.yek;

import android.content.Context;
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

import alrinor.vjia.yek.adapter.SaleRankAdapter;
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.json.SalesRankJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class SalesRankActivity extends BaseActivity {
	private ArrayList<SalesRankBean> salesRandkList;
	private ListView lv;
	private SaleRankAdapter saleRankAdapter;
	private Context con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salerank);
		con = this;
		// The wait dialog opens before the network check and is dismissed at once when there is no
		// network.
		waitDialog();
		if (Tools.isAccessNetwork(this)) {
			initData();
		} else {
			this.findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			if (dialog != null) {
				dialog.dismiss();
			}
			noNetDialog();
		}
	}

	// 加载数据
	private void initData() {
		// The list is replaced with an empty one before each load, so a failed retry leaves no
		// stale ranking behind.
		salesRandkList = new ArrayList<SalesRankBean>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Object obj = Tools.getObject("homepage/getproductsort", null,
						new SalesRankJson());
				// Only code 1 stores the parsed list; 2, 3 and 6 lead to the retry dialog and 5 to
				// a toast with the server's error text.
				if (Tools.responseValue == 1) {
					salesRandkList = (ArrayList<SalesRankBean>) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				lv = (ListView) findViewById(R.id.list);
				// With an empty result, the empty page is shown and the list is hidden, but the
				// adapter is still set below.
				if ((salesRandkList.size() == 0) || (salesRandkList == null)) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				saleRankAdapter = new SaleRankAdapter(salesRandkList, con, lv);
				lv.setAdapter(saleRankAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						Intent intent = new Intent();
						// Opens the detail page with the tapped product's code and name and
						// ispoint set to "0".
						intent.putExtra("ispoint", "0");
						intent.putExtra("productcode",
								salesRandkList.get(position).productcode);
						intent.putExtra("productName",
								salesRandkList.get(position).name);
						// 跳转到 商品详情
						subStartActivity(intent, ProductDetailActivity.class,
								yUtils.getSubActivityLabel(
										"ProductDetailActivity", true), false);
					}

				});

				break;
			case Constant.GET_TEXTDATA_ERROR:
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				Toast.makeText(SalesRankActivity.this, errorMesg,Toast.LENGTH_SHORT).show();
				break;
			case Constant.ISNOTNET:// 网络不可用
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:// 数据加载出错
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),getString(R.string.errorContent));
				}
				break;
			default:
				break;
			}

			// 关闭进度条
			if (dialog != null) {
				dialog.dismiss();
			}

		};
	};

	/**
	 * Retry checks the network again before reloading with a new wait dialog; with no network it
	 * routes through the handler's no-network case.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(SalesRankActivity.this)) {
							waitDialog();
							initData();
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
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void refresh(Object... param) {
		if (saleRankAdapter != null) {
			saleRankAdapter.notifyDataSetChanged();
		}
	}

	
}
