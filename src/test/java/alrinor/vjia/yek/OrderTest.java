/*
 * Robolectric tests for the user's orders, an order's detail, cancelling an order and the gift
 * cards, with a logged-in user whose orders are placed through the app's own checkout by
 * placeOrders. Expected rows are built from the stub server's ORDERS map, read by reflection, so
 * order ids never need to be known in advance. Some tests swap a server route by reflection or
 * through ProductTest.Down and always restore it, because the server is shared across tests. Every
 * wait goes through AppHarness.waitFor, which polls until a check returns non-null or true.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.base.MyListView;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import shop.stub.ShopServer;
import android.widget.TextView;

/**
 * My orders, their detail, cancelling and my gift cards, as a logged-in user who placed orders
 * through the checkout: the home banner's dress in 粉色 M (北京仓, 1-3 days, 169 yuan), after lines
 * the user put in the cart on another device (T-shirt 成都仓 69 yuan, shirt 西安仓 139 yuan,
 * trousers 杭州仓). Each split is one order; a split under 199 yuan pays 10 yuan freight.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Sku codes that placeOrders puts into the server cart, as if added from another device.
	 */
	private static final String TSHIRT_CHENGDU = "10020101", SHIRT_XIAN = "10030101", TROUSERS_HANGZHOU = "10040103";

	@Test
	public void myOrdersListsEachTabPagedAndARowOpensItsDetail() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		// the second page waits for the tap on the footer, which shows while it loads
		Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		ShopServer.Handler orderList = routes.get("order/getorderlist");
		CountDownLatch tapped = new CountDownLatch(1);
		// Requests for any page after the first are held until the latch opens, so the "loading
		// more" footer stays on screen long enough to be checked.
		routes.put("order/getorderlist", r -> {
			if (!"1".equals(r.get("pageindex"))) {
				tapped.await(20, TimeUnit.SECONDS);
			}
			return orderList.handle(r);
		});
		MyOrderActivity mine;
		List<JSONObject> placed;
		ListView list;
		try {
			// Two extra skus plus the dress give three orders. The list shows the newest first:
			// the dress at 169 + 10 freight = 179, then the shirt at 139 + 10 = 149. The T-shirt,
			// 69 + 10 = 79, is on page two.
			mine = placeOrders(guid, userid, TSHIRT_CHENGDU, SHIRT_XIAN);
			placed = orders(userid);
			list = (ListView) mine.findViewById(R.id.listOrder);
			AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
			assertEquals(row(placed.get(2), "179.00"), AppHarness.texts(list.getChildAt(0)));
			assertEquals(row(placed.get(1), "149.00"), AppHarness.texts(list.getChildAt(1)));
			assertEquals(List.of("正在加载更多…"), AppHarness.texts(list.getChildAt(2)));
			// The footer is tapped while page two is still held.
			ProductTest.tapRow(list, 2); // the loading footer
		} finally {
			// The latch is released and the route put back even if a check failed, so the held
			// request does not block later tests.
			tapped.countDown();
			routes.put("order/getorderlist", orderList);
		}
		// Scrolling to position 2 makes the list show the loaded page two, and the footer is then
		// removed.
		list.setSelection(2);
		AppHarness.waitFor(() -> list.getFooterViewsCount() == 0 && list.getChildCount() == 3);
		assertEquals(row(placed.get(0), "79.00"), AppHarness.texts(list.getChildAt(2)));

		mine.findViewById(R.id.relInvalidOrder).performClick();
		AppHarness.waitFor(() -> mine.findViewById(R.id.tvNullPage).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.imgIinvalidOrder).getVisibility());
		mine.findViewById(R.id.relMonthAgo).performClick();
		AppHarness.waitFor(() -> mine.findViewById(R.id.tvNullPage).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.relMonth).performClick();
		// the network goes before page one shows: its end can't fetch page two, and once back, scrolling there does
		AppHarness.network(false);
		AppHarness.waitFor(() -> alert(mine.getString(R.string.nonetwork))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.network(true);
		list.setSelection(0);
		// Scrolling back to the top and then to the end is what makes the list ask for page two
		// again.
		list.setSelection(2);
		AppHarness.waitFor(() -> list.getFooterViewsCount() == 0 && list.getChildCount() == 3);
		assertEquals(row(placed.get(0), "79.00"), AppHarness.texts(list.getChildAt(2)));
		ProductTest.tapRow(list, 1);
		OrderDetailActivity detail = page(guid, OrderDetailActivity.class);
		AppHarness.waitFor(() -> text(detail, R.id.textOrderNo).equals(placed.get(1).getString("orderid")));
	}

	@Test
	public void theDetailShowsTheOrderItsSectionsDialsAndOpensItsProducts() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		MyOrderActivity mine = placeOrders(guid, userid, TSHIRT_CHENGDU);
		// Orders are stored oldest first: the T-shirt from the cart comes first and the dress
		// second, so index 1 is the dress order from 北京仓.
		JSONObject beijing = orders(userid).get(1);
		ListView list = (ListView) mine.findViewById(R.id.listOrder);
		ProductTest.tapRow(list, 0);
		OrderDetailActivity detail = page(guid, OrderDetailActivity.class);
		// The extra info is the last field to fill in, so waiting for it means the whole detail
		// has loaded.
		AppHarness.waitFor(() -> text(detail, R.id.textExpandinfo).length() > 0);
		String today = LocalDate.now().toString();
		assertEquals(List.of(beijing.getString("orderid"), today, "1-3天", "4000-000-000"), texts(detail, R.id.textOrderNo,
				R.id.textOrderTime, R.id.textReachTime, R.id.textPhone));
		MyListView products = (MyListView) detail.findViewById(R.id.listProductInfo);
		AppHarness.waitFor(() -> products.getChildCount() == 1);
		assertEquals(List.of("女士碎花雪纺连衣裙", "尺码：", "M", "数量：", "1"), AppHarness.texts(products.getChildAt(0)));
		assertEquals(List.of("您的订单已提交，等待配货", today), AppHarness.texts(detail.findViewById(R.id.listLogistics)));
		// The order total is 169 + 10 freight = 179, with no discount, no points and nothing paid
		// yet.
		assertEquals(List.of("￥169.00元", "￥0.00元", "￥10.00元", "0", "￥179.00元", "￥0.00元"), texts(detail, R.id.textTotalPrice,
				R.id.textPreferentialPrice, R.id.textFreightPrice, R.id.textPaidPoint, R.id.textRealTotalPrice, R.id.textPayedPrice));
		assertEquals(List.of("王小明", "13812345678", "北京市北京市朝阳区建国路1号", "100000", "快递送货上门", "工作日、双休日均可送货",
				"货到付款 - 现金支付", "否", "无"), texts(detail, R.id.textPayer, R.id.textPayerPhone, R.id.textAddress, R.id.textPostalcode,
				R.id.textDeliveryType, R.id.textDeliveryrequire, R.id.textPayType, R.id.textHasinvoice, R.id.textExpandinfo));

		// Only the price section is open at first. Each header opens its own section and closes
		// the others.
		assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), shown(detail));
		detail.findViewById(R.id.relOrderInfo).performClick();
		assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE), shown(detail));
		detail.findViewById(R.id.relOrderOtherInfo).performClick();
		assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), shown(detail));
		assertEquals(View.GONE, detail.findViewById(R.id.linInvoicetitle).getVisibility());

		detail.findViewById(R.id.textPhone).performClick();
		Intent dial = (Intent) AppHarness.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Each poll takes one started intent. Anything other than a dial yields FALSE, which
			// keeps the wait going as a false check does.
			return i == null || Intent.ACTION_DIAL.equals(i.getAction()) ? (Object) i : Boolean.FALSE; // skips other starts
		});
		assertEquals("tel:4000-000-000", dial.getData().toString());
		ProductTest.tapRow(products, 0);
		page(guid, ProductDetailActivity.class);
	}

	@Test
	public void cancellingAnOrderCancelsItsSplitGroupAndLeadsBackToMyOrders() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		// Three extra skus plus the dress give four orders, split from one checkout. The dress
		// order is the newest, ids index 3.
		MyOrderActivity mine = placeOrders(guid, userid, TSHIRT_CHENGDU, SHIRT_XIAN, TROUSERS_HANGZHOU);
		List<String> ids = new ArrayList<String>();
		for (JSONObject o : orders(userid)) {
			ids.add(o.getString("orderid"));
		}
		// a second checkout on another device, the blue dress from 上海仓, with the same address, time and payment
		ProductTest.call("shopping/dealcart", "userid", userid, "sku", "10050202|1");
		ProductTest.call("shopping/createorder", "userid", userid, "addressid", orders(userid).get(0).getJSONObject("address")
				.getString("addressid"), "deliveryTimeId", "0", "cashondelivertype", "1", "isuse", "0", "comment", "");
		String second = orders(userid).get(4).getString("orderid");
		ListView list = (ListView) mine.findViewById(R.id.listOrder);
		AppHarness.waitFor(() -> list.getChildCount() == 3);
		// Switching tabs reloads the list, so the order placed through the API now shows at the
		// top.
		mine.findViewById(R.id.relMonthAgo).performClick(); // away and back, which loads the list again
		AppHarness.waitFor(() -> mine.findViewById(R.id.tvNullPage).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.relMonth).performClick();
		AppHarness.waitFor(() -> list.getChildCount() == 3 && AppHarness.texts(list.getChildAt(0)).contains(second));
		// Row 1 is the dress order, just under the second checkout's order.
		list.getChildAt(1).findViewById(R.id.tvIsCanCancel).performClick();
		OrderCancelActivity confirm = reasonThenConfirm(guid, 1);
		assertEquals(List.of("商品选错了", ids.get(3)), texts(confirm, R.id.textOrderCancelReason, R.id.textOrderNo));
		List<String> linked = new ArrayList<String>();
		for (int id : new int[] { R.id.linLinkedOrder_1, R.id.linLinkedOrder_2, R.id.linLinkedOrder_3 }) {
			if (confirm.findViewById(id).getVisibility() == View.VISIBLE) {
				linked.addAll(AppHarness.texts(confirm.findViewById(id)));
			}
		}
		// The confirm page lists the other three orders of the same split group, each in quotes.
		assertEquals(List.of(q(ids.get(0)), q(ids.get(1)), q(ids.get(2))), linked);

		confirm.findViewById(R.id.relCancelOk).performClick();
		Dialog done = cancelledDialog();
		// the dialog keeps its layout's width, so each button's word shows whole
		AppHarness.waitFor(() -> !done.getWindow().getDecorView().isLayoutRequested());
		for (int button : new int[] { R.id.relReturnMyOrder, R.id.relContinueBuy }) {
			TextView word = (TextView) ((ViewGroup) done.findViewById(button)).getChildAt(0);
			assertTrue(word.getText() + " " + word.getWidth(), word.getWidth() >= word.getPaint().measureText(word.getText().toString()));
		}
		done.findViewById(R.id.relReturnMyOrder).performClick();
		// The wait needs a MyOrderActivity that is a new instance, not the list the cancel started
		// from.
		MyOrderActivity again = AppHarness.waitFor(() -> AppHarness.current(guid) instanceof MyOrderActivity
				&& AppHarness.current(guid) != mine ? (MyOrderActivity) AppHarness.current(guid) : null);
		// this month's tab first: the second checkout's order alone, left as it was
		ListView left = (ListView) again.findViewById(R.id.listOrder);
		AppHarness.waitFor(() -> left.getVisibility() == View.VISIBLE && left.getChildCount() == 1);
		assertEquals(row(orders(userid).get(4), "159.00"), AppHarness.texts(left.getChildAt(0)));
		again.findViewById(R.id.relInvalidOrder).performClick();
		ListView cancelled = (ListView) again.findViewById(R.id.listOrder);
		// The cancelled tab must not include the second checkout's order, which is still open.
		AppHarness.waitFor(() -> cancelled.getVisibility() == View.VISIBLE && cancelled.getChildCount() == 3
				&& !AppHarness.texts(cancelled).contains(second));
		assertEquals(List.of("订单状态：", "已取消"), AppHarness.texts(cancelled.getChildAt(0)).subList(4, 6));
		assertEquals(View.GONE, cancelled.getChildAt(0).findViewById(R.id.relIsCanCancel).getVisibility());

		// the second checkout's order, cancelled meanwhile elsewhere: the confirm page says what the server says
		again.findViewById(R.id.relMonth).performClick();
		AppHarness.waitFor(() -> left.getChildCount() == 1 && AppHarness.texts(left).contains(second));
		left.getChildAt(0).findViewById(R.id.tvIsCanCancel).performClick();
		OrderCancelActivity late = reasonThenConfirm(guid, 0);
		// The order is cancelled through the API after its confirm page has opened, so the confirm
		// hits an order that is already cancelled.
		ProductTest.call("Order/CancelOrder", "orderId", second, "userId", userid, "reasonId", "5", "reasonMark", "其他原因");
		// Toasts are reset so that the wait below sees only the toast from this confirm.
		ShadowToast.reset();
		late.findViewById(R.id.relCancelOk).performClick();
		assertEquals("订单" + second + "已取消，不能再次取消", AppHarness.waitFor(ShadowToast::getTextOfLatestToast));

		// the reasons refused: their page's toast says what the server says; back, 取消 again, and 继续购物 leads home
		MyOrderActivity next = placeOrders(guid, userid);
		ListView one = (ListView) next.findViewById(R.id.listOrder);
		AppHarness.waitFor(() -> one.getChildCount() == 1);
		Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		// put returns the handler it replaces, and that handler is restored in the finally block.
		ShopServer.Handler reasons = routes.put("order/getcancelreason", r -> ShopServer.fail("取消原因暂不可用", "1"));
		try {
			ShadowToast.reset();
			one.getChildAt(0).findViewById(R.id.tvIsCanCancel).performClick();
			assertEquals("取消原因暂不可用", AppHarness.waitFor(ShadowToast::getTextOfLatestToast));
		} finally {
			routes.put("order/getcancelreason", reasons);
		}
		// The reasons page still opens even though the reasons were refused, and Back from it must
		// return to the same list.
		page(guid, OrderCancelReasonActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.waitFor(() -> AppHarness.current(guid) == next);
		one.getChildAt(0).findViewById(R.id.tvIsCanCancel).performClick();
		// Reason 0 is confirmed this time, and the dialog's continue-shopping button leads to the
		// home page.
		reasonThenConfirm(guid, 0).findViewById(R.id.relCancelOk).performClick();
		cancelledDialog().findViewById(R.id.relContinueBuy).performClick();
		page(guid, IndexActivity.class);
	}

	@Test
	public void myGiftCardsListTheBoundCardsPagedAndBindingAddsOne() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		// Each "card:password" pair is bound through the server before the list opens, so the list
		// starts with five cards.
		for (String card : new String[] { "VJ50001:501234", "VJ50002:502345", "VJ50003:503456", "VJ50004:504567", "VJ50005:505678" }) {
			String[] c = card.split(":");
			ProductTest.call("shopping/CheckAndUpdateGiftCard", "userid", userid, "cardid", c[0], "CardPassword", c[1]);
		}
		current(guid, MyAcountActivity.class).findViewById(R.id.mygiftcard).performClick();
		GifCardListActivity cards = page(guid, GifCardListActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.gifcardlist_list);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals("礼品卡列表(5)", text(cards, R.id.gifcardlist_centtext));
		cards.findViewById(R.id.gifcardlist_edit2re).performClick();
		GifCardCheckActivity bind = page(guid, GifCardCheckActivity.class);
		((EditText) bind.findViewById(R.id.edittext_cardid)).setText("vj10001");
		((EditText) bind.findViewById(R.id.edittext_password)).setText("000000");
		bind.findViewById(R.id.button_yanzheng).performClick();
		// The first try uses a wrong password and must bring up the error alert. The alert is
		// dismissed before the second try.
		AlertDialog wrong = AppHarness.waitFor(() -> alert("礼品卡卡号或密码错误"));
		wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> !wrong.isShowing());
		((EditText) bind.findViewById(R.id.edittext_password)).setText("101234");
		bind.findViewById(R.id.button_yanzheng).performClick();
		AlertDialog ok = AppHarness.waitFor(() -> alert("全场通用"));
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		GifCardListActivity back = page(guid, GifCardListActivity.class);
		ListView again = (ListView) back.findViewById(R.id.gifcardlist_list);
		AppHarness.waitFor(() -> text(back, R.id.gifcardlist_centtext).equals("礼品卡列表(6)") && again.getChildCount() > 0);
		// page two, asked for offline and then refused by the server, is asked for again by the next scroll to the end
		AppHarness.network(false);
		again.setSelection(again.getCount() - 1);
		AppHarness.waitFor(() -> alert(back.getString(R.string.nonetwork))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.network(true);
		// Page one is served normally and every later page fails with the server's message.
		// Closing the resource puts the route back.
		try (ProductTest.Down d = new ProductTest.Down("user/getusergiftcard", h -> r -> "1".equals(r.get("pageindex")) ? h.handle(r) : ShopServer.fail("系统繁忙", "1"))) {
			again.setSelection(0);
			again.setSelection(again.getCount() - 1);
			AppHarness.waitFor(() -> alert("系统繁忙")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		again.setSelection(0);
		again.setSelection(again.getCount() - 1);
		// The sixth card arrives on page two; once it loads, the footer is gone and the adapter
		// holds all six.
		AppHarness.waitFor(() -> again.getFooterViewsCount() == 0 && again.getAdapter().getCount() == 6);
		again.setSelection(5);
		AppHarness.waitFor(() -> again.getLastVisiblePosition() == 5);
		// Child views exist only for visible rows, so position 5 is found by subtracting the first
		// visible position.
		View last = again.getChildAt(5 - again.getFirstVisiblePosition());
		// The bound card is listed sixth, with an expiry 60 days after today. Only the first line
		// of its mark is compared.
		assertEquals(List.of("6 卡号:", "VJ10001", "101234", "￥100.00", "可使用", "有效期至" + LocalDate.now().plusDays(60) + "全场通用"),
				List.of(text(last, R.id.card_id), text(last, R.id.card_id_msg), text(last, R.id.gifcard_password_msg),
						text(last, R.id.card_id_money), text(last, R.id.card_id_msg_ny), text(last, R.id.gifcard_mark_msg).split("\n")[0]));
	}

	@Test
	public void theLogisticsAndCustomerServicePagesOpenWhenStartedByName() {
		GuidPage guid = AppHarness.start();
		Intent logistics = new Intent().putExtra("orderid", "20261001").putExtra("state", "待配货")
				.putExtra("logistics", new ArrayList<alrinor.vjia.yek.bean.OrderStateBean>());
		// Each start gets a new label from nanoTime, so starting the same class again opens a
		// separate page.
		guid.subStartActivity(logistics, DisPatchInfoActivity.class, "DisPatchInfoActivity@" + System.nanoTime(), false);
		page(guid, DisPatchInfoActivity.class);
		// without the logistics extra: the empty page shows
		guid.subStartActivity(new Intent().putExtra("orderid", "20261001"), DisPatchInfoActivity.class, "DisPatchInfoActivity@" + System.nanoTime(), false);
		// Without the logistics extra, the dispatch page shows its empty view.
		assertEquals(View.VISIBLE, page(guid, DisPatchInfoActivity.class).findViewById(R.id.nullpage).getVisibility());
		guid.subStartActivity(new Intent(), CSActivity.class, "CSActivity@" + System.nanoTime(), false);
		page(guid, CSActivity.class);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * With an address on file, puts the extra skus in the server cart as another device would,
	 * adds the dress in 粉色 M on its page, checks out from the cart, submits and opens my orders
	 * from the order-placed page.
	 */
	private static MyOrderActivity placeOrders(GuidPage guid, String userid, String... extraSkus) throws Exception {
		// Adds the address used at checkout. It is called before every checkout, so each call adds
		// another address.
		ProductTest.call("User/AddAddress", "userid", userid, "fullname", "王小明", "province", "北京市", "city", "北京市",
				"area", "朝阳区", "addressdetail", "建国路1号", "post", "100000", "phone", "", "mobile", "13812345678");
		// The extra skus go straight into the server cart, one of each.
		for (String sku : extraSkus) {
			ProductTest.call("shopping/AddSingleProduct", "userid", userid, "skuCode", sku, "amount", "1");
		}
		ProductTest.home(guid);
		ProductDetailActivity product = ProductTest.openBannerProduct(guid);
		LinearLayout colours = (LinearLayout) product.findViewById(R.id.selectColorLayout);
		// Picks the first colour and the size at index 1 in the list, which placeOrders' comment
		// gives as 粉色 M.
		colours.getChildAt(0).performClick();
		product.findViewById(R.id.selectSizeText).performClick();
		ProductTest.pick(1);
		ProductTest.addAgain(product, R.id.addToShopCarLayout);
		ProductTest.addedDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopCarActivity cart = page(guid, ShopCarActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.shop_itemlist);
		// The cart must show the dress plus one line for each extra sku before checkout starts.
		AppHarness.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1 + extraSkus.length);
		cart.findViewById(R.id.shop_pay_lin).performClick();
		DealCentreActivity deal = page(guid, DealCentreActivity.class);
		// Submitting waits until the total price has loaded.
		AppHarness.waitFor(() -> text(deal, R.id.deal_total_price).length() > 0);
		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		page(guid, OrderSubmitOkActivity.class).findViewById(R.id.immediatelyLayout).performClick();
		return page(guid, MyOrderActivity.class);
	}

	/** Waits for the reasons, taps that one and gives the confirm page. */
	private static OrderCancelActivity reasonThenConfirm(GuidPage guid, int reason) {
		OrderCancelReasonActivity reasons = page(guid, OrderCancelReasonActivity.class);
		ProductTest.tapRow((ListView) reasons.findViewById(R.id.listOrderCancelReason), reason);
		return page(guid, OrderCancelActivity.class);
	}

	/** The dialog a cancel shows once done. */
	private static Dialog cancelledDialog() {
		// The cancel is done when a MyDialog is the latest dialog and is showing.
		return AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof alrinor.vjia.yek.base.MyDialog
				&& ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
	}

	/** The orders the checkout placed for the user, oldest first. */
	private static List<JSONObject> orders(String userid) throws Exception {
		// The stub's static ORDERS map is keyed by user id. It gives null for a user who has
		// placed no orders.
		Map<String, List<JSONObject>> all = ReflectionHelpers.getStaticField(Class.forName("shop.stub.CheckoutApi"), "ORDERS");
		return all.get(userid);
	}

	/** A row of my orders as shown. */
	private static List<String> row(JSONObject order, String money) throws Exception {
		// Every row shows today's date, the status "待配货" and the total in the form "￥" + money +
		// "元", then the cancel label.
		return List.of("订单号：", order.getString("orderid"), "下单时间：", LocalDate.now().toString(), "订单状态：", "待配货", "订单总额：",
				"￥" + money + "元", "取消");
	}

	private static String q(String id) {
		return "\"" + id + "\"";
	}

	/** Visibility of the price, consignee and other-info sections. */
	private static List<Integer> shown(Activity detail) {
		return List.of(detail.findViewById(R.id.linOrderPrice).getVisibility(), detail.findViewById(R.id.linOrderInfo).getVisibility(),
				detail.findViewById(R.id.linOrderExpandInfo).getVisibility());
	}

	/**
	 * Only the latest dialog is checked, and only while it shows. Otherwise this returns null so a
	 * wait keeps polling.
	 */
	private static AlertDialog alert(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) {
			CharSequence m = shadowOf((AlertDialog) d).getMessage();
			if (m != null && m.toString().equals(message)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static List<String> texts(Activity page, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids) {
			out.add(text(page, id));
		}
		return out;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T current(GuidPage guid, Class<T> type) {
		// The unchecked cast holds because the wait returns only a page that passed isInstance.
		return (T) AppHarness.waitFor(() -> type.isInstance(AppHarness.current(guid)) ? AppHarness.current(guid) : null);
	}

	private static <T extends Activity> T page(GuidPage guid, Class<T> type) {
		return current(guid, type);
	}
}
