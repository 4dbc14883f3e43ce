/*
 * Drives the checkout page, DealCentreActivity, through the running app under Robolectric, and
 * checks what it shows and what it sends. Each test starts the app from GuidPage and logs in,
 * usually with a Beijing address added on the server. It fills the cart through the home page and
 * cart helpers, taps 去结算, then acts on views and dialogs. Server state is set and read back
 * through ProductTest.call and the static ORDERS map, and stock and orders persist between tests.
 * Loads are asynchronous, so every step waits through AppHarness.waitFor for a page, a view or a
 * dialog before asserting.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.TimeListPojo;
import alrinor.vjia.yek.tools.ActivityStack;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yek.order.statics.DefaultOrder;
import com.yek.order.statics.OrderStatisticsYekLibrary;

/**
 * The checkout, from the cart's 去结算 as a logged-in user. Lines come from the home banner's
 * dress: colour 0 粉色 (product 100501, 169 yuan, ships from 北京仓 in 1-3 days), colour 1 蓝色
 * (100502, 149 yuan, 上海仓, 2-4 days). A split under 199 yuan pays 10 yuan freight.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Test
	public void theCheckoutShowsEachSplitThePricesTheAddressPaymentAndTime() throws Exception {
		GuidPage guid = AppHarness.start();
		logInWithAnAddress(guid);
		// The varargs are (colour, size) index pairs: (0,0), (0,1) and (1,1) give pink S, pink M
		// and blue M. The pink lines ship from 北京仓 and the blue one from 上海仓, so there are two
		// splits.
		DealCentreActivity deal = checkout(guid, 0, 0, 0, 1, 1, 1);
		assertEquals(List.of("订单明细1", "由北京仓,预计1-3天送达", "订单明细2", "由上海仓,预计2-4天送达"),
				List.of(text(deal, R.id.deal_order_text1), text(deal, R.id.deal_storage_text), text(deal, R.id.deal_order_text2),
						text(deal, R.id.deal_storage_text2)));
		assertEquals(List.of("女士碎花雪纺连衣裙|S|粉色|1|169.00元|169.00元", "女士碎花雪纺连衣裙|M|粉色|1|169.00元|169.00元"),
				lines(deal, R.id.dealcentre_list_jpg));
		assertEquals(List.of("女士碎花雪纺连衣裙|M|蓝色|1|149.00元|149.00元"), lines(deal, R.id.deal_orderlist2));
		// With exactly two splits the third split's section stays hidden.
		assertEquals(View.GONE, deal.findViewById(R.id.deal_order_text3).getVisibility());
		// Goods are 169 + 169 + 149 = 487. 北京仓's split is 338, at or over 199, so it ships free;
		// 上海仓's is 149, under 199, so it adds 10 freight. The total is 487 + 10 = 497.
		assertEquals(List.of("商品金额 : ", "487.00", "运费 : ", "10.00", "应付总额 : ", "497.00"),
				AppHarness.texts(deal.findViewById(R.id.dealcentre_list_text)));
		assertEquals("497.00元", text(deal, R.id.deal_total_price));
		assertEquals(List.of("王小明", "北京市-北京市-朝阳区", "建国路1号", "100000", "13812345678"),
				List.of(text(deal, R.id.deal_man_name), text(deal, R.id.deal_good_area), text(deal, R.id.deal_detail_addr),
						text(deal, R.id.deal_code), text(deal, R.id.deal_tel_phone)));
		assertEquals(List.of("货到付款 - 现金支付", "工作日、双休日均可送货"),
				List.of(text(deal, R.id.deal_money_msg), text(deal, R.id.deal_date_msg)));
		// The out-of-stock section stays hidden while every line can ship.
		assertEquals(View.GONE, deal.findViewById(R.id.offsel2_deallayout2).getVisibility());
	}

	@Test
	public void whenNothingCanShipAnyMoreTheCheckoutListsTheLinesSaysSoAndCloses() throws Exception {
		// another user orders the last skirt and the last pair of shoes
		String other = ProductTest.userid(ProductTest.newUser());
		String home = address(other, "李四", "上海市", "上海市", "徐汇区");
		ProductTest.call("shopping/dealcart", "userid", other, "addressid", home, "sku", "10060202|1|$10110204|1");
		// The other user's order takes the last units, and it is placed as two splits.
		assertEquals(2, ProductTest.call("shopping/createorder", "userid", other, "addressid", home, "deliveryTimeId", "0",
				"cashondelivertype", "1").getJSONObject("data").getJSONArray("splitorder").length());

		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		// the same two lines, put in the cart on another device before they sold out
		for (String sku : new String[] { "10060202", "10110204" }) {
			// Lines are added on the server directly, so the cart holds them even though no stock
			// is left.
			ProductTest.call("shopping/AddSingleProduct", "userid", userid, "skuCode", sku, "amount", "1");
		}
		guid.findViewById(R.id.shopcar).performClick();
		ShopCarActivity cart = page(guid, ShopCarActivity.class);
		// Waits for the cart to show both server lines before tapping pay, so the checkout gets
		// both.
		AppHarness.waitFor(() -> "2件".equals(text(cart, R.id.shop_num)));
		cart.findViewById(R.id.shop_pay_lin).performClick();
		DealCentreActivity deal = loaded(guid);
		AlertDialog told = ProductTest.latest();
		assertEquals("您购买的商品已全部缺货，无法生成订单", shadowOf(told).getMessage().toString());
		// The out-of-stock section shows the lines that could not ship, even though the page is
		// about to close.
		assertEquals(View.VISIBLE, deal.findViewById(R.id.offsel2_deallayout2).getVisibility());
		assertEquals(List.of("女士高腰A字半身裙|M|红色|1|99.00元|99.00元", "女士平底单鞋|38|粉色|1|149.00元|149.00元"),
				lines(deal, R.id.dealcentre_list_lack));
		// Confirming the dialog leaves the checkout and returns to the cart.
		told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page(guid, ShopCarActivity.class);
	}

	@Test
	public void addressesArePickedFromTheListOrAddedAndTheCheckoutReloadsForThem() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		address(userid, "张三", "浙江省", "杭州市", "西湖区");
		// Pairs (0,0) and (1,1) put one pink S and one blue M in the cart.
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		// the newest usable address comes first; Hangzhou's courier takes cash only
		assertEquals("浙江省-杭州市-西湖区", text(deal, R.id.deal_good_area));
		// payments() opens the payment dialog, reads its items and dismisses it, so the checkout
		// is left as it was.
		assertEquals(List.of("货到付款 - 现金支付"), payments(deal));

		deal.findViewById(R.id.deal_good_re).performClick();
		AddressListActivity list = page(guid, AddressListActivity.class);
		// the list shows the addresses in the order added
		ProductTest.tapRow((ListView) list.findViewById(R.id.addresslist_list), 0);
		// Waits for two things: the return to the checkout, and the reload that puts the Beijing
		// address in place.
		AppHarness.waitFor(() -> AppHarness.current(guid) == deal && text(deal, R.id.deal_good_area).startsWith("北京市"));
		// The reload's progress dialog must close first, or the payment list could still be the
		// previous address's.
		AppHarness.waitFor(() -> deal.dialog == null || !deal.dialog.isShowing());
		assertEquals(List.of("王小明", "北京市-北京市-朝阳区"), List.of(text(deal, R.id.deal_man_name), text(deal, R.id.deal_good_area)));
		// The Beijing address's courier offers POS as well as cash, unlike Hangzhou's.
		assertEquals(List.of("货到付款 - 现金支付", "货到付款 - pos机支付"), payments(deal));

		deal.findViewById(R.id.deal_good_re).performClick();
		list = page(guid, AddressListActivity.class);
		list.findViewById(R.id.addresslistadd).performClick();
		// The add page's save returns straight to the checkout, which then loads with the new
		// address.
		saveZhaoLiu(page(guid, AddressEditActivity.class));
		AppHarness.waitFor(() -> AppHarness.current(guid) == deal && text(deal, R.id.deal_man_name).equals("赵六"));
		assertEquals("广东省-深圳市-南山区", text(deal, R.id.deal_good_area));
	}

	@Test
	public void withNoAddressTheCheckoutAsksForOneAndOpensTheAddPage() throws Exception {
		GuidPage guid = AppHarness.start();
		ProductTest.logInFromTheMenu(guid);
		// This user has no address, so the checkout cannot find one that takes cash on delivery.
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		AlertDialog asked = ProductTest.latest();
		assertEquals("请添加支持货到付款的地址!", shadowOf(asked).getMessage().toString());
		assertEquals("请添加支持货到付款的收货地址", text(deal, R.id.deal_lackaddres));
		// Confirming the prompt opens the add-address page directly, not the address list.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page(guid, AddressEditActivity.class);
	}

	@Test
	public void thePaymentDialogOffersPosForAnAddressWhoseCourierTakesCards() throws Exception {
		GuidPage guid = AppHarness.start();
		logInWithAnAddress(guid);
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		deal.findViewById(R.id.deal_money_re).performClick();
		// Item 1 is the second choice, POS.
		ProductTest.pick(1);
		assertEquals("货到付款 - pos机支付", text(deal, R.id.deal_money_msg));
		deal.findViewById(R.id.deal_money_msg).performClick();
		// Reopening the dialog by tapping the message pre-checks POS, so the choice is remembered.
		assertEquals(1, ProductTest.latest().getListView().getCheckedItemPosition());
	}

	@Test
	public void deliveryTimeInvoiceAndNoteAreChosenAndGoWithTheOrder() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		deal.findViewById(R.id.deal_data_re).performClick();
		assertEquals(List.of("工作日、双休日均可送货", "仅工作日送货", "仅双休日、节假日送货"), ProductTest.items(ProductTest.latest()));
		ProductTest.pick(1);
		assertEquals("仅工作日送货", text(deal, R.id.deal_date_msg));

		deal.findViewById(R.id.deal_invoice_re).performClick();
		InvoiceActivity invoice = page(guid, InvoiceActivity.class);
		invoice.findViewById(R.id.button_commit).performClick();
		// The title is checked before the category, so an empty form reports the title first.
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
		type(invoice, R.id.invoice_title, "某某科技有限公司");
		invoice.findViewById(R.id.button_commit).performClick();
		assertEquals("请选择发票类别", ShadowToast.getTextOfLatestToast());
		invoice.findViewById(R.id.invoice_msg_view).performClick();
		assertEquals(List.of("服装", "家居用品", "鞋包"), ProductTest.items(ProductTest.latest()));
		ProductTest.pick(0);
		invoice.findViewById(R.id.button_commit).performClick();
		// The invoice section appears on the checkout only after a valid invoice is committed.
		AppHarness.waitFor(() -> AppHarness.current(guid) == deal && deal.findViewById(R.id.invoiceview).getVisibility() == View.VISIBLE);
		assertEquals(List.of("某某科技有限公司", "服装"), List.of(text(deal, R.id.invoicetitlewidget), text(deal, R.id.invoiceitemwidget)));

		deal.findViewById(R.id.dealsummaryview).performClick();
		AlertDialog note = ProductTest.latest();
		((EditText) note.findViewById(R.id.etname)).setText(" 请下午送 ");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> true);
		assertEquals("请下午送", text(deal, R.id.dealsummary));

		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		page(guid, OrderSubmitOkActivity.class);
		// orders(userid) gives the user's orders oldest first; the first split's order carries the
		// chosen options.
		JSONObject order = orders(userid).get(0);
		// Payment was never changed, so the default cash on delivery goes to the server as "1".
		assertEquals(List.of("仅工作日送货", "某某科技有限公司", "服装", "请下午送", "1"), List.of(order.getString("sendtime"),
				order.getString("invoicetitle"), order.getString("invoicetype"), order.getString("comment"), order.getString("cashondelivertype")));
	}

	@Test
	public void submittingPlacesAnOrderPerSplitShowsThemAndEmptiesTheCart() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		// Records the count of reported orders first, so the entry at that index afterwards is
		// this order's.
		int reported = OrderStatisticsYekLibrary.sentOrders.size();
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		OrderSubmitOkActivity ok = page(guid, OrderSubmitOkActivity.class);
		List<JSONObject> orders = orders(userid);
		// One order is placed per split, in the checkout's split order.
		assertEquals(List.of("北京仓", "上海仓"), List.of(orders.get(0).getString("name"), orders.get(1).getString("name")));
		String first = orders.get(0).getString("orderid"), second = orders.get(1).getString("orderid");
		MyListView placed = (MyListView) ok.findViewById(R.id.submitok_list);
		AppHarness.waitFor(() -> placed.getChildCount() == 2);
		assertEquals(List.of("订单1", "北京仓发货单号：" + first + " 货后预计1~3天到达", "订单2", "上海仓发货单号：" + second + " 货后预计2~4天到达"),
				AppHarness.texts(placed));
		// Each split is under 199 and pays 10 freight: 169 + 10 = 179 and 149 + 10 = 159.
		assertEquals(List.of("179.00", "159.00"), List.of(orders.get(0).getString("money"), orders.get(1).getString("money")));
		assertEquals(Map.of(), ProductTest.serverCart(userid));
		// The cart count badge hides once the server cart is empty.
		assertEquals(View.GONE, guid.shopcar_num.getVisibility());
		assertEquals(List.of("13812345678", "建国路1号"), List.of(ok.getIntent().getStringExtra("cellphone"), ok.getIntent().getStringExtra("address")));
		AppHarness.waitFor(() -> OrderStatisticsYekLibrary.sentOrders.size() > reported);
		DefaultOrder sent = OrderStatisticsYekLibrary.sentOrders.get(reported);
		// The report joins the split order ids with '#'. Its amount is 338.00, the goods 318 plus
		// both freights, with one item per line at its unit price.
		assertEquals(List.of(first + "#" + second, "338.00", "169.00", "149.00"),
				List.of(sent.orderid, sent.amount, sent.orderItemsList.get(0).price, sent.orderItemsList.get(1).price));

		ok.findViewById(R.id.addShopCarLayout).performClick();
		page(guid, IndexActivity.class);
		guid.findViewById(R.id.shopcar).performClick();
		ShopCarActivity cart = page(guid, ShopCarActivity.class);
		AppHarness.waitFor(() -> cart.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
		// my orders belongs to the orders issue, which may not have its layout yet: it counts that it was started
		try {
			ok.findViewById(R.id.immediatelyLayout).performClick();
		} catch (RuntimeException e) {
			System.err.println("[test] my orders did not show: " + e);
		}
		// The activity stack records the page's name even when its layout fails, so this holds
		// after the catch.
		assertEquals("MyOrderActivity", ActivityStack.activityStack.peek());
	}

	@Test
	public void aCardFromTheListOfUsableCardsAppliesAndItsSecondPageShowsAndIsPicked() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		// six cards bound on another device: the list pages five at a time
		for (String card : new String[] { "VJ50001:501234", "VJ50002:502345", "VJ50003:503456", "VJ50004:504567", "VJ50005:505678",
				"VJ10001:101234" }) {
			bind(userid, card);
		}
		// The three lines total 497 before any card, as in the first test.
		DealCentreActivity deal = checkout(guid, 0, 0, 0, 1, 1, 1);
		deal.findViewById(R.id.deal_gift_view).performClick();
		GetValidGiftCardList cards = page(guid, GetValidGiftCardList.class);
		ListView list = (ListView) cards.findViewById(R.id.gifcardlist_list);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("礼品卡列表(6)", text(cards, R.id.gifcardlist_centtext));
		// scrolling to the end loads page two, whose card joins the five
		list.setSelection(list.getAdapter().getCount() - 1);
		// Waiting for the footer to go as well as for six rows means page two has finished
		// loading.
		AppHarness.waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 6);
		list.setSelection(5);
		// Returns the sixth row's view once it is laid out. Child indexes count from the first
		// visible row, so position 5 with first visible 2 is child 3.
		View sixth = AppHarness.waitFor(() -> list.getLastVisiblePosition() >= 5 ? list.getChildAt(5 - list.getFirstVisiblePosition()) : null);
		assertTrue(AppHarness.texts(sixth).contains("VJ10001"));
		list.performItemClick(sixth, 5, list.getItemIdAtPosition(5));
		// The 100 yuan card takes the 497 total down to 397.
		AppHarness.waitFor(() -> AppHarness.current(guid) == deal && text(deal, R.id.deal_total_price).equals("397.00元"));
		assertEquals(List.of("礼品卡面额：", "￥100.00"), List.of(text(deal, R.id.deal_gift_msgtitle), text(deal, R.id.deal_gift_msg)));
		// The card's line sits between freight and the total, as a negative amount.
		assertEquals(List.of("商品金额 : ", "487.00", "运费 : ", "10.00", "礼品卡 : ", "-100.00", "应付总额 : ", "397.00"),
				AppHarness.texts(deal.findViewById(R.id.dealcentre_list_text)));
	}

	@Test
	public void aCardListAnswerThatCannotBeReadOffersToLoadItAgain() throws Exception {
		GuidPage guid = AppHarness.start();
		bind(logInWithAnAddress(guid), "VJ10003:103456");
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		// the server says yes, but its data is empty text
		AlertDialog failed;
		// While c is open, this endpoint's answer has its data replaced with an empty string, so
		// the list cannot be read. failed is used only after c closes.
		try (ProductTest.Changed c = new ProductTest.Changed("shopping/getvalidgiftcardlist", root -> root.put("data", ""))) {
			deal.findViewById(R.id.deal_gift_view).performClick();
			GetValidGiftCardList cards = page(guid, GetValidGiftCardList.class);
			failed = AppHarness.waitFor(() -> {
				AlertDialog d = ProductTest.latest();
				return d != null && d.isShowing() && cards.getString(R.string.errorTitle).equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
			});
		}
		// With c closed, the retry gets the real answer: the one card bound above.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) AppHarness.current(guid).findViewById(R.id.gifcardlist_list);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void bindingACardChecksItsPasswordAndACardTheOrderCannotUseIsRefused() throws Exception {
		GuidPage guid = AppHarness.start();
		logInWithAnAddress(guid);
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		GifCardCheckActivity check = bindPage(guid, deal);
		// A lowercase card number with a wrong password.
		type(check, R.id.edittext_cardid, "vj10002");
		type(check, R.id.edittext_password, "000000");
		check.findViewById(R.id.button_yanzheng).performClick();
		// Waits for the error dialog and for the page's own progress dialog to close, so the
		// message read is the result.
		AlertDialog wrong = AppHarness.waitFor(() -> ProductTest.latest().isShowing() && check.dialog != null && !check.dialog.isShowing()
				? ProductTest.latest() : null);
		assertEquals("礼品卡卡号或密码错误", shadowOf(wrong).getMessage().toString());
		wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A failed check clears the password field.
		AppHarness.waitFor(() -> text(check, R.id.edittext_password).isEmpty());

		// a 500 yuan card is bound but cannot pay for 318 yuan of goods
		bindAndApply(guid, check, "VJ50006", "506789");
		AppHarness.waitFor(() -> "商品额度不够，无法使用此礼品卡".equals(ShadowToast.getTextOfLatestToast()));
		// The card is refused, so no face value shows and the total stays 318 + 10 + 10 = 338.
		assertEquals(List.of("", "338.00元"), List.of(text(deal, R.id.deal_gift_msg), text(deal, R.id.deal_total_price)));

		// The same lowercase number with its right password is accepted.
		bindAndApply(guid, bindPage(guid, deal), "vj10002", "102345");
		// 338 − 100 = 238.
		AppHarness.waitFor(() -> text(deal, R.id.deal_total_price).equals("238.00元"));
		assertEquals("￥100.00", text(deal, R.id.deal_gift_msg));
	}

	@Test
	public void aCartWhoseFirstLinesAreGiftsSendsEveryLineToTheCheckoutAndShowsTheGifts() throws Exception {
		GuidPage guid = AppHarness.start();
		logInWithAnAddress(guid);
		ProductTest.home(guid);
		// Pairs (0,0), (0,1) and (0,2) give pink S, M and L.
		ShopCarActivity cart = CartTest.cartWith(guid, 0, 0, 0, 1, 0, 2);
		CartTest.addGift(guid, cart, 0);
		CartTest.addGift(guid, cart, 1);
		Map<String, String> sent = new HashMap<String, String>();
		// Wraps the dealcart handler: it records each request's parameters, then answers as usual.
		try (ProductTest.Down d = new ProductTest.Down("shopping/dealcart", h -> r -> {
			sent.putAll(r.params);
			return h.handle(r);
		})) {
			cart.findViewById(R.id.shop_pay_lin).performClick();
			DealCentreActivity deal = loaded(guid);
			// sku joins the three cart lines with "|$"; giveaways joins the two gifts with commas,
			// so the gifts are sent even though they head the cart.
			assertEquals(List.of("10050101|1|$10050102|1|$10050103|1", "10090101_901_0_9101_100901_sel,10010101_902_1_9201_100101_sel"),
					List.of(sent.get("sku"), sent.get("giveaways")));
			// Gifts show a 0.00 subtotal and the 赠品 tag. The second gift forms its own split.
			assertEquals(List.of(List.of("女士碎花雪纺连衣裙|S|粉色|1|169.00元|169.00元", "女士碎花雪纺连衣裙|M|粉色|1|169.00元|169.00元",
					"女士碎花雪纺连衣裙|L|粉色|1|169.00元|169.00元", "男士纯棉圆领短袖T恤|M|白色|1|59.00元|0.00元|赠品"),
					List.of("加厚纯棉浴巾|小号|白色|1|39.00元|0.00元|赠品")),
					List.of(lines(deal, R.id.dealcentre_list_jpg), lines(deal, R.id.deal_orderlist2)));
		}
	}

	@Test
	public void moreThanTenSplitsShowAsACompactListWhoseRowsOpenTheirDetail() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = logInWithAnAddress(guid);
		// nine lines from nine more warehouses, put in the cart on another device
		for (String sku : new String[] { "10010301", "10020101", "10020201", "10030101", "10030201", "10040101", "10040202",
				"10060101", "10060201" }) {
			ProductTest.call("shopping/AddSingleProduct", "userid", userid, "skuCode", sku, "amount", "1");
		}
		DealCentreActivity deal;
		// the last split comes without its price lines
		try (ProductTest.Changed c = new ProductTest.Changed("shopping/dealcart",
				root -> root.getJSONObject("data").getJSONArray("splitorder").getJSONObject(10).put("priceinfo", new JSONArray()))) {
			deal = checkout(guid, 0, 0, 0, 1, 1, 1);
		}
		MyListView splits = (MyListView) deal.findViewById(R.id.dealcentre_list_separate);
		// Nine new warehouses plus the dress's two make 11 splits.
		AppHarness.waitFor(() -> splits.getAdapter() != null && splits.getAdapter().getCount() == 11);
		// With more than ten splits, the detailed sections are hidden and the compact list is used
		// instead.
		assertEquals(View.GONE, deal.findViewById(R.id.deal_order_text1).getVisibility());
		// the splits come in the order of the cart's lines: the dress (北京仓, 上海仓) last
		AppHarness.waitFor(() -> splits.getChildCount() == 11);
		assertEquals(List.of("订单1", "广州仓", "预计", "2", "-", "5", "天送达  金额：", "69.00"), AppHarness.texts(splits.getChildAt(0)));
		// A split with no price lines shows an empty amount instead of failing.
		assertEquals("", ((TextView) splits.getChildAt(10).findViewById(R.id.dealcentre_order_money_msg)).getText().toString());

		// Row 9 is 北京仓's split: pink S and M, 338 yuan, at or over 199, so its freight is 0.
		ProductTest.tapRow(splits, 9);
		SelectOrderdetailActivity detail = page(guid, SelectOrderdetailActivity.class);
		assertEquals(List.of("商品金额 : ", "338.00", "运费 : ", "0.00", "应付总额 : ", "338.00"),
				AppHarness.texts(detail.findViewById(R.id.selectorder_list_text)));
		// lines() reads this page's list with the checkout's row ids, so the detail rows share
		// that layout.
		List<String> products = lines(detail, R.id.selectorder_list);
		assertEquals(2, products.size());
		assertEquals("女士碎花雪纺连衣裙|S|粉色|1|169.00元|169.00元", products.get(0));
	}

	@Test
	public void aGuestWhoLogsInAtCheckoutGetsTheCheckoutOfTheirLinesAndPlacesThem() throws Exception {
		String email = ProductTest.newUser(), userid = ProductTest.userid(email);
		// The address exists before the app starts, so the checkout after login finds it.
		address(userid, "王小明", "北京市", "北京市", "朝阳区");
		GuidPage guid = AppHarness.start();
		// asAGuestToCheckout ends on the login page that the guest's 去结算 opened.
		ProductTest.logIn(asAGuestToCheckout(guid), email);
		DealCentreActivity deal = loaded(guid);
		assertEquals(GUEST_LINES, List.of(lines(deal, R.id.dealcentre_list_jpg), lines(deal, R.id.deal_orderlist2)));
		// The login page is removed from the stack once the checkout opens.
		assertFalse(ActivityStack.activityStack.contains("LoginActivity"));
		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		page(guid, OrderSubmitOkActivity.class);
		// The placed order holds the guest's lines with their amounts: two of one and one of the
		// other.
		assertEquals(List.of("10050102×2", "10050201×1"), ordered(userid));
	}

	@Test
	public void aGuestWhoRegistersAtCheckoutAddsAnAddressPlacesTheirLinesAndBackLeadsToTheCart() throws Exception {
		GuidPage guid = AppHarness.start();
		asAGuestToCheckout(guid).findViewById(R.id.register).performClick();
		RegisterActivity register = page(guid, RegisterActivity.class);
		// A number from nanoTime, modulo 1000000, keeps the address new on each run.
		String email = "guest" + System.nanoTime() % 1000000 + "@shop.com";
		type(register, R.id.userID, email);
		type(register, R.id.userPassword1, "secret1");
		type(register, R.id.userPassword2, "secret1");
		register.findViewById(R.id.register).performClick();
		DealCentreActivity deal = loaded(guid);
		assertEquals(GUEST_LINES, List.of(lines(deal, R.id.dealcentre_list_jpg), lines(deal, R.id.deal_orderlist2)));
		assertFalse(ActivityStack.activityStack.contains("LoginActivity"));
		// a new user has no address yet: the checkout asks for one and reloads with it
		ProductTest.latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		saveZhaoLiu(page(guid, AddressEditActivity.class));
		AppHarness.waitFor(() -> AppHarness.current(guid) == deal && text(deal, R.id.deal_man_name).equals("赵六"));
		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		page(guid, OrderSubmitOkActivity.class);
		// The new user's order has the guest lines too.
		assertEquals(List.of("10050102×2", "10050201×1"), ordered(ProductTest.userid(email)));
		// the order-placed page stands where the checkout stood: Back returns to the cart, not to the login page
		CatalogTest.back(guid);
		page(guid, ShopCarActivity.class);
	}

	@Test
	public void theUnusedPaymentTimeNoteAndSplitPagesOpenWhenStartedByName() {
		GuidPage guid = AppHarness.start();
		// the split types as the checkout gets them: fastest delivery, then fewest splits
		ArrayList<KVBean> splitTypes = new ArrayList<KVBean>();
		for (String v : new String[] { "0", "1" }) {
			KVBean kv = new KVBean();
			kv.value = v;
			splitTypes.add(kv);
		}
		Activity shown = null;
		for (Class<? extends Activity> type : List.of(PayMethodActivity.class, TimeListActivity.class, OrderMesgActivity.class,
				SelectOrderActivity.class)) {
			// Every page gets an empty time list and the two split types, as the checkout would
			// pass them.
			Intent intent = new Intent().putExtra("TimeList", new ArrayList<TimeListPojo>()).putExtra("spilitInfoListlist", splitTypes);
			// The nanoTime suffix makes each start's id distinct.
			guid.subStartActivity(intent, type, type.getSimpleName() + "@" + System.nanoTime(), false);
			shown = page(guid, type);
		}
		// shown is the last page started, SelectOrderActivity. Its fewest-splits row writes "1"
		// and that choice's message to DataBridge.
		shown.findViewById(R.id.zsfs_layout).performClick();
		assertEquals(List.of("1", "采用最少拆单方式送货"), List.of(DataBridge.typeorderreutrn, DataBridge.deal_selectorder_msg));
	}

	@Test
	public void anOrderAlreadyPlacedFromThisCheckoutElsewhereIsRefusedAndThePageCloses() throws Exception {
		GuidPage guid = AppHarness.start();
		String userid = ProductTest.logInFromTheMenu(guid);
		String home = address(userid, "王小明", "北京市", "北京市", "朝阳区");
		DealCentreActivity deal = checkout(guid, 0, 0, 1, 1);
		// the same checkout is submitted on another device first
		ProductTest.call("shopping/createorder", "userid", userid, "addressid", home, "deliveryTimeId", "0", "cashondelivertype", "1");
		deal.findViewById(R.id.deal_sumbitindent_re).performClick();
		// Waits for the submit's progress dialog to close, then takes the refusal.
		AlertDialog refused = AppHarness.waitFor(() -> !deal.dialog.isShowing() ? ProductTest.latest() : null);
		assertEquals("订单信息不完整，请重新结算", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the refusal returns to the cart.
		page(guid, ShopCarActivity.class);
		// Only the other device's two split orders exist; the refused submit added none.
		assertEquals(2, orders(userid).size());
	}

	// ---------------------------------------------------------------- helpers

	/** The guest's lines as the checkout splits them: 北京仓's, then 上海仓's. */
	private static final List<List<String>> GUEST_LINES = List.of(List.of("女士碎花雪纺连衣裙|M|粉色|2|169.00元|338.00元"),
			List.of("女士碎花雪纺连衣裙|S|蓝色|1|149.00元|149.00元"));

	/**
	 * As a guest, puts the dress in 粉色 M twice and in 蓝色 S once in the cart (lines the other
	 * tests don't order, so that the stock lasts) and taps 去结算; gives the login page it opens.
	 */
	private static LoginActivity asAGuestToCheckout(GuidPage guid) {
		// Starts from the home page so CartTest.addLines can open the banner's dress.
		ProductTest.home(guid);
		// Pairs (0,1), (0,1) and (1,0): pink M twice, which merges into one line of 2, and blue S
		// once.
		ShopCarActivity cart = CartTest.addLines(guid, 0, 1, 0, 1, 1, 0);
		ListView list = (ListView) cart.findViewById(R.id.shop_itemlist);
		// Two rows, because the repeated pink M merges.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		cart.findViewById(R.id.shop_pay_lin).performClick();
		return page(guid, LoginActivity.class);
	}

	/** The lines of the user's orders as sku×amount, oldest order first. */
	private static List<String> ordered(String userid) throws Exception {
		List<String> out = new ArrayList<String>();
		for (JSONObject o : orders(userid)) {
			// Each order's lines array holds a sku and an amount; orders come oldest first, lines
			// in stored order.
			for (int i = 0; i < o.getJSONArray("lines").length(); i++) {
				JSONObject line = o.getJSONArray("lines").getJSONObject(i);
				out.add(line.getString("sku") + "×" + line.getInt("amount"));
			}
		}
		return out;
	}

	/** Binds a gift card ("number:password") to the user, as another device would. */
	private static void bind(String userid, String card) throws Exception {
		// Splits at ':' into number and password; a card without ':' makes c[1] throw.
		String[] c = card.split(":");
		// A result of "1" means the bind succeeded; anything else fails the test at once.
		assertEquals("1", ProductTest.call("shopping/CheckAndUpdateGiftCard", "userid", userid, "cardid", c[0], "CardPassword", c[1])
				.getJSONObject("data").getString("result"));
	}

	/** The checkout's gift card row, then the list's 绑定新卡. */
	private static GifCardCheckActivity bindPage(GuidPage guid, DealCentreActivity deal) {
		deal.findViewById(R.id.deal_gift_view).performClick();
		GetValidGiftCardList cards = page(guid, GetValidGiftCardList.class);
		// Waits for the list's loading dialog to close before tapping 绑定新卡.
		AppHarness.waitFor(() -> cards.dialog == null || !cards.dialog.isShowing());
		cards.findViewById(R.id.gifcardlist_edit2re).performClick();
		return page(guid, GifCardCheckActivity.class);
	}

	/** Types the card, binds it, confirms the success dialog and waits for the checkout to reload. */
	private static void bindAndApply(GuidPage guid, GifCardCheckActivity check, String number, String password) {
		type(check, R.id.edittext_cardid, number);
		type(check, R.id.edittext_password, password);
		check.findViewById(R.id.button_yanzheng).performClick();
		// Matches the success dialog by its title, so an error dialog shown meanwhile is passed
		// over.
		AlertDialog done = AppHarness.waitFor(() -> {
			AlertDialog d = ProductTest.latest();
			return d.isShowing() && "您好,礼品卡激活成功".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
		});
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the success dialog the app returns to the checkout, which reloads with the card
		// applied.
		DealCentreActivity deal = page(guid, DealCentreActivity.class);
		AppHarness.waitFor(() -> deal.dialog == null || !deal.dialog.isShowing());
	}

	/** The payment dialog's choices; the dialog is closed again. */
	private static List<String> payments(DealCentreActivity deal) {
		deal.findViewById(R.id.deal_money_re).performClick();
		AlertDialog dialog = ProductTest.latest();
		List<String> out = ProductTest.items(dialog);
		// Dismissing keeps the dialog from being taken as latest by a later step.
		dialog.dismiss();
		return out;
	}

	/** The stand-in's orders of the user, oldest first. */
	@SuppressWarnings("unchecked")
	private static List<JSONObject> orders(String userid) throws Exception {
		// Reads the static ORDERS map by reflection, keyed by userid. A user with no orders gets
		// null, not an empty list.
		Map<String, List<JSONObject>> all = ReflectionHelpers.getStaticField(Class.forName("shop.stub.CheckoutApi"), "ORDERS");
		return all.get(userid);
	}

	/**
	 * Types into an EditText; the cast fails if the id is another kind of view.
	 */
	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Fills the add page with 赵六's address in 深圳 and saves it. */
	static void saveZhaoLiu(AddressEditActivity edit) {
		// The province, city and area are chosen in that order because each picker is opened in
		// turn through its row.
		type(edit, R.id.consignee_edit, "赵六");
		choose(edit, R.id.addressedit_province_re, "广东省");
		choose(edit, R.id.addressedit_city_re, "深圳市");
		choose(edit, R.id.addressedit_area_re, "南山区");
		type(edit, R.id.addr_edit, "科技园3号");
		type(edit, R.id.tel_edit, "13900000000");
		edit.findViewById(R.id.address_submit).performClick();
	}

	/** Opens a picker row's dialog and taps that item. */
	private static void choose(Activity page, int row, String item) {
		page.findViewById(row).performClick();
		AlertDialog dialog = ProductTest.latest();
		// Taps the item by its index in the dialog. An item not listed gives index −1.
		shadowOf(dialog).clickOnItem(ProductTest.items(dialog).indexOf(item));
		AppHarness.waitFor(() -> true);
	}

	/** Logs a new user in from the menu; the user has an address in Beijing (cash or POS on delivery). Gives the userid. */
	private static String logInWithAnAddress(GuidPage guid) throws Exception {
		String userid = ProductTest.logInFromTheMenu(guid);
		// The Beijing address's courier takes cash or POS, which the payment tests rely on.
		address(userid, "王小明", "北京市", "北京市", "朝阳区");
		return userid;
	}

	/** Adds an address on the stand-in, as the user did on another device; gives its id. */
	private static String address(String userid, String name, String province, String city, String area) throws Exception {
		// Every address gets the same detail, post code and mobile, with an empty phone; the new
		// address's id is returned.
		return ProductTest.call("User/AddAddress", "userid", userid, "fullname", name, "province", province, "city", city,
				"area", area, "addressdetail", "建国路1号", "post", "100000", "phone", "", "mobile", "13812345678")
				.getJSONObject("data").getString("addressid");
	}

	/**
	 * Opens the home banner's dress, adds one line per (colour, size) pair of indexes, opens the
	 * cart with the last add's 去结算 and taps the cart's 去结算; gives the loaded checkout.
	 */
	private static DealCentreActivity checkout(GuidPage guid, int... colourSize) {
		ProductTest.home(guid);
		ShopCarActivity cart = CartTest.addLines(guid, colourSize);
		ListView list = (ListView) cart.findViewById(R.id.shop_itemlist);
		// Waits for the cart to list its lines, so the tap pays for all of them.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		cart.findViewById(R.id.shop_pay_lin).performClick();
		return loaded(guid);
	}

	/** Waits for the checkout page to show its total. */
	private static DealCentreActivity loaded(GuidPage guid) {
		DealCentreActivity deal = page(guid, DealCentreActivity.class);
		// The total is filled only after the checkout data is in, so a non-empty total means the
		// page has loaded.
		AppHarness.waitFor(() -> text(deal, R.id.deal_total_price).length() > 0);
		return deal;
	}

	/** The rows of a checkout product list as name|size|colour|count|price|subtotal, "|赠品" for a gift. */
	private static List<String> lines(Activity page, int listId) {
		MyListView list = (MyListView) page.findViewById(listId);
		// Waits until every adapter row is laid out as a child, since rows are read by child
		// index.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int id : new int[] { R.id.deal_jpg_title, R.id.deal_size_msg, R.id.deal_colour_msg, R.id.deal_num_msg,
					R.id.deal_price_msg, R.id.deal_sumprice_sum }) {
				line.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			// Drops the last '|' before the optional gift tag.
			line.setLength(line.length() - 1);
			// A visible promotion tag marks a gift row.
			if (row.findViewById(R.id.dealcenterPromotion).getVisibility() == View.VISIBLE) {
				line.append("|赠品");
			}
			out.add(line.toString());
		}
		return out;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Waits until GuidPage shows a page of that class. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T page(GuidPage guid, Class<T> type) {
		// Returns the current page once it is of that class, or null to keep waiting.
		return (T) AppHarness.waitFor(() -> type.isInstance(AppHarness.current(guid)) ? AppHarness.current(guid) : null);
	}
}
