/*
 * Robolectric tests that drive the cart through its real screens. Lines are added from the banner
 * product's page, the cart is opened, and its rows are read back as strings joined with pipes,
 * then compared with the expected text, the local cart entries and the server's cart and gifts.
 * Every test starts a fresh app with AppHarness.start. Helpers tap rows, long-press to open the
 * edit popups and pick from dialogs, and each action is followed by AppHarness.waitFor, because
 * prices, lists and gifts arrive from worker threads. ProductTest supplies the shared steps:
 * login, menu navigation, picking from dialogs and raw server calls.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.yImageCache;
import alrinor.vjia.yek.tools.yNetDownLoad;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The cart: guest and logged-in carts, quantities, removal, gifts and promotions. Lines come from
 * the home banner's dress (product 100501): colour 0 粉色 at 169 yuan (sizes S 7, M 10, L 4 in
 * stock), colour 1 蓝色 at 149 (S 2, M 5); market price 399. Promotions: 满300 gives a towel (presentindex
 * 0), 满500 a T-shirt (1).
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Ends in the separator, so DRESS plus colour, size, count, price and subtotal makes a whole
	 * row as built by lines.
	 */
	private static final String DRESS = "女士碎花雪纺连衣裙|";
	/**
	 * A whole gift row: a count of 1, the list price, a subtotal of 0.00 and the gift marker.
	 */
	private static final String TOWEL = "加厚纯棉浴巾|白色|小号|1|39.00元|0.00元|赠品";
	private static final String TSHIRT = "男士纯棉圆领短袖T恤|白色|M|1|59.00元|0.00元|赠品";

	@Test
	public void theCartShowsItsLinesTotalsDiscountsAndHintsAndSendsAGuestToLogin() {
		newDevicesPictures();
		GuidPage guid = AppHarness.start();
		// from here on the pictures come over a mobile connection that names no access point
		shadowOf((ConnectivityManager) guid.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Pairs (0,0) and (1,1) give 粉色 S and 蓝色 M.
		ShopCarActivity cart = cartWith(guid, 0, 0, 1, 1);
		assertEquals(List.of(DRESS + "粉色|S|1|169.00元|169.00元", DRESS + "蓝色|M|1|149.00元|149.00元"), lines(cart, R.id.shop_itemlist));
		// 169 + 149 = 318 over two pieces; the score shows the same amount without decimals.
		assertEquals(List.of("2件", "318.00", "318"), List.of(text(cart, R.id.shop_num), text(cart, R.id.shop_money), text(cart, R.id.shop_score)));
		// The market total is 2 × 399 = 798, and 798 − 318 = 480 is shown as the saving.
		assertEquals(List.of("480.00元", "市场价总额：798.00元"), List.of(text(cart, R.id.discountkey1), text(cart, R.id.discountkey2)));
		assertEquals(List.of("满300元送浴巾一条", "满500元送T恤一件"), AppHarness.texts(cart.findViewById(R.id.list_items)));
		// There are no off-shelf lines, so their section stays hidden.
		assertEquals(View.GONE, cart.findViewById(R.id.offsel_layout).getVisibility());
		assertEquals("2", guid.shopcar_num.getText().toString());
		ListView list = (ListView) cart.findViewById(R.id.shop_itemlist);
		// Row 1's picture has to become a bitmap that was not made from product_default, which
		// means it was downloaded over the mobile connection set above.
		AppHarness.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.shop_item_icon)).getDrawable() instanceof BitmapDrawable
				&& shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.shop_item_icon)).getDrawable()).getCreatedFromResId() != R.drawable.product_default);

		// A guest who pays is sent to login, with login_from "1" marking the cart as the origin.
		cart.findViewById(R.id.shop_pay_lin).performClick();
		LoginActivity login = page(guid, LoginActivity.class);
		assertEquals("1", login.getIntent().getStringExtra("login_from"));
	}

	@Test
	public void anEmptyCartShowsTheEmptyPageWhoseButtonOpensHome() {
		GuidPage guid = AppHarness.start();
		guid.findViewById(R.id.shopcar).performClick();
		ShopCarActivity cart = page(guid, ShopCarActivity.class);
		// The empty page shows only once the cart has finished loading, so this has to be waited
		// for.
		AppHarness.waitFor(() -> cart.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.shop_pay_re).getVisibility());
		assertTrue(AppHarness.texts(cart.getWindow().getDecorView()).contains("您的购物车还是空的"));
		assertEquals(View.GONE, guid.shopcar_num.getVisibility());
		cart.findViewById(R.id.cart_empty_go).performClick();
		page(guid, IndexActivity.class);
	}

	@Test
	public void theMenusSecondCartChangesAQuantityAndIsCappedByTheStock() {
		GuidPage guid = AppHarness.start();
		// 粉色 S and 粉色 M, 338 yuan.
		cartWith(guid, 0, 0, 0, 1);
		// the menu's cart is a second cart screen beside the one 去结算 opened
		ProductTest.menu(guid, "购物车");
		// labelStack's top has to be a ShopCarActivity label so that the newly opened cart is
		// taken, not the one cartWith left behind.
		ShopCarActivity cart = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof ShopCarActivity
				&& ActivityStack.labelStack.peek().startsWith("ShopCarActivity@") ? (ShopCarActivity) AppHarness.current(guid) : null);
		// Called only to wait until the rows are laid out.
		lines(cart, R.id.shop_itemlist);

		// Dialog index 2 sets 3 pieces (index i means i + 1): 3 × 169 = 507, and with M that makes
		// 4 pieces and 507 + 169 = 676.
		quantity(cart, 0, 2);
		assertEquals(DRESS + "粉色|S|3|169.00元|507.00元", lines(cart, R.id.shop_itemlist).get(0));
		assertEquals(List.of("4件", "676.00"), List.of(text(cart, R.id.shop_num), text(cart, R.id.shop_money)));

		// Index 98 asks for 99 pieces, but size S has only 7 in stock, so the quantity is forced
		// down to 7: 7 × 169 = 1183, and the badge shows 7 + 1 = 8.
		quantity(cart, 0, 98);
		assertEquals("此商品库存不足，已经强制修改为7件", ShadowToast.getTextOfLatestToast());
		assertEquals(DRESS + "粉色|S|7|169.00元|1183.00元", lines(cart, R.id.shop_itemlist).get(0));
		assertEquals("8", guid.shopcar_num.getText().toString());
	}

	@Test
	public void removingALineTurnsTheGiftItNoLongerEarnsOffShelfWhichIsRemovedToo() throws Exception {
		GuidPage guid = AppHarness.start();
		ShopCarActivity cart = cartWith(guid, 0, 0, 0, 1);
		// 338 reaches 满300, so the towel is added; it appears as the first row.
		addGift(guid, cart, 0);
		assertEquals(List.of(TOWEL, DRESS + "粉色|S|1|169.00元|169.00元", DRESS + "粉色|M|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));

		// Deleting 粉色 S leaves 169, below 300, so the towel moves to the off-shelf list.
		delete(cart, R.id.shop_itemlist, 1, R.id.shopcardelete);
		assertEquals(List.of(DRESS + "粉色|M|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));
		assertEquals(List.of(TOWEL), lines(cart, R.id.offsell_list));
		assertEquals("1件", text(cart, R.id.shop_num));

		// Off-shelf and gift rows use the second delete button.
		delete(cart, R.id.offsell_list, 0, R.id.shopcardelete2);
		AppHarness.waitFor(() -> cart.findViewById(R.id.offsel_layout).getVisibility() == View.GONE);
		assertEquals(List.of(DRESS + "粉色|M|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));
		// A local cart entry reads sku|count|size|colour.
		assertEquals(List.of("10050102|1|M|粉色"), ProductTest.localCart(cart));
	}

	@Test
	public void aGuestsLinesAreInTheCartAfterLoginAndTheLocalCartIsEmptied() throws Exception {
		String email = ProductTest.newUser();
		String userid = ProductTest.userid(email);
		// the account already holds a line, put there from another device
		ProductTest.call("shopping/AddSingleProduct", "userid", userid, "skuCode", "10050101", "amount", "1");
		GuidPage guid = AppHarness.start();
		// The guest adds 10050101 and 10050202 locally.
		ShopCarActivity guestCart = cartWith(guid, 0, 0, 1, 1);
		assertEquals(2, ProductTest.localCart(guestCart).size());

		ProductTest.logInFromTheMenu(guid, email);
		guid.findViewById(R.id.shopcar).performClick();
		ShopCarActivity cart = page(guid, ShopCarActivity.class);
		AppHarness.waitFor(() -> "3件".equals(text(cart, R.id.shop_num)));
		// The merge adds the counts of the same sku: S becomes 1 + 1 = 2, so 338, and the total is
		// 3 pieces.
		assertEquals(List.of(DRESS + "粉色|S|2|169.00元|338.00元", DRESS + "蓝色|M|1|149.00元|149.00元"), lines(cart, R.id.shop_itemlist));
		assertEquals(List.of(), ProductTest.localCart(cart));
		assertEquals(Map.of("10050101", 2, "10050202", 1), ProductTest.serverCart(userid));
	}

	@Test
	public void aLineOpensItsProductPage() {
		GuidPage guid = AppHarness.start();
		ShopCarActivity cart = cartWith(guid, 0, 0, 1, 1);
		lines(cart, R.id.shop_itemlist);
		// Row 1 is the blue line, which belongs to product 100502.
		ProductTest.tapRow((ListView) cart.findViewById(R.id.shop_itemlist), 1);
		ProductDetailActivity product = ProductTest.waitForProduct(guid);
		assertEquals("100502", product.getIntent().getStringExtra("productcode"));
	}

	@Test
	public void aGuestsGiftNeedsTheThresholdAColourAndASizeAndGoesIntoTheLocalCart() throws Exception {
		GuidPage guid = AppHarness.start();
		ShopCarActivity cart = cartWith(guid, 0, 0, 0, 1);
		// 338 yuan: 满500 is not reached
		SalePromotionActivity sale = promotion(guid, cart, 1);
		assertEquals("满500元送T恤一件", text(sale, R.id.saleproid));
		assertEquals("您需要购买162元的商品，才可以获得此优惠", text(sale, R.id.layoutsales));
		giftRow(sale).findViewById(R.id.saleShopCarLayout).performClick();
		assertEquals("商品额度不够，请继续购买商品吧。", ShadowToast.getTextOfLatestToast());
		// Back returns to the cart; lines then waits for its rows.
		sale.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lines(page(guid, ShopCarActivity.class), R.id.shop_itemlist);

		// 满300 is: colour and size are asked for in turn
		sale = promotion(guid, cart, 0);
		// 338 ≥ 300, so no shortfall line is shown.
		assertEquals(View.GONE, sale.findViewById(R.id.layoutsales).getVisibility());
		View row = giftRow(sale);
		row.findViewById(R.id.saleShopCarLayout).performClick();
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.salepromotionview1).performClick();
		ProductTest.pick(0);
		giftRow(sale).findViewById(R.id.saleShopCarLayout).performClick();
		assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
		giftRow(sale).findViewById(R.id.salepromotionview2).performClick();
		ProductTest.pick(0);
		giftRow(sale).findViewById(R.id.saleShopCarLayout).performClick();
		assertEquals("赠品已加入购物车", ShadowToast.getTextOfLatestToast());
		AppHarness.waitFor(() -> lines(cart, R.id.shop_itemlist).size() == 3);
		assertEquals(TOWEL, lines(cart, R.id.shop_itemlist).get(0));
		// The gift is appended to the local cart after the guest's lines, with its own size and
		// colour.
		assertEquals(List.of("10050101|1|S|粉色", "10050102|1|M|粉色", "10090101|1|小号|白色"), ProductTest.localCart(cart));
	}

	@Test
	public void aLoggedInUsersGiftIsKeptOnTheServerAndCanBeRemoved() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		guid.findViewById(R.id.home).performClick();
		ShopCarActivity cart = cartWith(guid, 0, 0, 0, 1);
		addGift(guid, cart, 0);
		assertEquals(List.of(TOWEL, DRESS + "粉色|S|1|169.00元|169.00元", DRESS + "粉色|M|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));
		// The server keeps the gift under its presentindex "0".
		assertEquals(Map.of("0", "10090101"), serverGifts().get(userid));
		// A logged-in cart lives on the server, so nothing is written locally.
		assertEquals(List.of(), ProductTest.localCart(cart));

		// Row 0 is the gift, which has the second delete button.
		delete(cart, R.id.shop_itemlist, 0, R.id.shopcardelete2);
		assertEquals(List.of(DRESS + "粉色|S|1|169.00元|169.00元", DRESS + "粉色|M|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));
		assertEquals(Map.of(), serverGifts().get(userid));
		// a server that takes the gift without a message
		try (ProductTest.Changed c = new ProductTest.Changed("shopping/AddUserShoppingCartNotMustPresent", root -> root.put("msg", ""))) {
			addGift(guid, cart, 0);
		}
		delete(cart, R.id.shop_itemlist, 0, R.id.shopcardelete2);

		// the cart drops below the threshold on another device while the gifts show: the server's refusal is shown
		SalePromotionActivity sale = promotion(guid, cart, 0);
		// The server cart now holds only 粉色 M at 169, below 300, while the promotion screen still
		// offers the gift.
		ProductTest.call("shopping/DeleteSingleProduct", "userid", userid, "skuCode", "10050101");
		giftRow(sale).findViewById(R.id.salepromotionview1).performClick();
		ProductTest.pick(0);
		giftRow(sale).findViewById(R.id.salepromotionview2).performClick();
		ProductTest.pick(0);
		// Cleared so that waitFor sees the toast this tap produces rather than one from an earlier
		// step.
		ShadowToast.reset();
		giftRow(sale).findViewById(R.id.saleShopCarLayout).performClick();
		assertEquals("商品额度不够，请继续购买商品吧。", AppHarness.waitFor(ShadowToast::getTextOfLatestToast));
		// The refused gift was not stored.
		assertEquals(Map.of(), serverGifts().get(userid));
	}

	@Test
	public void aCartWhoseFirstLineIsAGiftSendsEveryLineOnce() throws Exception {
		GuidPage guid = AppHarness.start();
		// Pairs give 粉色 S, M and L and 蓝色 S: 3 × 169 + 149 = 656, enough for both promotions.
		ShopCarActivity cart = cartWith(guid, 0, 0, 0, 1, 0, 2, 1, 0);
		addGift(guid, cart, 0);
		addGift(guid, cart, 1);
		assertEquals(6, lines(cart, R.id.shop_itemlist).size());
		// a promotion opened now gets the lines in the screen's order, the two gifts first
		SalePromotionActivity sale = promotion(guid, cart, 0);
		// sku lists each non-gift line once as sku|count|, joined by $, and giveaways lists the
		// two gifts separated by a comma.
		assertEquals(List.of("10050101|1|$10050102|1|$10050103|1|$10050201|1", "10090101_901_0_9101_100901_sel,10010101_902_1_9201_100101_sel"),
				List.of(sale.getIntent().getStringExtra("sku"), sale.getIntent().getStringExtra("giveaways")));
		sale.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lines(page(guid, ShopCarActivity.class), R.id.shop_itemlist);
		// removing the blue dress rewrites the local cart in the screen's order: the two gifts first
		delete(cart, R.id.shop_itemlist, 5, R.id.shopcardelete);
		assertEquals(List.of(TOWEL, TSHIRT, DRESS + "粉色|S|1|169.00元|169.00元", DRESS + "粉色|M|1|169.00元|169.00元",
				DRESS + "粉色|L|1|169.00元|169.00元"), lines(cart, R.id.shop_itemlist));
		assertEquals(View.GONE, cart.findViewById(R.id.offsel_layout).getVisibility());
		// The three pink lines: 3 × 169 = 507.
		assertEquals("507.00", text(cart, R.id.shop_money));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Adds lines of the banner's dress as a guest (or the logged-in user) would, one per (colour,
	 * size) pair of indexes, and opens the cart with the last add's 去结算.
	 */
	static ShopCarActivity cartWith(GuidPage guid, int... colourSize) {
		// Done once the cart shows one row per pair.
		ShopCarActivity cart = addLines(guid, colourSize);
		AppHarness.waitFor(() -> lines(cart, R.id.shop_itemlist).size() == colourSize.length / 2);
		return cart;
	}

	/** Adds the lines as cartWith does and opens the cart, without waiting for its lines. */
	static ShopCarActivity addLines(GuidPage guid, int... colourSize) {
		ProductDetailActivity product = ProductTest.openBannerProduct(guid);
		LinearLayout colours = (LinearLayout) product.findViewById(R.id.selectColorLayout);
		AlertDialog added = null;
		// colourSize is read two values at a time, colour index then size index.
		for (int i = 0; i < colourSize.length; i += 2) {
			// Every add except the last closes its dialog with the negative button to stay on the
			// product page; the last one takes the positive button (去结算).
			if (added != null) {
				added.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			colours.getChildAt(colourSize[i]).performClick();
			product.findViewById(R.id.selectSizeText).performClick();
			ProductTest.pick(colourSize[i + 1]);
			ProductTest.addAgain(product, R.id.addToShopCarLayout);
			added = ProductTest.addedDialog();
		}
		// colourSize must hold at least one pair; with none, added is still null here.
		added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return page(guid, ShopCarActivity.class);
	}

	/** Opens the cart's promotion hint at that row and waits for its gifts. */
	private static SalePromotionActivity promotion(GuidPage guid, ShopCarActivity cart, int hint) {
		ListView hints = (ListView) cart.findViewById(R.id.list_items);
		ProductTest.tapRow(hints, hint);
		SalePromotionActivity sale = page(guid, SalePromotionActivity.class);
		// Returns only once the gift list has a row.
		giftRow(sale);
		return sale;
	}

	private static View giftRow(SalePromotionActivity sale) {
		ListView gifts = (ListView) sale.findViewById(R.id.salelistview);
		// Returns the first gift row once the adapter is set and at least one child has been laid
		// out.
		return AppHarness.waitFor(() -> gifts.getAdapter() != null && gifts.getChildCount() > 0 ? gifts.getChildAt(0) : null);
	}

	/** Takes the first colour and size of the promotion's gift, adds it and waits for the cart to show it. */
	static void addGift(GuidPage guid, ShopCarActivity cart, int hint) {
		// The row count before, so the wait below can tell when the gift line has arrived.
		int before = lines(cart, R.id.shop_itemlist).size();
		SalePromotionActivity sale = promotion(guid, cart, hint);
		giftRow(sale).findViewById(R.id.salepromotionview1).performClick();
		ProductTest.pick(0);
		giftRow(sale).findViewById(R.id.salepromotionview2).performClick();
		ProductTest.pick(0);
		giftRow(sale).findViewById(R.id.saleShopCarLayout).performClick();
		// Done once GuidPage is back on this cart and it shows exactly one more line.
		AppHarness.waitFor(() -> AppHarness.current(guid) == cart && lines(cart, R.id.shop_itemlist).size() == before + 1);
	}

	/** Long-presses a row, as the user does to edit it, and gives the popup that opened. */
	private static View longPress(ShopCarActivity cart, int listId, int row) {
		ListView list = (ListView) cart.findViewById(listId);
		// The listener needs the row's view, so the row has to exist first.
		AppHarness.waitFor(() -> list.getChildCount() > row);
		// The listener is called directly, with the row used as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		// GuidPage has two popups; whichever one is showing supplies the buttons.
		return (GuidPage.context.popWindow.isShowing() ? GuidPage.context.popWindow : GuidPage.context.popWindow1).getContentView();
	}

	/** 修改 on a row, then the quantity at that index of the dialog; waits for the repriced cart. */
	private static void quantity(ShopCarActivity cart, int row, int choice) {
		// Repricing sets a new adapter, so a change of adapter identity marks the end of the
		// update.
		Object before = ((ListView) cart.findViewById(R.id.shop_itemlist)).getAdapter();
		longPress(cart, R.id.shop_itemlist, row).findViewById(R.id.shopcarmodify).performClick();
		AlertDialog dialog = ProductTest.latest();
		assertEquals("请选择数量", shadowOf(dialog).getTitle().toString());
		// Position and id are both the choice; no row view is passed.
		dialog.getListView().performItemClick(null, choice, choice);
		AppHarness.waitFor(() -> ((ListView) cart.findViewById(R.id.shop_itemlist)).getAdapter() != before);
	}

	/** 删除 (the button of that id in the popup) on a row, confirmed; waits for the cart's answer. */
	private static void delete(ShopCarActivity cart, int listId, int row, int button) {
		longPress(cart, listId, row).findViewById(button).performClick();
		AlertDialog confirm = ProductTest.latest();
		assertEquals("您确认删除此商品吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Done when the cart's dialog was never created or is no longer showing.
		AppHarness.waitFor(() -> cart.dialog == null || !cart.dialog.isShowing());
	}

	/** The rows of a cart list as name|colour|size|count|price|subtotal, "|赠品" for a gift. */
	private static List<String> lines(ShopCarActivity cart, int listId) {
		MyListView list = (MyListView) cart.findViewById(listId);
		// Waits until the list is hidden or has a child view for every adapter item; a hidden list
		// reads as no rows.
		AppHarness.waitFor(() -> list.getVisibility() != View.VISIBLE || list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int id : new int[] { R.id.title, R.id.shop_color_text, R.id.shop_size, R.id.shop_nums, R.id.shop_price_text,
					R.id.shop_discountedSubtotal_content }) {
				line.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			// Drops the trailing separator.
			line.setLength(line.length() - 1);
			// The gift marker is added only when the row's promotion label is visible.
			if (row.findViewById(R.id.shopcarPromotion).getVisibility() == View.VISIBLE) {
				line.append("|赠品");
			}
			out.add(line.toString());
		}
		return out;
	}

	/** No picture left over from an earlier test in this JVM, cached or on its way, as on a new device. */
	private static void newDevicesPictures() {
		// The old download thread is stopped before it is replaced; then pending tasks and cached
		// images are cleared.
		yNetDownLoad.imageDownLoad.endDownLoadThread();
		yNetDownLoad.imageDownLoad = new yNetDownLoad();
		yNetDownLoad.allTask.clear();
		yNetDownLoad.netTask.clear();
		yImageCache.clearCache();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The stand-in's gifts of the logged-in carts by userid: presentindex -> sku. */
	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, String>> serverGifts() throws Exception {
		// Read by reflection from the static GIFTS field of shop.stub.CartApi: a map from userid
		// to presentindex and sku.
		return (Map<String, Map<String, String>>) ReflectionHelpers.getStaticField(Class.forName("shop.stub.CartApi"), "GIFTS");
	}

	/** Waits until GuidPage shows a page of that class. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T page(GuidPage guid, Class<T> type) {
		// The unchecked cast is guarded by isInstance, so only a page of that class is ever
		// returned.
		return (T) AppHarness.waitFor(() -> type.isInstance(AppHarness.current(guid)) ? AppHarness.current(guid) : null);
	}
}
