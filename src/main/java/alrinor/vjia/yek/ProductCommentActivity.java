/*
 * Pages product comments into a list view: initData fetches one page on a worker thread, the
 * handler brings the outcome back to the main thread, and refreshPage appends the rows and manages
 * the loading footer. currentPage, totalPage and canfresh are shared by the scroll listener, the
 * handler and the retry dialog. canfresh is false while a page is in flight and true once it is
 * shown or has failed, so scrolling cannot start two loads at once. A failed later page rolls
 * currentPage back so that the same page is asked for again.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.ProductCommentAdapter;
import alrinor.vjia.yek.bean.ProductComment;
import alrinor.vjia.yek.bean.ProductComments;
import alrinor.vjia.yek.json.ProductCommentJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

/**
 * 商品评论页面
 */
public class ProductCommentActivity extends BaseActivity {
	private ArrayList<ProductComment> list;
	private TextView title;
	private ListView lv;

	/** 当前页面 */
	private int currentPage = 1;
	private ProductCommentAdapter pca;
	private View loadView;
	private boolean canfresh;
	/**
	 * Page count from the last successful response; it stays 0 until the first page arrives, so
	 * currentPage < totalPage keeps the scroll listener idle until then.
	 */
	private int totalPage;
	private ProductComments productComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productcomment);
		this.title = (TextView) findViewById(R.id.title);
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		lv = (ListView) findViewById(R.id.list);
		list = new ArrayList<ProductComment>();
		pca = new ProductCommentAdapter(list, this);

		// The first page is in flight: the scroll listener waits until it is shown.
		canfresh = false;
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row, loading footer included, is on screen, e.g. first 5
				// plus visible 5 equals total 10. The page is advanced before the network check
				// and stepped back if the device is offline.
				if (((firstVisibleItem + visibleItemCount) == (totalItemCount))
						&& currentPage < totalPage && canfresh) {
					currentPage++;
					if (list != null && list.size() > 0 && lv != null) {
						if (Tools.isAccessNetwork(ProductCommentActivity.this)) {
							initData();
							canfresh = false;
						} else {
							currentPage--;
							noNetDialog();
						}
					}
				}
			}
		});
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			initData();
		}
	}

	/**
	 * Runs on the main thread after a successful fetch. On the first page the footer is added
	 * before setAdapter, and only when more pages follow; on the last page it is removed. So with
	 * totalPage 3 the footer appears with page 1 and goes with page 3.
	 */
	private void refreshPage() {
		if (productComments != null && productComments.getCommentList() != null
				&& productComments.getCommentList().size() > 0) {
			list.addAll(productComments.getCommentList());
			if (currentPage == 1) {

				if (currentPage != totalPage)
					lv.addFooterView(loadView);
				lv.setAdapter(pca);
			}
			if (currentPage == totalPage) {
				lv.removeFooterView(loadView);
			}
			title.setText(Html.fromHtml("商品评论"
					+ "<small>(" + productComments.totalcount + ")</small>"));
			pca.notifyDataSetChanged();

			// Scroll loading reopens only after the new rows are in the adapter.
			canfresh = true;
		} else {
			findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			title.setText(Html.fromHtml("商品评论" + "<small>(" + 0 + ")</small>"));
			lv.setVisibility(View.GONE);
		}

		if (list.size() == 0) {
			findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			title.setText(Html.fromHtml("商品评论" + "<small>(" + 0 + ")</small>"));
			lv.setVisibility(View.GONE);
		}

		// Tools.responseValue is read again here, and a value of 5 shows Tools.ERRORMESG in a
		// modal dialog.
		if (Tools.responseValue == 5) {
			AlertDialog dia = new AlertDialog.Builder(ProductCommentActivity.this)
					.setMessage(Tools.ERRORMESG)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).create();

			dia.show();
		}
	}

	/**
	 * productComments is replaced before the thread starts, and the worker then overwrites it with
	 * the parsed page. The request sends styleid from the intent and pageindex as currentPage in
	 * decimal, e.g. "2".
	 */
	void initData() {
		productComments = new ProductComments();
		Thread tr = new Thread(new Runnable() {

			public void run() {
				HashMap<String, String> keyValue = new HashMap<String, String>();
				keyValue.put("styleid", getIntent().getStringExtra("styleid"));
				keyValue.put("pageindex", new StringBuilder().append(
						currentPage).toString());
				Object obj = Tools.getObject("product/GetProductCommentList",
						keyValue, new ProductCommentJson());
				// Tools.responseValue picks the outcome: 1 is success, 2, 3 or 6 is a timeout, and
				// 5 carries a server message. Any other value posts nothing.
				if (Tools.responseValue == 1) {
					productComments = (ProductComments) obj;
					if (productComments != null) {
						totalPage = productComments.pagecount;
					}
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6
						|| Tools.responseValue == 3) {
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
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				refreshPage();
				break;
			case Constant.GET_TEXTDATA_ERROR:
				// A failed first page shows the empty page. A failed later page steps currentPage
				// back and reopens scrolling, so the same page is requested next time.
				if (currentPage == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				} else {
					currentPage--;
					canfresh = true;
				}
				Toast.makeText(ProductCommentActivity.this, errorMesg, Toast.LENGTH_SHORT).show();

				break;
			case Constant.ISNOTNET:
				if (currentPage == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (currentPage == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				} else {
					currentPage--;
					canfresh = true;
				}
				if (isLeave)
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				break;
			default:
				break;
			}

			// Every outcome closes the wait dialog, whichever branch ran.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * adb is reused, so each call replaces its title, message and buttons. Retry adds back the
	 * page the timeout branch took away: a timed-out page 2 left currentPage at 1, and retry sets
	 * it back to 2, closing scroll loading until the reply. With no rows yet, page 1 is simply
	 * requested again.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(ProductCommentActivity.this)) {
							if (list.size() > 0) {
								currentPage++;
								canfresh = false;
							}
							waitDialog();
							initData();
						} else {
							// An offline retry goes through the handler's no-network branch.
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
		// Redraws the rows each time the screen returns to the foreground.
		refresh("");
	}

	@Override
	public void refresh(Object... param) {
		if (pca != null) {
			pca.notifyDataSetChanged();
		}
	}

}
