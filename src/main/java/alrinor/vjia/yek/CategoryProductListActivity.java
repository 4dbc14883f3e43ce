/*
 * Shows a paged list of product styles fetched either for a category or for a search keyword, with
 * sorting by newness, price or sales and optional brand, colour and price filters. onCreate reads
 * the launch extras, initPage binds views and listeners, and initData resets to page one before
 * loadData fetches on a worker thread and posts the outcome to handler, which appends results
 * through freshList. Scrolling to the end fetches the next page, and currentPage, totalPageNum,
 * canfresh and mOldTime are shared by these steps to keep one page request in flight and drop
 * stale replies. Filter choices come back through DataBridge and are applied in onResume.
 */
package alrinor.vjia.yek;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.CategoryProductAdapter;
import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.ProductColor;
import alrinor.vjia.yek.bean.Products;
import alrinor.vjia.yek.bean.Sprice;
import alrinor.vjia.yek.bean.StyleBean;
import alrinor.vjia.yek.json.SearchStyleJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yPageInfo;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

public class CategoryProductListActivity extends BaseActivity {
	/**
	 * These three values pick the active sort tab and its arrow; they are not the codes sent to
	 * the server, which live in mSortType.
	 */
	private static final int IS_NEW = 0;
	private static final int PRICE = 1;
	private static final int SELL_NUM = 2;
	private int type = 0;
	/**
	 * Sort code sent as the "st" parameter: 0 for newest, 2 for sales, and 3 or 4 for the two
	 * price directions that repeated price clicks toggle between.
	 */
	private int mSortType = 0;
	private ListView lv;
	private RelativeLayout layout_search;
	private RelativeLayout relSift;
	private ImageView imageview_search;
	private TextView nullPage;
	private View loadView;
	private AutoCompleteTextView textview_search;
	private ArrayList<StyleBean> list;
	private RelativeLayout relPerson;
	private RelativeLayout relPrice;
	private RelativeLayout relSellNum;
	private ImageView imgPriceRank;
	private ImageView imageview_arrow1;
	private ImageView imageview_arrow2;
	private ImageView imageview_arrow3;
	private TextView title;
	private Products products;
	/**
	 * Set to the current time by initData; handler ignores any reply whose request started earlier
	 * than this.
	 */
	private long mOldTime = 0;// 判断刷加载的数据，废弃不符合要求的
	/**
	 * True when no page request is in flight. loadData clears it and freshList or a later-page
	 * error sets it again, so scrolling cannot start a second request for the same page.
	 */
	private boolean canfresh;

	/**
	 * Either productByList or productBySearch selects the request parameters in loadData; onStart
	 * and onPause also branch on it.
	 */
	private String commandFromTop;// 明确从哪里来的页面，作出不同的网络请求

	private String keyWord;
	private String cateId;

	private int currentPage = 1; // 当前请求的页数
	private int totalPageNum = 0; // 总页数

	private CategoryProductAdapter pca;

	private String mSelectBrandId = "";// 当前用于网络请求的品牌id
	private String mSelectColor = "";// 当前用于网络请求的颜色
	private String mSelectprice = "";// 当前用于网络请求的价格段

	private String mSelectBrandForView = "";// 当前用于展现的品牌名字
	private String mSelectColorForView = "";// 当前用于展现的颜色名字
	private String mSelectpriceForView = "";// 当前用于展现的价格段

	/**
	 * Index into the matching option list from the last response, or -1 when that filter is off.
	 */
	private int mBrandIndex = -1;
	private int mColorIndex = -1;
	private int mPriceIndex = -1;

	/**
	 * Replaced by each successful response and passed to the filter screen; onResume maps the
	 * returned indices through these lists.
	 */
	private ArrayList<BrandBean> brandBeans = null;
	private ArrayList<ProductColor> productColors = null;
	private ArrayList<Sprice> sprices = null;

	LinearLayout layout_sift_price;
	LinearLayout layout_sift_color;
	LinearLayout layout_sift_brand;

	TextView textview_sift_price;
	TextView textview_sift_color;
	TextView textview_sift_brand;

