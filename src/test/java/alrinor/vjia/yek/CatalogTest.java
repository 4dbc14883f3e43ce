/*
 * Robolectric tests drive the app from its home page through the catalogue pages, checking list
 * rows, titles, dialogs and the intent extras each tap sends. Every test starts with home(), then
 * moves by tapping real views. page() polls until GuidPage shows an activity of the wanted class,
 * and rows() keeps scrolling a list to its end until it holds exactly n rows, so paged loads
 * happen the way a user's scrolling causes them. Server answers are bent per test by
 * ProductTest.Down or FlakyQuestions, which swaps a handler in ShopServer's routes map and puts it
 * back on close. AppHarness.network switches connectivity, and a test that turns it off turns it
 * back on itself.
 */
package alrinor.vjia.yek;

import static alrinor.vjia.yek.AppHarness.current;
import static alrinor.vjia.yek.AppHarness.texts;
import static alrinor.vjia.yek.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.base.BrandView;
import alrinor.vjia.yek.bean.NewProductBean;
import alrinor.vjia.yek.tools.yUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import shop.stub.ShopServer;

/** Browsing the catalogue: categories, product lists, filters, search, hot sale, new products, brands, topics, events, Q&A. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	/**
	 * Product names shared by many assertions. They pass only while these match the names the
	 * server's catalogue returns.
	 */
	static final String TEE = "男士纯棉圆领短袖T恤", STRIPES = "男士海魂条纹短袖T恤", SHIRT = "男士牛津纺长袖衬衫", TROUSERS = "男士休闲直筒长裤",
			BEDDING = "纯棉斜纹床品四件套", TOWEL = "加厚纯棉浴巾";

	// ---------------------------------------------------------------- jobs

	@Test
	public void categoriesShowInSortOrderOneOpenAtATimeAndASubcategoryOpensItsList() {
		// home() returns only after the home list has an adapter and at least one drawn row, so
		// tapping its rows is possible at once.
		GuidPage guid = home();
		// the sort list still names a category the list no longer has
		ProductTest.Down gone = new ProductTest.Down("product/getcategorylist", h -> r -> {
			// h is the route's normal handler and r the request. The normal answer is built first
			// and then changed in place, so everything else about the category list stays as the
			// server gives it.
			JSONObject answer = (JSONObject) h.handle(r);
			ShopServer.root(answer).getJSONObject("data").getJSONArray("catesort")
					.put(new JSONObject().put("cateid", "50").put("categoryname", "童装").put("number", 5));
			return answer;
		});
		// With only a path, Down makes the first load fail: retry() below waits for the error
		// dialog, closes this Down, and taps retry so the reload goes through gone.
		ProductTest.Down down = new ProductTest.Down("product/getcategorylist");
		tap(homeList(guid), 4); // 全部分类
		CategoryActivity page = page(guid, CategoryActivity.class);
		retry(page, down);
		// The listview frame holds the expandable list as child 0 and, as child 1, a header that
		// shows the name of the open group.
		ViewGroup frame = (ViewGroup) page.findViewById(R.id.listview);
		final ExpandableListView groups = (ExpandableListView) frame.getChildAt(0);
		View header = frame.getChildAt(1);
		// Waits for both four groups in the adapter and four drawn group views, so texts() reads
		// every name. The extra sort entry with cateid 50 must not add a fifth group.
		waitFor(() -> groups.getCount() == 4 && groups.getChildCount() == 4);
		gone.close();
		// The loading spinner opened for the retry must be dismissed once the data has arrived.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // the retry's spinner went with the load
		assertEquals(Arrays.asList("女装", "男装", "家居", "鞋包"), texts(groups));
		tap(groups, 1);
		assertTrue(groups.isGroupExpanded(1));
		assertEquals(Arrays.asList("男装"), texts(header));
		// Opening group 0 collapses group 1, so at most one group is open at a time.
		tap(groups, 0);
		assertTrue(groups.isGroupExpanded(0));
		assertFalse(groups.isGroupExpanded(1));
		assertEquals(Arrays.asList("女装"), texts(header));
		// With group 0 open, flat position 2 lands on one of its children rather than on a group,
		// so this opens a subcategory list whose cateid is checked next.
		tap(groups, 2); // 半身裙
		CategoryProductListActivity list = page(guid, CategoryProductListActivity.class);
		assertEquals("22", list.getIntent().getStringExtra("cateid"));
		assertEquals(Arrays.asList("女士高腰A字半身裙"), rows(list, 1));
		// The title is the category name followed by the product count in brackets.
		assertEquals("半身裙（1款）", title(list));
	}

	@Test
	public void productListShowsCountRowsAndPagesAndSortsAndOpensTheProduct() {
		GuidPage guid = home();
		Gallery brands = (Gallery) current(guid).findViewById(R.id.top_brand);
		// A Gallery item click with a null view opens the first brand strip entry's product list.
		brands.performItemClick(null, 0, 0); // 艾尚, three styles on two pages
		// the end of the first page shows while the network is away: the second comes once it is back
		AppHarness.network(false);
		CategoryProductListActivity page = page(guid, CategoryProductListActivity.class);
		// The notice shows once the list reaches the end of page 1 and cannot ask for page 2.
		noNetDialog(page);
		AppHarness.network(true);
		// rows() scrolls to the last row on every poll, so with the network back the next scroll
		// asks for page 2 and the list grows to three rows.
		assertEquals(Arrays.asList(TEE, BEDDING, TOWEL), rows(page, 3));
		assertEquals("艾尚（3款）", title(page));
		View row = row(page, 0);
		assertEquals("3 种", text(row, R.id.colornum));
		assertEquals("￥129.00 ", text(row, R.id.price));
		// "￥129.00 " is eight characters (currency sign, six digits and point, trailing space), so
		// a span search over 0 to 8 finds exactly one strikethrough covering the whole original
		// price.
		assertEquals(1, ((Spanned) ((TextView) row.findViewById(R.id.price)).getText()).getSpans(0, 8, StrikethroughSpan.class).length);
		assertEquals("￥59.00", text(row, R.id.saleprice));

		// The first tap on price sorts ascending and shows the price_up icon. The second tap
		// reverses the order and switches to price_down.
		page.findViewById(R.id.relPrice).performClick();
		assertEquals(Arrays.asList(TOWEL, TEE, BEDDING), rows(page, 3));
		assertEquals(R.drawable.price_up, shadowOf(((ImageView) page.findViewById(R.id.imgPriceRank)).getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.relPrice).performClick();
		assertEquals(Arrays.asList(BEDDING, TEE, TOWEL), rows(page, 3));
		assertEquals(R.drawable.price_down, shadowOf(((ImageView) page.findViewById(R.id.imgPriceRank)).getDrawable()).getCreatedFromResId());
		// Sorting by sales and then by relPerson reorders the same three rows without reloading
		// them; relPerson gives back the list's first order.
		page.findViewById(R.id.relSellNum).performClick();
		assertEquals(Arrays.asList(TOWEL, TEE, BEDDING), rows(page, 3));
		page.findViewById(R.id.relPerson).performClick();
		assertEquals(Arrays.asList(TEE, BEDDING, TOWEL), rows(page, 3));

		// In the relPerson order, row 1 is the bedding set, whose product code is 100801.
		assertEquals("100801", productOpened(guid, () -> tap((ListView) page.findViewById(R.id.list), 1)));
	}

	@Test
	public void filtersNarrowTheListShowAsChipsAndClosingAChipRemovesThatFilter() {
		GuidPage guid = home();
		tap(homeList(guid), 2); // 男装精选
		CategoryProductListActivity list = page(guid, CategoryProductListActivity.class);
		// Waits for all four rows before opening the filter page, so the filter later narrows a
		// fully loaded list.
		rows(list, 4);
		list.findViewById(R.id.relSift).performClick();
		SiftActivity sift = page(guid, SiftActivity.class);
		sift.findViewById(R.id.layout_color).performClick();
		// choices() reads the items of the most recent alert dialog. Item 0 is the "all" choice,
		// so choose(1) picks the first real colour.
		assertEquals(Arrays.asList("全部", "白色", "黑色", "灰色", "蓝色", "红色", "浅蓝色", "卡其色"), choices());
		choose(1);
		sift.findViewById(R.id.layout_price).performClick();
		assertEquals(Arrays.asList("全部", "0-99元", "100-199元"), choices());
		choose(2);
		// The filter page now shows each chosen value beside its label, and brand is still at its
		// "all" choice.
		assertEquals(Arrays.asList("价格", "100-199元", "颜色", "白色", "品牌", "全部", "确定"), texts(sift.getWindow().getDecorView()));
		// Confirming returns to the list page and reloads it with both filters.
		sift.findViewById(R.id.layout_sift).performClick();

		assertEquals(Arrays.asList(SHIRT), rows(page(guid, CategoryProductListActivity.class), 1));
		assertEquals("100-199元", text(list.getWindow().getDecorView(), R.id.textview_sift_price));
		assertEquals("白色", text(list.getWindow().getDecorView(), R.id.textview_sift_color));
		// Closing the price chip drops only the price filter. The colour stays, so both white
		// items show and the price chip is hidden.
		list.findViewById(R.id.rel_close_price).performClick();
		assertEquals(Arrays.asList(TEE, SHIRT), rows(list, 2));
		assertEquals(View.GONE, list.findViewById(R.id.layout_sift_price).getVisibility());

		// A second filter round keeps the earlier colour and adds a brand, so the colour chip
		// stays visible.
		list.findViewById(R.id.relSift).performClick();
		page(guid, SiftActivity.class).findViewById(R.id.layout_brand).performClick();
		assertEquals(Arrays.asList("全部", "艾尚", "博雅"), choices());
		choose(2);
		current(guid).findViewById(R.id.layout_sift).performClick();
		assertEquals(Arrays.asList(SHIRT), rows(page(guid, CategoryProductListActivity.class), 1));
		assertEquals("博雅", text(list.getWindow().getDecorView(), R.id.textview_sift_brand));
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_sift_color).getVisibility());
	}

	@Test
	public void aKeywordListSearchesAgainFromItsBarAndSavesTheWord() {
		GuidPage guid = home();
		guid.findViewById(R.id.search).performClick();
		SearchActivity search = page(guid, SearchActivity.class);
		((EditText) search.findViewById(R.id.textview_search)).setText("休闲鞋");
		// Searching opens a product list for the keyword; that list's own search bar is pre-filled
		// with the word.
		search.findViewById(R.id.imageview_search).performClick();
		CategoryProductListActivity list = page(guid, CategoryProductListActivity.class);
		assertEquals(Arrays.asList("男士帆布休闲鞋", "女士平底单鞋"), rows(list, 2));
		EditText bar = (EditText) list.findViewById(R.id.textview_search);
		assertEquals("休闲鞋", bar.getText().toString());

		bar.setText("衬衫");
		// Searching from the list's bar reloads the same page instance, which is why list is still
		// used for the rows.
		list.findViewById(R.id.imageview_search).performClick();
		assertEquals(Arrays.asList(SHIRT), rows(list, 1));
		// The searched word is saved under searchnote1 in the publicfile preferences.
		assertEquals("衬衫", prefs("searchnote1"));
		bar.setText("");
		list.findViewById(R.id.imageview_search).performClick();
		assertEquals("请输入搜索关键词！", String.valueOf(bar.getError()));
		// prefs() gives "" for an absent key too, so this shows only that no word was saved under
		// searchnote2.
		assertEquals("", prefs("searchnote2"));
	}

	@Test
	public void searchTabShowsHotWordsAndHistoryAndSearchesTypedOrTappedWords() {
		GuidPage guid = home();
		guid.findViewById(R.id.search).performClick();
		SearchActivity search = page(guid, SearchActivity.class);
		final TextView first = (TextView) search.findViewById(R.id.textview1);
		// Hot words arrive after the page opens, so the test waits until the first slot has text
		// before reading all of them.
		waitFor(() -> first.getText().length() > 0);
		// subList(1, 11) skips the page's first text and takes the ten hot-word slots.
		assertEquals(Arrays.asList("T恤", "连衣裙", "衬衫", "长裤", "半身裙", "针织衫", "四件套", "浴巾", "休闲鞋", "双肩包"),
				texts(search.getWindow().getDecorView()).subList(1, 11));
		// Ten hot words fill ten slots, so the eleventh slot stays invisible. With no search
		// history yet, the history section is hidden.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.textview11).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.layout_searchnote).getVisibility());

		EditText box = (EditText) search.findViewById(R.id.textview_search);
		// An empty keyword sets an error on the box and opens no new page.
		search.findViewById(R.id.imageview_search).performClick();
		assertEquals("请输入搜索关键词！", String.valueOf(box.getError()));
		assertTrue(current(guid) instanceof SearchActivity);

		search.findViewById(R.id.textview2).performClick(); // 连衣裙
		assertEquals(Arrays.asList("女士碎花雪纺连衣裙"), rows(page(guid, CategoryProductListActivity.class), 1));
		back(guid);
		// box belongs to the same SearchActivity that back() returned to, so page() only waits for
		// it to be shown again.
		box.setText("衬衫");
		page(guid, SearchActivity.class).findViewById(R.id.imageview_search).performClick();
		assertEquals("衬衫", page(guid, CategoryProductListActivity.class).getIntent().getStringExtra("keyword"));
		back(guid);
		page(guid, SearchActivity.class);
		// History lists the latest search first, and the section's first text is skipped. The
		// shirt search came after the dress search.
		assertEquals(Arrays.asList("衬衫", "连衣裙"), texts(search.findViewById(R.id.layout_searchnote)).subList(1, 3));
		// textview22 is the second history entry, and tapping it searches that word again.
		search.findViewById(R.id.textview22).performClick();
		assertEquals("连衣裙", page(guid, CategoryProductListActivity.class).getIntent().getStringExtra("keyword"));
		back(guid);

		// Deleting the history hides the section and clears searchnote0.
		page(guid, SearchActivity.class).findViewById(R.id.imageview_deletenote).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.layout_searchnote).getVisibility());
		assertEquals("", prefs("searchnote0"));
	}

	@Test
	public void hotSaleShowsThreeTabsRetriesAfterAFailureAndOpensTheProduct() {
		GuidPage guid = home();
		// This Down makes the first hot-sale load fail so that retry() can test the error dialog's
		// retry path.
		ProductTest.Down down = new ProductTest.Down("homepage/gethotsale");
		tap(homeList(guid), 0); // 热卖单品
		HotSaleActivity page = page(guid, HotSaleActivity.class);
		retry(page, down);

		ListView list = (ListView) page.findViewById(R.id.listView);
		// The first tab is shown on open. relFemale and relHome each swap in their own list.
		assertEquals(Arrays.asList(TEE, STRIPES, SHIRT, TROUSERS), rows(list, R.id.name, 4));
		page.findViewById(R.id.relFemale).performClick();
		assertEquals(Arrays.asList("女士碎花雪纺连衣裙", "女士高腰A字半身裙", "女士V领针织开衫"), rows(list, R.id.name, 3));
		page.findViewById(R.id.relHome).performClick();
		assertEquals(Arrays.asList(TOWEL, BEDDING), rows(list, R.id.name, 2));
		assertEquals("100901", productOpened(guid, () -> tap(list, 0)));
	}

	@Test
	public void newProductsShowTodayYesterdayAndEarlierPageByPage() throws Exception {
		GuidPage guid = home();
		tap(homeList(guid), 1); // 新品上架
		NewProductActivity page = page(guid, NewProductActivity.class);
		ListView list = (ListView) page.findViewById(R.id.list);
		assertEquals(Arrays.asList(TEE, "女士碎花雪纺连衣裙", BEDDING), rows(list, R.id.name, 3));
		// Reads the page's private newproducts field to get the dates it received. The yesterday
		// and before dates must be one and two days before today in ISO form.
		NewProductBean days = ReflectionHelpers.getField(page, "newproducts");
		LocalDate today = LocalDate.parse(days.today);
		assertEquals(Arrays.asList(today.minusDays(1).toString(), today.minusDays(2).toString()), Arrays.asList(days.yesterday, days.before));
		// yesterday is tapped while today's list is still on its way: only yesterday's shows
		CountDownLatch asked = new CountDownLatch(1);
		// A request with whatDate "-1" opens the latch and then sleeps 500 ms before being
		// answered. Closing this Down at the end of the try block restores the route.
		try (ProductTest.Down slow = new ProductTest.Down("homepage/getproductlistbydate", h -> r -> {
			if (r.get("whatDate").equals("-1")) {
				asked.countDown();
				Thread.sleep(500);
			}
			return h.handle(r);
		})) {
			page.findViewById(R.id.relToday).performClick();
			// await returns once such a request has reached the server, or after five seconds; its
			// result is ignored.
			asked.await(5, TimeUnit.SECONDS);
			// This tap lands while the delayed answer is still pending, so the list must end with
			// yesterday's rows and not with the late answer.
			page.findViewById(R.id.relYesterday).performClick();
			assertEquals(Arrays.asList(STRIPES, "女士高腰A字半身裙", "男士帆布休闲鞋"), rows(list, R.id.name, 3));
		}
		// relMore loads the earlier products. rows() scrolls through every page until all six rows
		// are there.
		page.findViewById(R.id.relMore).performClick();
		assertEquals(Arrays.asList(SHIRT, "大容量休闲双肩包", TROUSERS, "女士V领针织开衫", TOWEL, "女士平底单鞋"),
				rows(list, R.id.name, 6));
		assertEquals("100301", productOpened(guid, () -> tap(list, 0)));
	}

	@Test
	public void brandTabListsBrandsAToZInWordsAndPicturesJumpsByLetterAndOpensABrand() {
		GuidPage guid = home();
		// an answer whose data can't be read: the page says so, and its retry loads the brands
		ProductTest.Down down = new ProductTest.Down("homepage/GetProductListbyTopic", h -> r -> {
			// The answer has data as an empty string instead of readable content, so the page
			// shows its error dialog and retry() tests the reload.
			JSONObject answer = ShopServer.ok("", null);
			ShopServer.root(answer).put("data", "");
			return answer;
		});
		guid.findViewById(R.id.brand).performClick();
		BrandActivity page = page(guid, BrandActivity.class);
		retry(page, down);
		final ListView list = (ListView) page.findViewById(R.id.brand_list);
		// One row per letter gives 26. The wait also needs a drawn child so that the first row can
		// be read.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 26 && list.getChildCount() > 0);
		assertEquals(Arrays.asList("A", "(2)"), texts(list.getChildAt(0)));

		// a touch on each letter drawn on the bar shows that letter
		View bar = page.findViewById(R.id.brand_azLayout);
		for (char c = 'A'; c <= 'Z'; c++) {
			// MotionEvent.obtain takes down time, event time, action, x, y and meta state. y is
			// the letter's centre within the bar, found by letterY.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letterY(bar, bar, "" + c), 0));
			assertEquals("" + c, ((TextView) page.findViewById(R.id.letter)).getText().toString());
		}
		// Releasing on L jumps the list to that letter's group. Counting A as 0, L is at position
		// 11.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, letterY(bar, bar, "L"), 0));
		float d = BaseActivity.displayMetrics.density;
		waitFor(() -> list.getFirstVisiblePosition() == 11);
		BrandView names = (BrandView) list.getChildAt(0).findViewById(R.id.brand_icon);
		// Density turns 22 dp into pixels. This height falls on the first brand name inside the
		// BrandView row.
		float row = 22 * d; // the first name of the group
		// A down and an up on the BrandView together act as a tap and open that brand's list,
		// whose cateid is 504.
		names.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, row, 0));
		names.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, row, 0));
		CategoryProductListActivity brand = page(guid, CategoryProductListActivity.class);
		assertEquals("504", brand.getIntent().getStringExtra("cateid"));
		assertEquals(Arrays.asList("女士碎花雪纺连衣裙", "女士高腰A字半身裙"), rows(brand, 2));
		back(guid);

		// top_button scrolls the list back to the first row.
		page(guid, BrandActivity.class).findViewById(R.id.top_button).performClick();
		waitFor(() -> list.getChildCount() > 1);
		assertEquals(Arrays.asList("A", "(2)"), texts(list.getChildAt(0)));
		// Row 1 draws two brands side by side. relLogo1 opens the first and relLogo2 the second.
		assertEquals(Arrays.asList("艾尚", "安然"), texts(list.getChildAt(1)));
		list.getChildAt(1).findViewById(R.id.relLogo2).performClick();
		assertEquals("506", page(guid, CategoryProductListActivity.class).getIntent().getStringExtra("cateid"));
		back(guid);
		list.getChildAt(1).findViewById(R.id.relLogo1).performClick();
		assertEquals(Arrays.asList(TEE, BEDDING, TOWEL), rows(page(guid, CategoryProductListActivity.class), 3));
	}

	@Test
	public void homeBannerOpensWhatEachTopicNamesAndTheBrandStripOpensABrand() {
		GuidPage guid = home();
		final Gallery banner = (Gallery) current(guid).findViewById(R.id.top_ad);
		Gallery brands = (Gallery) current(guid).findViewById(R.id.top_brand);
		// Each banner item opens a different kind of page for its topic. page() with a gallery
		// first walks back to the home page so each tap starts there.
		assertEquals("801", page(guid, banner, 0, HomeNineGridActivity.class).getIntent().getStringExtra("activeid"));
		assertEquals("802", page(guid, banner, 1, HomeProductListActivity.class).getIntent().getStringExtra("activeid"));
		assertEquals(Arrays.asList(TEE, STRIPES, SHIRT, TROUSERS), rows(page(guid, banner, 2, CategoryProductListActivity.class), 4));
		assertEquals(Arrays.asList("女士碎花雪纺连衣裙", "女士高腰A字半身裙"), rows(page(guid, banner, 3, CategoryProductListActivity.class), 2));
		// Banner item 4 names a single product and opens its product page directly.
		assertEquals("100501", productOpened(guid, () -> banner.performItemClick(null, 4, 4)));
		back(guid);
		assertEquals(Arrays.asList("男士帆布休闲鞋", "女士平底单鞋"), rows(page(guid, banner, 5, CategoryProductListActivity.class), 2));
		assertEquals(Arrays.asList(BEDDING), rows(page(guid, banner, 6, CategoryProductListActivity.class), 1));
		CategoryProductListActivity brand = page(guid, brands, 1, CategoryProductListActivity.class);
		assertEquals(Arrays.asList(SHIRT, "大容量休闲双肩包", TROUSERS), rows(brand, 3));
		assertEquals("博雅（3款）", title(brand));
	}

	@Test
	public void topicGridAndTopicListShowTheTopicsProductsAndOpenThem() {
		GuidPage guid = home();
		Gallery banner = (Gallery) current(guid).findViewById(R.id.top_ad);
		final AbsListView grid = (AbsListView) page(guid, banner, 0, HomeNineGridActivity.class).findViewById(R.id.grid);
		// The grid must have an adapter and six drawn cells before position 2 can be tapped.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 6);
		assertEquals("100201", productOpened(guid, () -> tap(grid, 2)));
		// Two backs leave the product page and then the grid page.
		back(guid);
		back(guid);
		ListView list = (ListView) page(guid, banner, 1, HomeProductListActivity.class).findViewById(R.id.list);
		// One row per colour, so each product appears twice. Row 1 carries the second colour's
		// code, 100502.
		assertEquals(Arrays.asList("女士碎花雪纺连衣裙", "女士碎花雪纺连衣裙", "女士高腰A字半身裙", "女士高腰A字半身裙"), rows(list, R.id.name, 4));
		assertEquals("100502", text(list.getChildAt(1), R.id.code));
		// each colour at its own price, as its product page gives it
		assertEquals(Arrays.asList("￥169.00", "￥149.00"), Arrays.asList(text(list.getChildAt(0), R.id.saleprice), text(list.getChildAt(1), R.id.saleprice)));
		assertEquals("100502", productOpened(guid, () -> tap(list, 1)));
	}

	@Test
	public void salesRankShowsTheBestSellersInOrderAndOpensOne() {
		GuidPage guid = home();
		// open() starts the page the same way GuidPage starts its pages, so no home-page tap is
		// needed.
		SalesRankActivity page = open(guid, new Intent(), SalesRankActivity.class);
		ListView list = (ListView) page.findViewById(R.id.list);
		List<String> names = rows(list, R.id.name, 10);
		assertEquals(Arrays.asList(TOWEL, TEE, "女士碎花雪纺连衣裙"), names.subList(0, 3));
		// A row shows rank, name, code, original price with its trailing space, and sale price.
		assertEquals(Arrays.asList("1", TOWEL, "100901", "￥89.00 ", "￥39.00"), texts(list.getChildAt(0)));
		assertEquals("100101", productOpened(guid, () -> tap(list, 1)));
	}

	@Test
	public void hotBrandsShowTheBrandsBySalesAndOpenTheirProducts() {
		GuidPage guid = home();
		HotSaleBrandActivity page = open(guid, new Intent(), HotSaleBrandActivity.class);
		ListView list = (ListView) page.findViewById(R.id.hotSaleBrandList);
		// Brands are listed in the order the server ranks them. Row 2 opens the brand with cateid
		// 503.
		assertEquals(Arrays.asList("艾尚", "丽莎", "川野", "博雅", "木棉"), rows(list, R.id.brandName, 5));
		tap(list, 2);
		CategoryProductListActivity brand = page(guid, CategoryProductListActivity.class);
		assertEquals("503", brand.getIntent().getStringExtra("cateid"));
		assertEquals(Arrays.asList(STRIPES, "男士帆布休闲鞋"), rows(brand, 2));
	}

	@Test
	public void eventsShowTheServersListAndARowOpensWhatItNames() {
		GuidPage guid = home();
		EventActivity page = open(guid, new Intent(), EventActivity.class);
		ListView list = (ListView) page.findViewById(R.id.event_list);
		assertEquals(Arrays.asList("T恤衬衫夏季专场", "女装针织上新", "川野品牌日", "休闲鞋特卖", "帆布鞋限时抢", "衬衫节"),
				rows(list, R.id.event_name, 6));
		// Event row 0 opens a nine-grid topic with five products. Row 2 opens a brand list and row
		// 5 a product list. Row 4 names a single product.
		tap(list, 0);
		final AbsListView grid = (AbsListView) page(guid, HomeNineGridActivity.class).findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 5);
		back(guid);
		tap(list, 2);
		assertEquals(Arrays.asList(STRIPES, "男士帆布休闲鞋"), rows(page(guid, CategoryProductListActivity.class), 2));
		back(guid);
		tap(list, 5);
		assertEquals(Arrays.asList(SHIRT), rows(page(guid, CategoryProductListActivity.class), 1));
		back(guid);
		assertEquals("101001", productOpened(guid, () -> tap(list, 4)));
	}

	@Test
	public void productQuestionsShowWithTheirAnswersPageByPage() {
		GuidPage guid = home();
		try (FlakyQuestions server = new FlakyQuestions()) {
			// The count extra is shown in the title's brackets. The styleid extra chooses whose
			// questions are asked for.
			FAQActivity page = open(guid, new Intent().putExtra("styleid", "1005").putExtra("count", "4"), FAQActivity.class);
			assertEquals("商品问答(4)", text(page.getWindow().getDecorView(), R.id.title));
			ListView list = (ListView) page.findViewById(R.id.list);
			// Page 1 loads and the network drops as it is answered. Once the no-network notice has
			// shown, the network is turned back on.
			server.offlineAtTheEndOfPage1(page);
			// With the network back, scrolling asks for page 2. The first ask fails with the
			// server's message, and a later scroll asks again and gets the rows.
			assertEquals(Arrays.asList("有S码吗", "会褪色吗", "面料透气吗", "尺码偏大吗"), rows(list, R.id.title, 4));
			server.askedPage2Again();
			// row() builds a fresh view from the adapter, so row 2 can be read whether or not it
			// is on screen.
			View row = row(list, 2);
			assertEquals("azhen", text(row, R.id.askname));
			assertEquals("内容：夏天穿会不会闷？", text(row, R.id.asktext));
			// Each answer is its answerer's name followed by a line mark, then its text on the
			// next line; all of them are joined in one text.
			assertEquals("客服小V 回答\n雪纺面料，轻薄透气。\n小美 回答\n穿过，很凉快。", text(row, R.id.answer));
			assertEquals("暂无回答", text(row(list, 0), R.id.answer));
		}
	}

	@Test
	public void myQuestionsShowTheUsersQuestionsAndRetryAfterAFailure() throws Exception {
		GuidPage guid = home();
		// Saves a user id from the server in the publicfile preferences, under the same keys the
		// app reads when the user is logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("publicfile", 0).edit()
				.putString("userid", userId("lina@example.com", "secret1")).putString("username", "lina@example.com").commit();
		try (FlakyQuestions server = new FlakyQuestions()) {
			// This Down makes the first load of the questions route fail, so retry() reloads it;
			// later requests are answered by FlakyQuestions' handler.
			ProductTest.Down down = new ProductTest.Down("");
			AskQActivity page = open(guid, new Intent().putExtra("count", "4"), AskQActivity.class);
			retry(page, down);
			assertEquals("我的提问(4)", text(page.getWindow().getDecorView(), R.id.title));
			server.offlineAtTheEndOfPage1(page);
			assertEquals(Arrays.asList("鞋码标准吗", "会褪色吗", "洗后会缩水吗", "尺码偏大吗"), rows((ListView) page.findViewById(R.id.list), R.id.title, 4));
			server.askedPage2Again();
		}
	}

	/**
	 * The questions as the stand-in answers them, except that the network goes as page 1 comes and
	 * the first ask for page 2 gets the server's failure message; until closed.
	 */
	static class FlakyQuestions implements AutoCloseable {
		/**
		 * The live routes map is read from the running ShopServer, so a put here changes how the
		 * next request to that path is answered.
		 */
		final Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		/**
		 * The original handler is kept so that requests can be passed on to it and so that close()
		 * can put it back.
		 */
		final ShopServer.Handler questions = routes.get("");
		/**
		 * Request counts by pageindex: slots 1 and 2 are those pages, and slot 0 counts any other
		 * value.
		 */
		final int[] asked = new int[3];

		FlakyQuestions() {
			routes.put("", r -> {
				// Only a pageindex of exactly "1" or "2" gets its own slot. Any other value is
				// counted in slot 0.
				int pi = r.get("pageindex").matches("[12]") ? Integer.parseInt(r.get("pageindex")) : 0;
				// The count is raised before the check, so only the very first page-1 request
				// turns the network off, and page 1 itself is still answered normally.
				if (++asked[pi] == 1 && pi == 1) {
					AppHarness.network(false);
				}
				// asked[2] is already 1 on the first page-2 request, so only that one gets the
				// failure. Every later request goes to the original handler.
				return pi == 2 && asked[2] == 1 ? ShopServer.fail("系统繁忙", "") : questions.handle(r);
			});
		}

		/** Scrolled to its end offline, page 1 shows the no-network notice and asks nothing; then the network is back. */
		void offlineAtTheEndOfPage1(Activity page) {
			final ListView list = (ListView) page.findViewById(R.id.list);
			// Each poll scrolls to the last row and then checks whether the newest alert is a
			// showing no-network dialog.
			waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && page.getString(R.string.nonetwork).equals(String.valueOf(shadowOf(d).getMessage()));
			});
			// No page-2 request reached the server while the network was off.
			assertEquals(0, asked[2]);
			AppHarness.network(true);
		}

		/** Page 2 failed once with the server's message, and the next scroll asked for it again. */
		void askedPage2Again() {
			// The failure's message was shown as a toast, and exactly two page-2 requests came:
			// the failed one and the repeat after the next scroll.
			assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
			assertEquals(2, asked[2]);
		}

		public void close() {
			// Putting the original handler back restores normal answers for later tests;
			// try-with-resources runs this even when an assertion fails.
			routes.put("", questions);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The app started and its home page loaded. */
	static GuidPage home() {
		GuidPage guid = AppHarness.start();
		final ListView list = homeList(guid);
		// Needs both an adapter and a drawn row, since tests tap home rows at once.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return guid;
	}

	static ListView homeList(GuidPage guid) {
		// Looks the view up in the page shown now, so it finds the home list only while the home
		// page is current.
		return (ListView) current(guid).findViewById(R.id.itemlist);
	}

	/** Opens a page as GuidPage opens every page. */
	static <T extends Activity> T open(GuidPage guid, Intent intent, Class<T> cls) {
		guid.subStartActivity(intent, cls, yUtils.getSubActivityLabel(cls.getSimpleName(), true), false);
		return page(guid, cls);
	}

	/** The page GuidPage shows, once it is of that class. */
	static <T extends Activity> T page(final GuidPage guid, final Class<T> cls) {
		// The lambda gives null while the shown page is not a cls, so polling goes on until it is;
		// the cast page is then returned.
		return waitFor(() -> cls.isInstance(current(guid)) ? cls.cast(current(guid)) : null);
	}

	/** Goes back to the home page, taps a gallery item there and gives the page it opens. */
	static <T extends Activity> T page(GuidPage guid, Gallery gallery, int position, Class<T> cls) {
		// Pressing back until the home page shows makes sure the tapped gallery belongs to the
		// page on screen.
		while (!(current(guid) instanceof IndexActivity)) {
			back(guid);
		}
		gallery.performItemClick(null, position, position);
		return page(guid, cls);
	}

	static void back(GuidPage guid) {
		// Sends only the key-down event, straight to the shown page's onKeyDown.
		current(guid).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Taps a row, scrolling to it first. */
	static void tap(final AbsListView list, final int position) {
		waitFor(() -> {
			// A row outside the visible range is scrolled to first. The wait ends only once the
			// row has a drawn view.
			if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
				list.setSelection(position);
			}
			return list.getChildCount() > 0 && position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition();
		});
		// The drawn child is found by offset from the first visible row. For example, with rows 3
		// to 8 visible, position 5 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/** Runs a tap that opens the product page, and gives the product code it was opened with. */
	static String productOpened(GuidPage guid, Runnable tap) {
		tap.run();
		return page(guid, ProductDetailActivity.class).getIntent().getStringExtra("productcode");
	}

	/** The product list's rows once it holds n rows, scrolling to the end as a user does to load each page. */
	static List<String> rows(CategoryProductListActivity page, int n) {
		return rows((ListView) page.findViewById(R.id.list), R.id.name, n);
	}

	/** The text of view id in each row of the list, once it holds n rows; scrolls to the end to load every page. */
	static List<String> rows(final ListView list, final int id, final int n) {
		return waitFor(() -> {
			Adapter adapter = list.getAdapter();
			// null means not ready yet: there is no adapter, or the list is hidden, for example
			// while an empty notice shows.
			if (adapter == null || list.getVisibility() != View.VISIBLE) {
				return null;
			}
			// Footer views such as a loading row are counted by the adapter but are not products,
			// so they are left out of the row count.
			int count = adapter.getCount() - list.getFooterViewsCount();
			// Selecting the very last item, footer included, scrolls to the end, and that scroll
			// is what makes the page ask for its next page.
			list.setSelection(adapter.getCount() - 1);
			// Only an exact count ends the wait. A list with more or fewer rows than n keeps
			// polling until waitFor gives up.
			if (count != n) {
				return null;
			}
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				out.add(text(row(list, i), id));
			}
			return out;
		});
	}

	/** Row i of a list, as its adapter draws it. */
	static View row(AdapterView<?> list, int i) {
		// Passing null as convertView makes the adapter build a new row, so even rows that are not
		// drawn can be read.
		return list.getAdapter().getView(i, null, list);
	}

	static View row(CategoryProductListActivity page, int i) {
		return row((ListView) page.findViewById(R.id.list), i);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String title(CategoryProductListActivity page) {
		return text(page.getWindow().getDecorView(), R.id.title);
	}

	/** Waits for the page's retry dialog after a failed load, brings the service back and taps 重试. */
	static void retry(final Activity page, ProductTest.Down down) {
		AlertDialog dialog = waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only a showing dialog whose title is the app's errorTitle string counts. Other
			// alerts, such as the no-network notice, are ignored.
			return d != null && d.isShowing() && page.getString(R.string.errorTitle).equals(shadowOf(d).getTitle()) ? d : null;
		});
		// Closing the Down before tapping retry lets the reload be answered normally instead of
		// failing again.
		down.close();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the no-network dialog. */
	static void noNetDialog(Activity page) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The no-network dialog is matched by its message, not its title.
			return d != null && d.isShowing() && page.getString(R.string.nonetwork).equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	/** The middle y, in the bar, of the view under view that draws that letter; NaN if none does. */
	static float letterY(View bar, View view, String letter) {
		// The matching text view's centre is moved into the bar's coordinates by adding the top of
		// each view up to the bar. For example, a 20-pixel-high letter at top 40 inside a child at
		// top 5 gives 10 + 40 + 5 = 55.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(letter)) {
			float y = view.getHeight() / 2f;
			for (View v = view; v != bar; v = (View) v.getParent()) {
				y += v.getTop();
			}
			return y;
		}
		// Depth-first search through the children: the first view that draws the letter wins, and
		// NaN from a branch means look on.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			float y = letterY(bar, ((ViewGroup) view).getChildAt(i), letter);
			if (!Float.isNaN(y)) {
				return y;
			}
		}
		return Float.NaN;
	}

	/** The choices of the open single-choice dialog. */
	static List<String> choices() {
		// Waits until any alert dialog exists and reads the list items of the most recent one.
		AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		List<String> out = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			out.add(item.toString());
		}
		return out;
	}

	static void choose(int i) {
		// Clicks item i in the newest alert dialog, which picks that choice as a user's tap would.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	static String prefs(String key) {
		// Reads from the same publicfile preferences the app writes. A missing key gives "".
		return RuntimeEnvironment.getApplication().getSharedPreferences("publicfile", 0).getString(key, "");
	}

	/** A user of the stand-in server, registered (or logged in when the name is taken) as the app does. */
	static String userId(String name, String password) throws Exception {
		// Registration is tried first. If its state is false, for example because the name is
		// already taken, login is tried with the same form fields.
		for (String path : new String[] { "user/getuserregister", "user/getuserlogin" }) {
			HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().base() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				// The name and password are sent as a form body, UTF-8 encoded, with no URL
				// escaping.
				o.write(("username=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
			}
			// The whole reply is read as UTF-8 JSON, and its root object's state says whether the
			// call worked.
			JSONObject root = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("root");
			if (root.getBoolean("state")) {
				return root.getJSONObject("data").getString("userid");
			}
		}
		// Reached only when both registration and login answered with state false.
		throw new AssertionError("no user " + name);
	}
}
