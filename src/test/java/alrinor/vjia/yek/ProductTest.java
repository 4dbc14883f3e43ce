/*
 * Drives the app under Robolectric from the home banner's product onward: the product page and its
 * size and quantity dialogs, cart adds for guests and for logged-in users, the big pictures,
 * details, comments, size chart, browse history and favourites. Each test calls AppHarness.start,
 * taps views to reach a page, and waits with AppHarness.waitFor because pages load their data off
 * the main thread. The harness's ShopServer is the only backend. Down, Changed and SlowFavourites
 * swap its route handlers through reflection and put them back in close, so each one must be
 * closed. The call helper registers users and seeds favourites over HTTP, as another device would.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.base.CustomHomeGallery;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.db.BrowseNoteDbHelper;
import alrinor.vjia.yek.db.ShopCarDbHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import shop.stub.ShopServer;

/** The product page and its sub-pages, browse history and favourites, from the home banner on. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * The toast expected when a product already in the favourites is added again.
	 */
	private static final String ALREADY = "您好，该商品已经添加到收藏夹，请不要重复添加";
	/**
	 * Counts the users newUser has made in this JVM, so e-mails stay distinct even if two nanoTime
	 * values repeat. It is static, so it keeps growing across tests.
	 */
	private static int users;

	/**
	 * Opens the banner product and checks what it shows: three swatches, the pictures, the prices
	 * and the stars. Then the second swatch switches the sku, prices and sizes, and the third
	 * swatch is sold out.
	 */
	@Test
	public void productPageShowsTheColoursAndSwitchesBetweenThem() {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		LinearLayout colours = (LinearLayout) page.findViewById(R.id.selectColorLayout);
		assertEquals(List.of("粉色", "蓝色", "白色"), AppHarness.texts(colours));
		assertEquals(3, gallery(page).getAdapter().getCount());
		assertTrue(((ImageView) page.findViewById(R.id.pagePoint)).getDrawable() != null);
		assertEquals("女士碎花雪纺连衣裙", text(page, R.id.productName));
		assertEquals("100501", text(page, R.id.productCodes));
		assertEquals("￥399.00 ", text(page, R.id.marketPriceValue));
		// "￥399.00 " is eight characters, so spans 0 to 8 cover the whole market price, and
		// exactly one strikethrough must lie over it.
		assertEquals(1, ((Spanned) ((TextView) page.findViewById(R.id.marketPriceValue)).getText())
				.getSpans(0, 8, StrikethroughSpan.class).length);
		// 169 / 399 is about 0.424, shown as 4.2折, and 399 − 169 gives the 230.0 saved on the next
		// line.
		assertEquals("￥169.00 (4.2折)", text(page, R.id.priceValue));
		assertEquals("￥230.0", text(page, R.id.saveMoneyValue));
		assertEquals("169 积分", text(page, R.id.getPointValue));
		assertEquals("请选择", text(page, R.id.selectSizeText));
		assertEquals("满300元送浴巾一条\n满500元送T恤一件", text(page, R.id.productdetialprivilege));
		// stars for the comments' scores 4.3, 4.7 and 4.0
		assertEquals(List.of(4, 5, 4), stars(page));
		assertEquals("3", text(page, R.id.productCommentValue));

		// Index 1 is the second swatch, whose sku 100502 has two pictures and only the sizes S and
		// M.
		colours.getChildAt(1).performClick();
		assertEquals(2, gallery(page).getAdapter().getCount());
		assertEquals("100502", text(page, R.id.productCodes));
		// 149 / 399 is about 0.373, shown as 3.7折, and 399 − 149 gives the 250.0 saved.
		assertEquals("￥149.00 (3.7折)", text(page, R.id.priceValue));
		assertEquals("￥250.0", text(page, R.id.saveMoneyValue));
		// sizes leaves its dialog open; no choice is made here.
		assertEquals(List.of("S", "M"), sizes(page));
		// The third swatch has no stock, so the size text reads 已售罄 instead of asking for a
		// choice.
		colours.getChildAt(2).performClick();
		assertEquals("已售罄", text(page, R.id.selectSizeText));
	}

	/**
	 * A browse-history row whose code the catalog does not hold must give the 该商品已下架 toast and
	 * leave the history page on top.
	 */
	@Test
	public void aProductTheServerNoLongerHasShowsItsMessageAndTheListComesBack() {
		GuidPage guid = AppHarness.start();
		// Writes the row straight into the history database through BrowseNoteDbHelper, with the
		// same argument order the later browse-history test uses.
		new BrowseNoteDbHelper(guid, 1).insertBrowsenote("旧款衬衫", "1", "99.00", "49.00", "100999", "", "0");
		BrowseNoteActivity history = browseHistory(guid);
		tapRow((ListView) history.findViewById(R.id.listview_browsenote), 0);
		AppHarness.waitFor(() -> "该商品已下架".equals(ShadowToast.getTextOfLatestToast()));
		// The first wait is only for the toast. The assertion rests on this second wait, which
		// turns true once history is back on top.
		assertTrue(AppHarness.waitFor(() -> AppHarness.current(guid) == history));
	}

	@Test
	public void sizeDialogListsTheColoursSizesAndQuantityDialogOneToTen() {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		assertEquals(List.of("S", "M", "L"), sizes(page));
		// pick(1) is the second size, M.
		pick(1);
		assertEquals("M", text(page, R.id.selectSizeText));
		page.findViewById(R.id.buyCountValue).performClick();
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), items(latest()));
		// pick(2) is the third entry of the 1 to 10 quantity list, so the quantity becomes 3.
		pick(2);
		assertEquals("3", text(page, R.id.buyCountValue));
	}

	@Test
	public void guestAddsToTheLocalCartAndGoesOnToTheCart() throws Exception {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		// no size yet: the size dialog opens and the pick completes the add
		page.findViewById(R.id.addToShopCarLayout).performClick();
		pick(1);
		AlertDialog added = addedDialog();
		assertEquals("去结算", added.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("继续购物", added.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(List.of("10050102|1|M|粉色"), localCart(page));
		assertEquals("1", guid.shopcar_num.getText().toString());
		// Continuing to shop closes the dialog and leaves the product page on top for the next
		// add.
		added.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// the same sku again, 2 of it, from the other button: the counts add up
		page.findViewById(R.id.buyCountValue).performClick();
		pick(1);
		// The add follows the first within the page's double-tap guard, so addAgain waits for
		// processFlag before tapping.
		addAgain(page, R.id.address_submit_layout);
		added = addedDialog();
		assertEquals(List.of("10050102|3|M|粉色"), localCart(page));
		assertEquals("3", guid.shopcar_num.getText().toString());
		// a later size change adds nothing by itself
		page.findViewById(R.id.selectSizeText).performClick();
		pick(2);
		assertEquals("L", text(page, R.id.selectSizeText));
		assertEquals(List.of("10050102|3|M|粉色"), localCart(page));

		// The checkout button starts ShopCarActivity after the click returns, so the wait watches
		// the top of the app's ActivityStack.
		added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "ShopCarActivity".equals(alrinor.vjia.yek.tools.ActivityStack.activityStack.peek()));
		assertTrue(AppHarness.current(guid) instanceof ShopCarActivity);
	}

	/**
	 * A sold-out colour and a quantity of 0 are each refused with a toast and add nothing, locally
	 * or to the shopcarnum preference.
	 */
	@Test
	public void soldOutAndZeroQuantityAreRefused() throws Exception {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		LinearLayout colours = (LinearLayout) page.findViewById(R.id.selectColorLayout);
		// The third swatch is the sold-out one.
		colours.getChildAt(2).performClick();
		page.findViewById(R.id.addToShopCarLayout).performClick();
		assertEquals(page.getString(R.string.productSellOut), ShadowToast.getTextOfLatestToast());
		colours.getChildAt(0).performClick();
		page.findViewById(R.id.selectSizeText).performClick();
		pick(0);
		((TextView) page.findViewById(R.id.buyCountValue)).setText("0");
		addAgain(page, R.id.addToShopCarLayout);
		assertEquals(page.getString(R.string.buyNumCanNotIsNullOrZero), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), localCart(page));
		assertEquals(0, page.pref.getInt("shopcarnum", 0));
	}

	/**
	 * A logged-in add goes to the server's cart under the userid, the local database stays empty,
	 * and the badge still counts 1.
	 */
	@Test
	public void loggedInTheLineGoesToTheServersCart() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInFromTheMenu(guid);
		// Logging in from the menu ends on the account page, so home returns to the index tab,
		// where the banner is.
		ProductDetailActivity page = openBannerProduct(home(guid));
		page.findViewById(R.id.selectSizeText).performClick();
		pick(0);
		page.findViewById(R.id.addToShopCarLayout).performClick();
		addedDialog();
		// Sku 10050101 is pink, size S, the first size picked just above.
		assertEquals(Map.of("10050101", 1), serverCart(userid));
		assertEquals(List.of(), localCart(page));
		assertEquals("1", guid.shopcar_num.getText().toString());
	}

	/**
	 * A failed favourite or cart request gives a retry dialog, and 重试 repeats only that request
	 * without reloading the product page.
	 */
	@Test
	public void retryAfterAFailedFavouriteOrCartRequestRepeatsThatRequest() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInFromTheMenu(guid);
		ProductDetailActivity page = openBannerProduct(home(guid));
		// While Down is open the favourite request gets a 404. The route is restored when the
		// block ends, before 重试 is tapped, so the retry reaches the real handler.
		try (Down down = new Down("user/AddFavorite")) {
			page.findViewById(R.id.relFavorite).performClick();
			retryDialog();
		}
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.selectSizeText).performClick();
		pick(0);
		// The same pattern for the cart add: it fails inside the block and is retried after it.
		try (Down down = new Down("shopping/AddSingleProduct")) {
			page.findViewById(R.id.addToShopCarLayout).performClick();
			retryDialog();
		}
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		addedDialog();
		assertEquals(Map.of("10050101", 1), serverCart(userid));
		// the page was not loaded again: one set of swatches and stars
		assertEquals(3, ((LinearLayout) page.findViewById(R.id.selectColorLayout)).getChildCount());
		assertEquals(List.of(4, 5, 4), stars(page));
	}

	/**
	 * A guest's favourite tap leads to the login page. After login the favourite is added without
	 * another tap, and a second tap is refused with ALREADY.
	 */
	@Test
	public void favouriteAsAGuestLogsInFirstThenAddsAndRefusesTheSecond() throws Exception {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		page.findViewById(R.id.relFavorite).performClick();
		LoginActivity login = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof LoginActivity
				? (LoginActivity) AppHarness.current(guid) : null);
		String email = newUser();
		logIn(login, email);
		// Both conditions must hold at once: the product page is back on top and the success toast
		// has shown.
		AppHarness.waitFor(() -> AppHarness.current(guid) == page && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, favouritesOnServer(userid(email)));
		// The second tap on the same product must leave the server's count at 1.
		page.findViewById(R.id.relFavorite).performClick();
		AppHarness.waitFor(() -> ALREADY.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, favouritesOnServer(userid(email)));
	}

	/**
	 * Big pictures open at the tapped index. The arrows step through them and stop being clickable
	 * at either end, a swipe updates the counter, and a tap or Back returns to the product page.
	 */
	@Test
	public void bigPicturesStepAndSwipeWithTheCounterAndGoBack() {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		Gallery small = gallery(page);
		// The selection is set first. The empty wait lets its callbacks run before the click reads
		// getSelectedView.
		small.setSelection(1);
		AppHarness.waitFor(() -> true);
		// Position 1 opens the big pictures on the same index, so the counter reads 2 of 3.
		small.performItemClick(small.getSelectedView(), 1, 1);
		ProductPicsActivity pics = picsPage(guid);
		Gallery big = (Gallery) pics.findViewById(R.id.productPicsGallery);
		assertEquals(3, big.getAdapter().getCount());
		assertEquals(1, big.getSelectedItemPosition());
		assertEquals(List.of("2", "3"), counter(pics));
		pics.findViewById(R.id.rightButton).performClick();
		assertEquals(List.of("3", "3"), counter(pics));
		// At the last picture the right arrow stops being clickable. Two left steps later, at the
		// first picture, the left one does.
		assertFalse(pics.findViewById(R.id.rightButton).isClickable());
		pics.findViewById(R.id.leftButton).performClick();
		pics.findViewById(R.id.leftButton).performClick();
		assertEquals(List.of("1", "3"), counter(pics));
		assertFalse(pics.findViewById(R.id.leftButton).isClickable());
		big.setSelection(2); // a swipe
		AppHarness.waitFor(() -> counter(pics).equals(List.of("3", "3")));
		// After the swipe to the last picture the left arrow is clickable again.
		assertTrue(pics.findViewById(R.id.leftButton).isClickable());
		// Tapping a big picture returns to the product page, as Back does below.
		big.performItemClick(big.getSelectedView(), 2, 2);
		AppHarness.waitFor(() -> AppHarness.current(guid) == page);
		// the Back key goes back too, and GuidPage stays
		small.performItemClick(small.getSelectedView(), small.getSelectedItemPosition(), 0);
		ProductPicsActivity again = picsPage(guid);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.waitFor(() -> AppHarness.current(guid) == page);
		// Back must finish only the pictures page, not GuidPage, which hosts the others.
		assertFalse(guid.isFinishing());
	}

	@Test
	public void detailsShowTheAttributesAndTheDescription() {
		GuidPage guid = AppHarness.start();
		openBannerProduct(guid).findViewById(R.id.productQetial).performClick();
		Activity details = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ProductIntroduceActivity
				? AppHarness.current(guid) : null);
		// The details page's texts, as AppHarness.texts gathers them, must be exactly the three
		// attributes followed by the description.
		assertEquals(List.of("面料 ： 100%聚酯纤维", "裙长 ： 中长裙", "袖长 ： 短袖", "描述：轻盈雪纺配小碎花，收腰设计显瘦，内衬不透。"),
				AppHarness.texts(details.getWindow().getDecorView()));
	}

	/**
	 * Comments come two to a page, and the second page is asked for when the end of the list
	 * shows. The list and its adapter must agree on the row count while an answer is in flight.
	 */
	@Test
	public void commentsArePagedAtTheEndOfTheList() throws Exception {
		GuidPage guid = AppHarness.start();
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Page-2 requests count down asked, so the test knows the request is in flight, then block
		// for at most five seconds until answer opens. Every other page passes straight to the
		// original handler.
		Down held = new Down("product/GetProductCommentList", h -> r -> {
			if (r.get("pageindex").equals("2")) {
				asked.countDown();
				answer.await(5, TimeUnit.SECONDS);
			}
			return h.handle(r);
		});
		openBannerProduct(guid).findViewById(R.id.productComment).performClick();
		Activity comments = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ProductCommentActivity
				? AppHarness.current(guid) : null);
		ListView list = (ListView) comments.findViewById(R.id.list);
		// two a page: the second page comes when the end of the first shows; until the page has
		// handled its answer, the list and its adapter still agree on the rows
		AppHarness.waitFor(() -> asked.getCount() == 0);
		answer.countDown();
		// The fixed second gives the released answer time to reach the page before the two counts
		// are compared.
		Thread.sleep(1000);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Restores the plain handler so the remaining loads are not held.
		held.close();
		// Done when the loading footer is gone and the adapter has all three comments, two from
		// page 1 and one from page 2.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 3);
		assertEquals("商品评论(3)", text(comments, R.id.title));
		// Row 0 is the first comment and row 2 the third, each with its buyer's colour and size
		// line.
		assertEquals(List.of("颜色很温柔，穿上很显气质。", "Ta购买了:粉色  尺码:M"), AppHarness.texts(list.getChildAt(0)));
		assertEquals(List.of("好看但容易起皱，要熨一下。", "Ta购买了:白色  尺码:M"), AppHarness.texts(list.getChildAt(2)));
	}

	/**
	 * A comment page missed while offline, or lost to a failed request, is asked for again and
	 * arrives once.
	 */
	@Test
	public void aCommentPageMissedOfflineOrByAFailureComesAgain() {
		GuidPage guid = AppHarness.start();
		ProductDetailActivity page = openBannerProduct(guid);
		// the end of the first page shows while the network is away: the next scroll, online, brings the second
		page.findViewById(R.id.productComment).performClick();
		// With the network off, opening the comments brings the no-network dialog, which
		// CatalogTest.noNetDialog waits for.
		AppHarness.network(false);
		CatalogTest.noNetDialog(page);
		AppHarness.network(true);
		// comments scrolls to the end until three rows show, so this passes only if page 2 was
		// asked for again once online.
		assertEquals(3, comments(guid).size());
		// the second page fails: after 知道了 the next scroll asks for it again; after 重试 it comes once
		for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE }) {
			// Returns to the product page, so each round opens a fresh comment page.
			guid.backPage();
			AppHarness.waitFor(() -> AppHarness.current(guid) == page);
			// Only page 1 is answered. Any other page gets null, which answers as a 404 and brings
			// the retry dialog.
			try (Down down = new Down("product/GetProductCommentList", h -> r -> r.get("pageindex").equals("1") ? h.handle(r) : null)) {
				page.findViewById(R.id.productComment).performClick();
				retryDialog();
			}
			// The route is back before the tap, so after either button the next request for page 2
			// succeeds and three comments show.
			latest().getButton(button).performClick();
			assertEquals(3, comments(guid).size());
		}
	}

	@Test
	public void sizeChartShowsTheStylesChart() {
		GuidPage guid = AppHarness.start();
		openBannerProduct(guid).findViewById(R.id.sale).performClick();
		Activity size = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof SizeActivity ? AppHarness.current(guid) : null);
		// The chart arrives as HTML through loadDataWithBaseURL and is read back from the
		// WebView's shadow.
		String html = shadowOf((WebView) size.findViewById(R.id.wvSize)).getLastLoadDataWithBaseURL().data;
		// The html is also the failure message, so a mismatch prints the whole page.
		assertTrue(html, html.contains("<tr><th>尺码</th><th>胸围(cm)</th><th>腰围(cm)</th><th>衣长(cm)</th></tr>")
				&& html.contains("<tr><td>L</td><td>92</td><td>74</td><td>64</td></tr>"));
		assertEquals(View.GONE, size.findViewById(R.id.tvSize).getVisibility());
	}

	/**
	 * With the style's comments and chart removed, the count shows 0, the comment page shows its
	 * empty text instead of the list, and the size page shows its no-chart text instead of the
	 * WebView.
	 */
	@Test
	public void aStyleWithoutCommentsOrSizeChartShowsTheEmptyTexts() throws Exception {
		GuidPage guid = AppHarness.start();
		// the shop's staff take the style's comments and its size chart away
		JSONObject style = AppHarness.server().catalog().styleOf("100501");
		// Removing the keys from the object styleOf returns changes what the pages receive; the
		// finally block puts them back for later tests.
		Object comments = style.remove("comments"), chart = style.remove("chart");
		try {
			ProductDetailActivity page = openBannerProduct(guid);
			assertEquals("0", text(page, R.id.productCommentValue));
			page.findViewById(R.id.productComment).performClick();
			Activity empty = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ProductCommentActivity
					&& AppHarness.current(guid).findViewById(R.id.nullpage).getVisibility() == View.VISIBLE ? AppHarness.current(guid) : null);
			assertEquals(List.of("商品评论(0)", "暂无商品评论"), AppHarness.texts(empty.getWindow().getDecorView()));
			assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
			guid.backPage();
			AppHarness.waitFor(() -> AppHarness.current(guid) == page);
			page.findViewById(R.id.sale).performClick();
			Activity size = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof SizeActivity ? AppHarness.current(guid) : null);
			assertEquals(View.GONE, size.findViewById(R.id.wvSize).getVisibility());
			assertEquals(View.VISIBLE, size.findViewById(R.id.tvSize).getVisibility());
			assertEquals("无尺码信息", text(size, R.id.tvSize));
		} finally {
			// org.json's put with a null value removes the key, so a style that had no comments or
			// chart stays without them.
			style.put("comments", comments).put("chart", chart);
		}
	}

	/**
	 * Browse history lists products newest first, with name, count and prices, and tapping a row
	 * opens that product.
	 */
	@Test
	public void browseHistoryListsTheProductsOpenedNewestFirstAndOpensThem() {
		GuidPage guid = AppHarness.start();
		// one seen before, as the product page records it
		new BrowseNoteDbHelper(guid, 1).insertBrowsenote("男士纯棉圆领短袖T恤", "3", "129.00", "59.00", "100101",
				AppHarness.server().img("p100101"), "0");
		openBannerProduct(guid);
		ListView list = (ListView) browseHistory(guid).findViewById(R.id.listview_browsenote);
		// Two rows are expected: the inserted one and the one the product page recorded on
		// opening.
		AppHarness.waitFor(() -> list.getChildCount() == 2);
		// Row 0 shows the name, the count 3 种, the market price with its trailing space, and the
		// sale price.
		assertEquals(List.of("女士碎花雪纺连衣裙", "3 种", "￥399.00 ", "￥169.00"), AppHarness.texts(list.getChildAt(0)));
		assertEquals("男士纯棉圆领短袖T恤", AppHarness.texts(list.getChildAt(1)).get(0));
		tapRow(list, 1);
		assertEquals("100101", text(waitForProduct(guid), R.id.productCodes));
	}

	/**
	 * Favourites load two to a page, newest first. A page missed offline is asked for on the next
	 * scroll once online, and a long-press delete lowers the count on the page and on the server.
	 */
	@Test
	public void favouritesListIsPagedOpensAProductAndDeletes() throws Exception {
		GuidPage guid = AppHarness.start();
		String email = newUser();
		// Seeded over HTTP before login. Newest first puts 101001 in row 0 and 100201 in row 1,
		// the row tapped below.
		for (String code : List.of("100101", "100201", "101001")) {
			call("user/AddFavorite", "userid", userid(email), "productcode", code);
		}
		logInFromTheMenu(guid, email);
		try (SlowFavourites server = new SlowFavourites()) {
			AppHarness.current(guid).findViewById(R.id.lfavourte).performClick();
			Activity favourites = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof FavoriteActivity
					? AppHarness.current(guid) : null);
			ListView list = (ListView) favourites.findViewById(R.id.list);
			// the network went as page 1 came: the end of the list says so and asks nothing; online
			// again, the next scroll asks for page 2
			AppHarness.waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && favourites.getString(R.string.nonetwork).equals(String.valueOf(shadowOf(d).getMessage()));
			});
			// asked counts requests that reached the server, so 1 proves nothing was sent while
			// offline.
			assertEquals(1, server.asked);
			AppHarness.network(true);
			AppHarness.waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				return server.asked == 2;
			});
			// Releases page 2, then lays the list out before the page's handler runs, to check the
			// list copes with that timing.
			server.answer(list);
			// newest first, two a page
			AppHarness.waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 3);
			assertEquals("收藏夹(3)", text(favourites, R.id.title));
			assertEquals("男士帆布休闲鞋", AppHarness.texts(list.getChildAt(0)).get(0));
			assertEquals("￥119.00", AppHarness.texts(list.getChildAt(0)).get(1));
			tapRow(list, 1);
			assertEquals("100201", text(waitForProduct(guid), R.id.productCodes));
			guid.backPage();
			AppHarness.waitFor(() -> AppHarness.current(guid) == favourites);

			// A long press on row 0 opens the delete confirmation; its positive button sends the
			// delete.
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the button's click runs and sends the delete
			// Releases the held delete in the same way as page 2.
			server.answer(list);
			AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
			assertEquals("收藏夹(2)", text(favourites, R.id.title));
		}
		// Three seeded, one deleted.
		assertEquals(2, favouritesOnServer(userid(email)));
	}

	/**
	 * The favourites as the stand-in answers them, except that the network goes as page 1 comes, and
	 * page 2 and the delete are answered when the test says, as on a slow line; until closed.
	 */
	static class SlowFavourites implements AutoCloseable {
		/**
		 * The server's own route map, read by reflection, so every put here changes live answers
		 * until close restores them.
		 */
		final Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		/**
		 * The original handlers are saved before the constructor replaces them.
		 */
		final ShopServer.Handler pages = routes.get("user/getfavoritelist"), delete = routes.get("user/deletefavorite");
		/**
		 * It starts with no permits, so each held request blocks until answer releases one. answer
		 * must therefore be called once per held request.
		 */
		final Semaphore held = new Semaphore(0);
		/**
		 * Incremented on the server's threads and read by the test thread, hence volatile.
		 */
		volatile int asked;

		SlowFavourites() {
			routes.put("user/getfavoritelist", r -> {
				// The first page request turns the network off but still answers page 1. Every
				// later page request waits for a permit.
				if (++asked == 1) {
					AppHarness.network(false);
				} else {
					held.acquire();
				}
				return pages.handle(r);
			});
			routes.put("user/deletefavorite", r -> {
				held.acquire();
				return delete.handle(r);
			});
		}

		/**
		 * Lets the held answer go; once the page's worker thread has taken it and ended, lays the
		 * list out as a frame drawn before the page's handler runs would.
		 */
		void answer(ListView list) throws InterruptedException {
			held.release();
			// Waits up to 20 seconds, polling every 10 ms, until no thread has a frame in a
			// FavoriteActivity inner or anonymous class, so the page's worker has finished with
			// the answer.
			long end = System.currentTimeMillis() + 20000;
			while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
					.anyMatch(f -> f.getClassName().startsWith(FavoriteActivity.class.getName() + "$")))) {
				assertTrue("the worker thread ends", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			// layoutChildren is protected in ListView, hence the reflective call.
			ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
		}

		public void close() {
			// Restores both saved handlers, whatever state the holds were left in.
			routes.put("user/getfavoritelist", pages);
			routes.put("user/deletefavorite", delete);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the bottom bar's home tab. */
	static GuidPage home(GuidPage guid) {
		guid.findViewById(R.id.home).performClick();
		return guid;
	}

	/** Taps the home banner's single-product topic (typeid 5) and waits for the product page. */
	static ProductDetailActivity openBannerProduct(GuidPage guid) {
		// The page on top must be the index page, or the cast fails.
		IndexActivity index = (IndexActivity) AppHarness.current(guid);
		CustomHomeGallery banner = (CustomHomeGallery) index.findViewById(R.id.top_ad);
		AppHarness.waitFor(() -> banner.getAdapter() != null);
		// The banner's position is topic 805's place in the order of the catalog's topic keys. If
		// 805 were missing, indexOf would give -1.
		int position = new ArrayList<String>(AppHarness.server().catalog().topics.keySet()).indexOf("805");
		banner.performItemClick(null, position, position);
		return waitForProduct(guid);
	}

	/** Waits until the page on screen is a product page with its data. */
	static ProductDetailActivity waitForProduct(GuidPage guid) {
		// A product page counts as loaded once its third star row has stars, since the stars
		// arrive with the product's data.
		return AppHarness.waitFor(() -> {
			Activity a = AppHarness.current(guid);
			return a instanceof ProductDetailActivity && stars((ProductDetailActivity) a).get(2) > 0
					? (ProductDetailActivity) a : null;
		});
	}

	/** The comments of the comment page on screen, once the page shows three, scrolling to the end as a user does. */
	static List<String> comments(GuidPage guid) {
		ListView list = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ProductCommentActivity
				? (ListView) AppHarness.current(guid).findViewById(R.id.list) : null);
		// Reads each row's pro_context text through CatalogTest.rows, which scrolls until three
		// rows are there.
		return CatalogTest.rows(list, R.id.pro_context, 3);
	}

	static BrowseNoteActivity browseHistory(GuidPage guid) {
		menu(guid, "浏览记录");
		return AppHarness.waitFor(() -> AppHarness.current(guid) instanceof BrowseNoteActivity
				? (BrowseNoteActivity) AppHarness.current(guid) : null);
	}

	static ProductPicsActivity picsPage(GuidPage guid) {
		return AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ProductPicsActivity
				&& ((Gallery) AppHarness.current(guid).findViewById(R.id.productPicsGallery)).getAdapter() != null
				? (ProductPicsActivity) AppHarness.current(guid) : null);
	}

	/** Opens GuidPage's options menu and picks the item with that title. */
	static void menu(GuidPage guid, String title) {
		// RoboMenu gives GuidPage a menu to fill in onCreateOptionsMenu, without an action bar.
		RoboMenu menu = new RoboMenu(guid);
		guid.onCreateOptionsMenu(menu);
		guid.onOptionsItemSelected(menu.findMenuItem(title));
	}

	static void tapRow(ListView list, int i) {
		// performItemClick needs row i's child view, so this waits until the adapter is set and
		// row i is laid out.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > i);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
	}

	static Gallery gallery(Activity page) {
		return (Gallery) page.findViewById(R.id.productImageGallery);
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static List<Integer> stars(ProductDetailActivity page) {
		List<Integer> out = new ArrayList<Integer>();
		// Each layout's child count is its number of star images, for the composite, appearance
		// and comfort scores in that order.
		for (int id : new int[] { R.id.totalPointsValueCompositeScore, R.id.totalPointsValueAppearenceScore, R.id.totalPointsValueComfort }) {
			out.add(((LinearLayout) page.findViewById(id)).getChildCount());
		}
		return out;
	}

	static List<String> counter(Activity pics) {
		return List.of(text(pics, R.id.currentPicNum), text(pics, R.id.totalPicNum));
	}

	/** Opens the size dialog and gives its choices. */
	static List<String> sizes(Activity page) {
		// The dialog stays open, so callers can pick from it next.
		page.findViewById(R.id.selectSizeText).performClick();
		return items(latest());
	}

	static AlertDialog latest() {
		// Called before reading, so a dialog the last tap asked for has been shown.
		AppHarness.waitFor(() -> true);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i).toString());
		}
		return out;
	}

	/** Picks a choice of the latest list dialog. */
	static void pick(int i) {
		latest().getListView().performItemClick(null, i, i);
		// Lets the pick's effect reach the page before the caller checks it.
		AppHarness.waitFor(() -> true);
	}

	/** Waits for the "商品添加成功" dialog. */
	static AlertDialog addedDialog() {
		return AppHarness.waitFor(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// Matched by title and required to be showing, so an older success dialog that was
			// dismissed is not taken.
			return d != null && d.isShowing() && "商品添加成功".equals(shadowOf(d).getTitle().toString()) ? d : null;
		});
	}

	static void retryDialog() {
		AppHarness.waitFor(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// A retry dialog is recognised by its positive button's text, 重试, not by its title.
			return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("重试");
		});
	}

	/** Taps an add button once the 2.5 s guard against double taps has passed. */
	static void addAgain(ProductDetailActivity page, int button) {
		// processFlag turns true again when the page's guard period ends; a tap before then does
		// nothing.
		AppHarness.waitFor(() -> ReflectionHelpers.<Boolean>getField(page, "processFlag"));
		page.findViewById(button).performClick();
	}

	/** The local cart's lines as sku|count|size|colour. */
	static List<String> localCart(Activity page) throws Exception {
		List<String> out = new ArrayList<String>();
		for (ShopCarItemBean b : new ShopCarDbHelper(page, 3).getAllShopCar()) {
			// One entry per cart line, for example 10050102|3|M|粉色.
			out.add(b.sku + "|" + b.count + "|" + b.size + "|" + b.color);
		}
		return out;
	}

	static Map<String, Integer> serverCart(String userid) throws Exception {
		// CARTS is a static map in ProductApi, keyed by userid and then sku, read by reflection. A
		// userid with no cart gives null.
		Map<String, Map<String, Integer>> carts = ReflectionHelpers.getStaticField(Class.forName("shop.stub.ProductApi"), "CARTS");
		return carts.get(userid);
	}

	static int favouritesOnServer(String userid) throws Exception {
		// total_count is the number of all of the user's favourites, not just page 1's.
		return call("user/GetFavoriteList", "userid", userid, "pageindex", "1").getJSONObject("data").getInt("total_count");
	}

	/** Makes the stand-in answer a path with 404, as a service that is down would, until closed. */
	static class Down implements AutoCloseable {
		private final Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		private final String path;
		private final ShopServer.Handler handler;

		Down(String path) {
			// The default wrapper ignores the handler and answers null, which the server sends as
			// a 404.
			this(path, h -> r -> null);
		}

		/** Makes it answer the path with what {@code by} makes of the path's own handler. */
		Down(String path, Function<ShopServer.Handler, ShopServer.Handler> by) {
			// Route keys are lower case, so mixed-case paths such as user/AddFavorite still find
			// their handler.
			this.path = path.toLowerCase();
			// Saved before the put, so close can restore it.
			handler = routes.get(this.path);
			routes.put(this.path, by.apply(handler));
		}

		public void close() {
			routes.put(path, handler);
		}
	}

	/** Makes the stand-in change the "root" of its answers to a path, until closed. */
	static class Changed extends Down {
		interface Change {
			void on(JSONObject root) throws Exception;
		}

		Changed(String path, Change change) {
			super(path, h -> r -> {
				// Runs the path's own handler, lets change edit its root, and returns that same
				// answer object.
				JSONObject answer = (JSONObject) h.handle(r);
				change.on(answer.getJSONObject("root"));
				return answer;
			});
		}
	}

	/** A new user registered on the stand-in (password secret1); gives its e-mail. */
	static String newUser() throws Exception {
		// Joins the running count with the low six digits of nanoTime, so e-mails stay distinct
		// across tests and across runs against the same server.
		String email = "product" + (++users) + "t" + System.nanoTime() % 1000000 + "@shop.com";
		call("user/getuserregister", "username", email, "password", "secret1");
		return email;
	}

	static String userid(String email) throws Exception {
		// Logs in over HTTP only to read the userid from the answer's data.
		return call("user/getuserlogin", "username", email, "password", "secret1").getJSONObject("data").getString("userid");
	}

	/** Logs a new user in through the menu's 登录/注册; gives its userid. */
	static String logInFromTheMenu(GuidPage guid) throws Exception {
		String email = newUser();
		logInFromTheMenu(guid, email);
		return userid(email);
	}

	/** Logs in through the menu's 登录/注册, which ends on my account. */
	static void logInFromTheMenu(GuidPage guid, String email) {
		menu(guid, "登录/注册");
		logIn(AppHarness.waitFor(() -> AppHarness.current(guid) instanceof LoginActivity ? AppHarness.current(guid) : null), email);
		// Login through the menu ends on MyAcountActivity, which is what the wait looks for.
		AppHarness.waitFor(() -> AppHarness.current(guid) instanceof MyAcountActivity);
	}

	static void logIn(Activity login, String email) {
		((EditText) login.findViewById(R.id.userID)).setText(email);
		((EditText) login.findViewById(R.id.userPassword)).setText("secret1");
		login.findViewById(R.id.login).performClick();
	}

	/** A call to the stand-in as another device would make it; gives the answer's root. */
	static JSONObject call(String path, String... kv) throws Exception {
		// kv alternates names and values, so an odd length fails on kv[i + 1]. The first pair gets
		// ? and the rest &, with values URL-encoded as UTF-8: userid, 7, pageindex, 1 gives
		// ?userid=7&pageindex=1.
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(AppHarness.server().base() + path + query).openStream()) {
			// Every answer wraps its payload under root, and only that object is returned. The
			// stream is closed by the try block.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("root");
		}
	}
}