	RelativeLayout rel_close_price;
	RelativeLayout rel_close_color;
	RelativeLayout rel_close_brand;

	/**
	 * Ten search history slots mirrored in preferences under keys searchnote0 to searchnote9; an
	 * empty string marks an unused slot.
	 */
	String[] text_searchnotes = { "", "", "", "", "", "", "", "", "", "" };
	private InputMethodManager inputMethodManager;
	private boolean isInput = false;
	private String titleFromTop;// 标题内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorypruductlist);

		keyWord = getIntent().getStringExtra("keyword");
		commandFromTop = getIntent().getStringExtra("command");
		titleFromTop = getIntent().getStringExtra("title");
		cateId = getIntent().getStringExtra("cateid");

		initPage();
		initData();
	}

	/**
	 * Switches the active sort tab and then always reloads from page one. Clicking price while the
	 * code is 3 gives 4 and the down icon, clicking again gives 3; coming from any other sort code
	 * starts at 3.
	 */
	private void onRadioChecked(int flag) {
		switch (flag) {
		case IS_NEW:
			imageview_arrow1.setVisibility(View.VISIBLE);
			imageview_arrow2.setVisibility(View.GONE);
			imageview_arrow3.setVisibility(View.GONE);

			type = IS_NEW;
			mSortType = 0; // 0新品
			break;
		case PRICE:
			imageview_arrow1.setVisibility(View.GONE);
			imageview_arrow2.setVisibility(View.VISIBLE);
			imageview_arrow3.setVisibility(View.GONE);

			type = PRICE;
			if (mSortType == 3) {// 价格向下，排列
				mSortType = 4;
				imgPriceRank.setImageResource(R.drawable.price_down);
			} else if (mSortType == 4) {// 价格向上，排列
				mSortType = 3;
				imgPriceRank.setImageResource(R.drawable.price_up);
			} else {
				mSortType = 3;// 默认价格上升
				imgPriceRank.setImageResource(R.drawable.price_up);
			}
			break;
		case SELL_NUM:
			imageview_arrow1.setVisibility(View.GONE);
			imageview_arrow2.setVisibility(View.GONE);
			imageview_arrow3.setVisibility(View.VISIBLE);
			type = SELL_NUM;
			mSortType = 2; // 2销量
			break;
		default:
			break;
		}
		initData();
	}

	/**
	 * 初始化页面
	 * */
	private void initPage() {
		isInput = false;
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		yPageInfo.pageType = 5;
		loadView = getLayoutInflater().inflate(R.layout.loading, null);

		title = (TextView) findViewById(R.id.title);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		textview_search = (AutoCompleteTextView) findViewById(R.id.textview_search);
		imageview_search = (ImageView) findViewById(R.id.imageview_search);
		imgPriceRank = (ImageView) findViewById(R.id.imgPriceRank);
		relSift = (RelativeLayout) findViewById(R.id.relSift);

		layout_sift_price = (LinearLayout) findViewById(R.id.layout_sift_price);
		layout_sift_color = (LinearLayout) findViewById(R.id.layout_sift_color);
		layout_sift_brand = (LinearLayout) findViewById(R.id.layout_sift_brand);

		textview_sift_price = (TextView) findViewById(R.id.textview_sift_price);
		textview_sift_color = (TextView) findViewById(R.id.textview_sift_color);
		textview_sift_brand = (TextView) findViewById(R.id.textview_sift_brand);

		rel_close_price = (RelativeLayout) findViewById(R.id.rel_close_price);
		rel_close_color = (RelativeLayout) findViewById(R.id.rel_close_color);
		rel_close_brand = (RelativeLayout) findViewById(R.id.rel_close_brand);

		lv = (ListView) findViewById(R.id.list);
		nullPage = (TextView) findViewById(R.id.nullpage);
		imageview_arrow1 = (ImageView) findViewById(R.id.imageview_arrow1);
		imageview_arrow2 = (ImageView) findViewById(R.id.imageview_arrow2);
		imageview_arrow3 = (ImageView) findViewById(R.id.imageview_arrow3);

		relPerson = (RelativeLayout) findViewById(R.id.relPerson);
		relPrice = (RelativeLayout) findViewById(R.id.relPrice);
		relSellNum = (RelativeLayout) findViewById(R.id.relSellNum);

		rel_close_price.setOnClickListener(ocl);
		rel_close_color.setOnClickListener(ocl);
		rel_close_brand.setOnClickListener(ocl);

		imageview_search.setOnClickListener(ocl);
		relSift.setOnClickListener(ocl);
		relPerson.setOnClickListener(ocl);
		relPrice.setOnClickListener(ocl);
		relSellNum.setOnClickListener(ocl);

		// The search bar shows only when a keyword came with the launch intent, and it is
		// prefilled with that keyword.
		if ((keyWord == null) || (keyWord.length() == 0)) {
			layout_search.setVisibility(View.GONE);
		} else {
			layout_search.setVisibility(View.VISIBLE);
			textview_search.setText(keyWord);
		}

		for (int i = 0; i < text_searchnotes.length; i++) {
			text_searchnotes[i] = pref.getString("searchnote" + i, "");
		}

		// Any change to the search text marks the input as active and forces the soft keyboard
		// open.
		textview_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isInput = true;
				inputMethodManager.showSoftInput(textview_search, InputMethodManager.SHOW_FORCED);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		// A tap on the field toggles the keyboard, using isInput to remember whether it is
		// currently shown.
		textview_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isInput == false) {
					isInput = true;
					inputMethodManager.showSoftInput(textview_search, InputMethodManager.SHOW_FORCED);
				} else {
					isInput = false;
					inputMethodManager.hideSoftInputFromWindow(textview_search.getWindowToken(), 0);
				}
			}
		});

		title.setText(titleFromTop);

		list = new ArrayList<StyleBean>();
		pca = new CategoryProductAdapter(list, this, lv);

		canfresh = true;
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last visible row is the last row of the list, the loading footer included
				// when present. A next page is requested only when pages remain, no request is
				// pending and the list already holds results; without network the page number is
				// rolled back so the same page is asked for again later.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPageNum && canfresh && (list != null) && (list.size() > 0) && (lv != null)) {
						currentPage++;
						if (Tools.isAccessNetwork(CategoryProductListActivity.this)) {
							loadData();
						} else {
							currentPage--;
							noNetDialog();
						}
					}
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The bound excludes the loading footer row, which sits after the last product.
				if (position < list.size()) {
					Intent intent = new Intent();
					intent.putExtra("ispoint", list.get(position).defaultProduct.isIspoint());
					intent.putExtra("productcode", list.get(position).defaultProduct.getProductcode());
					intent.putExtra("colligationscore", list.get(position).colligationscore);

					subStartActivity(intent, ProductDetailActivity.class, yUtils.getSubActivityLabel("ProductDetailActivity", true), false);

				}
			}
		});
	}

	/**
	 * 对搜索历史记录进行保存
	 * */
	private void saveSearchWord(String word) {
		// Keeps the history ordered oldest first, with the most recent word in the last used slot.
		int usedCount = 0;
		for (int i = 0; i < text_searchnotes.length; i++) {
			if (!text_searchnotes[i].equals("")) {
				++usedCount;
			}
		}
		int length = text_searchnotes.length;
		int n = -1;
		boolean isEqual = false;
		SharedPreferences.Editor editor = pref.edit();

		// 判断是否是新搜索的记录
		for (int i = 0; i < length; i++) {
			if (word.equals(text_searchnotes[i])) {
				isEqual = true;
				n = i;
				break;
			} else if (text_searchnotes[i].equals("")) {
				n = i;
				break;
			}
		}
		// Example with slots a, b, c then empty: saving a gives n 0, the loop moves b and c down,
		// reaches the empty slot at index 2 and writes a there, giving b, c, a. A word already in
		// the last slot stays where it is.
		if (isEqual && (n != length - 1)) {
			// 已有的记录移到最后，没有空位时放在末尾
			int from = n;
			n = length - 1;
			for (int i = from; i < length - 1; i++) {
				text_searchnotes[i] = text_searchnotes[i + 1];
				if (text_searchnotes[i].equals("")) {
					n = i;
					break;
				}
			}
		} else if (n == -1) {
			for (int i = 0; i < text_searchnotes.length - 1; i++) {
				text_searchnotes[i] = text_searchnotes[i + 1];
			}
			n = length - 1;
		}
		text_searchnotes[n] = word;

		for (int i = 0; i < length; i++) {
			editor.putString("searchnote" + i, text_searchnotes[i]);
		}
		editor.commit();
	}

	private void loadData() {
		// Cleared before the thread starts so the scroll and sort handlers see a request in
		// flight.
		canfresh = false;
		products = new Products();
		Thread tr = new Thread(new Runnable() {
			public void run() {
				// The start time travels with the result so handler can discard replies from
				// requests started before the last initData.
				long time = System.currentTimeMillis();
				HashMap<String, String> requestData = new HashMap<String, String>();

				// Filters are sent only when set; an empty string leaves the parameter out.
				if (mSelectBrandId != null && mSelectBrandId.length() > 0) {
					requestData.put("brandid", Tools.isNull(mSelectBrandId));
				}

				if (mSelectColor != null && mSelectColor.length() > 0) {
					requestData.put("co", Tools.isNull(mSelectColor));
				}

				if (mSelectprice != null && mSelectprice.length() > 0) {
					requestData.put("sp", Tools.isNull(mSelectprice));
				}

				// Category lists send cateid and search lists send keyWord, both with the sort
				// code and page number; any other command sends only the filter parameters.
				if (commandFromTop.equals("productByList")) {
					requestData.put("cateid", Tools.isNull(cateId + ""));
					requestData.put("st", Tools.isNull(mSortType + ""));
					requestData.put("pi", Tools.isNull(currentPage + ""));
				} else if (commandFromTop.equals("productBySearch")) {
					requestData.put("keyWord", Tools.isNull(keyWord));
					requestData.put("pi", Tools.isNull(currentPage + ""));
					requestData.put("st", Tools.isNull(mSortType + ""));
				}

				Object obj = Tools.getObject("product/SearchStyle", requestData, new SearchStyleJson());
				// Result codes: 1 posts 100 with the start time and the products, 2, 3 and 6 post
				// 105, and 5 posts 101 with the server's message. Other codes post nothing.
				if (Tools.responseValue == 1) {
					Message msg = handler.obtainMessage();
					msg.what = Constant.GET_TEXTDATA_OK;
					msg.obj = new Object[] { time, obj };
					handler.sendMessage(msg);
				} else if ((Tools.responseValue == 2) || (Tools.responseValue == 6) || (Tools.responseValue == 3)) {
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
	 * Created with the activity on the main thread, so results posted by the worker thread are
	 * applied to the list and views here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				long time = (Long) ((Object[]) msg.obj)[0];
				// Example: a page two request starts at 900 ms, then a filter change calls
				// initData at 1000 ms; the page two reply carries 900 and is dropped, so it cannot
				// append to the freshly cleared list.
				if (time >= mOldTime) {
					products = (Products) ((Object[]) msg.obj)[1];
					freshList();
				}
				break;
			case Constant.ISNOTNET:
				if (currentPage == 1) {
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// A failed first page shows the empty page with a zero count; a failed later page
				// rolls currentPage back and allows paging again so scrolling retries that page.
				if (currentPage == 1) {
					nullPage.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					title.setText(Html.fromHtml(titleFromTop + "<small>（" + 0 + "款）</small>"));
				} else {
					currentPage--;
					canfresh = true;
				}
				// The retry dialog is shown only when isLeave is set.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR:
				if (currentPage == 1) {
					nullPage.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					title.setText(Html.fromHtml(titleFromTop + "<small>（" + 0 + "款）</small>"));
				} else {
					currentPage--;
					canfresh = true;
				}
				Toast.makeText(CategoryProductListActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Every message, a stale reply included, ends with the wait dialog dismissed.
			if (dialog != null)
				dialog.dismiss();
		}
	};

	private View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			// Every click first hides the keyboard and resets isInput.
			isInput = false;
			inputMethodManager.hideSoftInputFromWindow(textview_search.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.imageview_search:
				keyWord = textview_search.getText().toString();
				// An empty search shows an error on the field and keeps the current results.
				if (keyWord.equals("")) {
					textview_search.setError("请输入搜索关键词！");
				} else {
					saveSearchWord(keyWord);
					// The search is recorded in history and logged as the keyword followed by "|0"
					// before reloading from page one.
					String param = keyWord + "|0";
					EventHelp.eventClick(CategoryProductListActivity.this, param, "SearchClick");
					initData();
				}
				break;
			case R.id.relSift:

				// The filter screen receives the current request values and the option lists from
				// the latest response.
				Intent intent = new Intent();
				intent.putExtra("selectColor", mSelectColor);
				intent.putExtra("selectPrice", mSelectprice);
				intent.putExtra("selectBrand", mSelectBrandId);
				intent.putExtra("sprice", sprices);
				intent.putExtra("brand", brandBeans);
				intent.putExtra("color", productColors);

				subStartActivity(intent, SiftActivity.class, yUtils.getSubActivityLabel("SiftActivity", true), false);
				break;
			case R.id.relPerson:
				// Clicking the active tab while a request is pending is ignored, so repeated taps
				// don't queue reloads; a different tab always reloads.
				if (type != IS_NEW || canfresh) {
					onRadioChecked(IS_NEW);
				}
				break;
			case R.id.relPrice:
				if (type != PRICE || canfresh) {
					onRadioChecked(PRICE);
				}
				break;
			case R.id.relSellNum:
				if (type != SELL_NUM || canfresh) {
					onRadioChecked(SELL_NUM);
				}
				break;
			// 选择完品牌，价格段，颜色去掉的关闭按钮
			case R.id.rel_close_price:
				// Each close button clears one filter, stores -1 under its key in this activity's
				// intent and reloads from page one.
				layout_sift_price.setVisibility(View.GONE);
				mSelectprice = "";
				mPriceIndex = -1;
				getIntent().putExtra("select_price", mPriceIndex);
				initData();
				break;
			case R.id.rel_close_color:
				layout_sift_color.setVisibility(View.GONE);
				mSelectColor = "";
				mColorIndex = -1;
				getIntent().putExtra("select_color", mColorIndex);
				initData();
				break;
			case R.id.rel_close_brand:
				layout_sift_brand.setVisibility(View.GONE);
				mSelectBrandId = "";
				mBrandIndex = -1;
				getIntent().putExtra("select_brand", mBrandIndex);
				initData();
				break;
			default:
				yLog.e("msg", "default");
				break;
			}
		}
	};

	/**
	 * 根据加载结果刷新列表
	 * */
	private void freshList() {
		// Rows are appended only when the response carries a non-empty total count; otherwise the
		// list is left as it was.
		if ((products != null) && products.totalcount != null && !"".equals(products.totalcount)) {
			findViewById(R.id.nullpage).setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

			totalPageNum = products.totalpages;
			list.addAll(products.styles);
			productColors = products.productColors;
			brandBeans = products.brands;
			sprices = products.sprices;

			// On page one the footer is added before setAdapter when more pages follow. Example
			// with three pages: page one adds it, page two keeps it, page three removes it; with a
			// single page it is never added.
			if (currentPage == 1) {
				if (currentPage != totalPageNum) {
					lv.addFooterView(loadView);
				}
				lv.setAdapter(pca);
			}

			if (currentPage == totalPageNum) {
				lv.removeFooterView(loadView);
			}
			pca.notifyDataSetChanged();
			canfresh = true;
		}
		// The empty page and zero count depend only on the list content, so a first page without
		// rows shows the empty page.
		if ((list == null) || list.size() == 0) {// 现在是显示为空
			nullPage.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			title.setText(Html.fromHtml(titleFromTop + "<small>（" + 0 + "款）</small>"));
		} else {// 现在显示不为空
			nullPage.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// The total count goes into the title only on page one, since later pages add to the
			// same result set.
			if ((currentPage == 1) && (products != null)) {
				title.setText(Html.fromHtml(titleFromTop + "<small>（" + products.totalcount + "款）</small>"));
			}
		}

		if (dialog != null)
			dialog.dismiss();
	}

	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);

		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Retry asks again for the page that failed without clearing the list. With no
				// network it shows the no-network state through message 104.
				if (Tools.isAccessNetwork(CategoryProductListActivity.this)) {
					// After a failed later page the handler rolled currentPage back, so a
					// non-empty list means the next page is asked for again; with an empty list
					// the page stays at one.
					if (list.size() > 0) {
						currentPage++;
					}
					waitDialog();
					loadData();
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

	/**
	 * 刷新列表信息（进入列表信息，查看列表信息，点击搜索）
	 * */
	private void initData() {
		// The title is reset to a zero count, rows are cleared and mOldTime is stamped before any
		// new request, so replies to older requests fail the time check in handler.
		title.setText(Html.fromHtml(titleFromTop + "<small>（" + 0 + "款）</small>"));
		list.clear();
		mOldTime = System.currentTimeMillis();
		// The check uses the old page number: once the last page was reached, freshList has
		// already removed the footer. currentPage is reset to one only after this.
		if (currentPage != totalPageNum) {
			lv.removeFooterView(loadView);
		}
		waitDialog();
		currentPage = 1;
		if (Tools.isAccessNetwork(this)) {
			loadData();
		} else {
			if (currentPage == 1) {
				nullPage.setVisibility(View.VISIBLE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			noNetDialog();
		}
	}

	@Override
	public void refresh(Object... param) {
		// Redraws the current rows without any request.
		if (pca != null) {
			pca.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking differs by mode: category lists log with an empty label, and other lists log
		// the keyword under the search result screen name.
		if (commandFromTop.equals("productByList")) {
			EventHelp.eventDirect(this, "");
		} else {
			EventHelp.eventDirect(this, keyWord, "SearchResultListActivity");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (commandFromTop.equals("productByList")) {
			EventHelp.setPreviousActivitytId(this);
		} else {
			EventHelp.setPreviousActivitytId(this, "SearchResultListActivity");
		}
		isInput = false;
		inputMethodManager.hideSoftInputFromWindow(textview_search.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The result code is read and reset to 0 at once, so one filter result is applied only
		// once; any other code leaves filters and rows untouched.
		int resultCode = DataBridge.resultCode;
		DataBridge.resultCode = 0;
		if (resultCode != 101) {
			return;
		}
		mPriceIndex = DataBridge.priceIndex;
		mColorIndex = DataBridge.colorIndex;
		mBrandIndex = DataBridge.brandIndex;

		// A non-negative index picks the request and display values from the option list of the
		// latest response; a negative index or a missing list clears that filter and hides its
		// label.
		if (mPriceIndex >= 0 && sprices != null && sprices.size() != 0) {
			mSelectpriceForView = sprices.get(mPriceIndex).sprice;
			mSelectprice = sprices.get(mPriceIndex).stylesprice;

			layout_sift_price.setVisibility(View.VISIBLE);
			textview_sift_price.setText(mSelectpriceForView);
		} else {
			layout_sift_price.setVisibility(View.GONE);
			mSelectpriceForView = "";
			mSelectprice = "";
		}

		if (mColorIndex >= 0 && productColors != null && productColors.size() != 0) {
			mSelectColor = productColors.get(mColorIndex).stylecolor;
			mSelectColorForView = productColors.get(mColorIndex).color;

			layout_sift_color.setVisibility(View.VISIBLE);
			textview_sift_color.setText(mSelectColorForView);
		} else {
			layout_sift_color.setVisibility(View.GONE);
			mSelectColor = "";
			mSelectColorForView = "";
		}
		if (mBrandIndex >= 0 && brandBeans != null && brandBeans.size() != 0) {
			mSelectBrandId = brandBeans.get(mBrandIndex).brandid;
			mSelectBrandForView = brandBeans.get(mBrandIndex).name;

			layout_sift_brand.setVisibility(View.VISIBLE);
			textview_sift_brand.setText(mSelectBrandForView);
		} else {
			mSelectBrandId = "";
			mSelectBrandForView = "";
			layout_sift_brand.setVisibility(View.GONE);
		}
		// Any filter result reloads from page one with the new filters.
		initData();
	}
}
