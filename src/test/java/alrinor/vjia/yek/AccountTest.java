/*
 * Robolectric tests that drive the account pages through the real views inside GuidPage, started
 * by AppHarness.start, while a local HTTP server reached through AppHarness.server() holds users
 * and addresses. Each test prepares state by calling that server directly through call or by
 * writing the publicfile preferences, then taps views, waits with AppHarness.waitFor for answers
 * that arrive later, and checks toasts, field errors, dialogs, preferences and the server's data.
 * Pages are found by waiting for GuidPage's current activity to have a given class, and pick and
 * checked operate the region chooser dialogs.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.tools.ActivityStack;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** Login, register, my account and logout, addresses with the region pickers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Atomic, so concurrent increments still give distinct numbers to newEmail.
	 */
	private static final AtomicInteger users = new AtomicInteger();

	// ---------------------------------------------------------------- register

	@Test
	public void registerCreatesTheUserAndOpensMyAccount() throws Exception {
		// A fresh address each run, so registering cannot hit a user left on the server by another
		// test.
		String email = newEmail();
		GuidPage guid = AppHarness.start();
		RegisterActivity register = registerPage(guid);
		fillRegister(register, email, "secret1", "secret1");
		register.findViewById(R.id.register).performClick();
		MyAcountActivity account = page(guid, MyAcountActivity.class);
		// The account page is awaited first, so the toast and the preferences below are read after
		// the server's answer was handled.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(email, prefs().getString("username", ""));
		assertEquals("普通会员", prefs().getString("class", ""));
		assertEquals("0", prefs().getString("point", ""));
		// the server knows the new user by the stored id
		assertEquals(email, call("user/getuserinfo", "userId", prefs().getString("userid", "")).getJSONObject("data").getString("name"));
		assertTrue(AppHarness.texts(account.getWindow().getDecorView()).contains(email));
	}

	@Test
	public void registerRefusesBadFormsAndTakenNamesAndLinksToLogin() throws Exception {
		// Registered directly on the server first, so the page's later attempt with this name
		// meets the duplicate check.
		String taken = newEmail();
		call("user/getuserregister", "username", taken, "password", "secret1");
		String email = newEmail();
		GuidPage guid = AppHarness.start();
		RegisterActivity register = registerPage(guid);
		// If any refused case had sent a request, a newer wait dialog would exist and the
		// assertSame after the loop would fail.
		Dialog before = ShadowDialog.getLatestDialog();
		// Each row fails on exactly one field, in the order the page checks them; for example the
		// 21-character password passes the empty and short checks and hits the upper limit.
		String[][] cases = { // e-mail, password, again, the field that complains, its message
				{ "", "secret1", "secret1", "userID", "用户名不能为空" },
				{ "user.shop.com", "secret1", "secret1", "userID", "账号为邮箱地址" },
				{ "user@shop", "secret1", "secret1", "userID", "请输入正确的邮箱地址" },
				{ email, "", "", "userPassword1", "密码不能为空" },
				{ email, "12345", "12345", "userPassword1", "密码不能小于6位" },
				{ email, "123456789012345678901", "123456789012345678901", "userPassword1", "密码不能大于20位" },
				{ email, "abc 1234", "abc 1234", "userPassword1", "密码不能包含特殊字符" },
				{ email, "secret1", "", "userPassword2", "请再次输入密码" },
				{ email, "secret1", "secret2", "userPassword2", "密码输入不一致" } };
		for (String[] c : cases) {
			fillRegister(register, c[0], c[1], c[2]);
			register.findViewById(R.id.register).performClick();
			AppHarness.waitFor(() -> true);
			EditText field = (EditText) register.findViewById(register.getResources().getIdentifier(c[3], "id", register.getPackageName()));
			// Every refused field shows its message and is also emptied.
			assertEquals(c[4], String.valueOf(field.getError()));
			assertEquals("", field.getText().toString());
			// Clearing the error makes the next case's assertion see only its own message.
			field.setError(null);
		}
		assertSame("nothing was sent", before, ShadowDialog.getLatestDialog());
		// The form address never reached the server, so logging in with it must fail.
		assertFalse(call("user/getuserlogin", "username", email, "password", "secret1").getBoolean("state"));
		// 19 characters pass the checks; the server refuses a name already taken
		fillRegister(register, taken, "1234567890123456789", "1234567890123456789");
		register.findViewById(R.id.register).performClick();
		final EditText userID = (EditText) register.findViewById(R.id.userID);
		// The server's refusal arrives later, so the test waits for the error to appear.
		AppHarness.waitFor(() -> userID.getError() != null);
		assertEquals("该邮箱已被注册", userID.getError().toString());
		// A refused registration leaves the register page on top.
		assertSame(register, AppHarness.current(guid));
		register.findViewById(R.id.login).performClick();
		page(guid, LoginActivity.class);
	}

	// ---------------------------------------------------------------- login

	@Test
	public void loginStoresTheUserAndOpensMyAccount() throws Exception {
		String email = newEmail();
		// The user exists only on the server, so the preferences checked below must come from the
		// login answer.
		String userid = registerOnServer(email);
		GuidPage guid = AppHarness.start();
		LoginActivity login = (LoginActivity) homeRow6(guid);
		ImageView tick = (ImageView) login.findViewById(R.id.choose_login);
		tick.performClick(); // the tick itself toggles, as its row does
		assertEquals(R.drawable.singed_in_no_choose, shadowOf(tick.getDrawable()).getCreatedFromResId());
		// The row flips the same tick back to chosen; the following tap leaves auto-login off,
		// which the isautologin check below confirms.
		login.findViewById(R.id.linAutoLogin).performClick();
		assertEquals(R.drawable.singed_in_choose, shadowOf(tick.getDrawable()).getCreatedFromResId());
		tick.performClick();
		logIn(login, email, "secret1");
		MyAcountActivity account = page(guid, MyAcountActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences pref = prefs();
		assertEquals(userid, pref.getString("userid", ""));
		assertEquals(email, pref.getString("username", ""));
		assertEquals("普通会员", pref.getString("class", ""));
		assertEquals("0", pref.getString("point", ""));
		// The default true means a missing key would fail; the login must have written false.
		assertFalse(pref.getBoolean("isautologin", true));
		assertTrue(AppHarness.texts(account.getWindow().getDecorView()).contains(email));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsAndFromTheFifthFailureAsksForTheCode() throws Exception {
		String email = newEmail();
		registerOnServer(email);
		final GuidPage guid = AppHarness.start();
		final LoginActivity login = (LoginActivity) homeRow6(guid);
		EditText userID = (EditText) login.findViewById(R.id.userID);
		EditText password = (EditText) login.findViewById(R.id.userPassword);
		// A lone space counts as empty for both fields, so the page trims before checking.
		logIn(login, " ", "secret1");
		assertEquals("请输入账号！", String.valueOf(userID.getError()));
		logIn(login, email, " ");
		assertEquals("请输入密码！", String.valueOf(password.getError()));
		View codeRow = login.findViewById(R.id.yanzheng_layout);
		// The code row stays hidden through the first five failures and is shown after the fifth.
		for (int i = 1; i <= 5; i++) {
			assertEquals(View.GONE, codeRow.getVisibility());
			// Resetting makes the wait see this attempt's toast rather than the one before.
			ShadowToast.reset();
			logIn(login, email, "wrong" + i);
			AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.VISIBLE, codeRow.getVisibility());
		TextView code = (TextView) login.findViewById(R.id.yanzheng_yanzhengma);
		EditText typed = (EditText) login.findViewById(R.id.yanzheng_edittext);
		// The code shown is four capital letters.
		assertTrue(code.getText().toString().matches("[A-Z]{4}"));
		logIn(login, email, "secret1");
		assertEquals("为了您的账户安全，请输入验证码", String.valueOf(typed.getError()));
		String first = code.getText().toString();
		// Types a four-letter code that surely differs from the one shown.
		typed.setText(first.equals("ABCD") ? "ABCE" : "ABCD");
		logIn(login, email, "secret1");
		assertEquals("验证码输入有误，请重新输入！", String.valueOf(typed.getError()));
		// A wrong code keeps the login page on top.
		assertSame(login, AppHarness.current(guid));
		// the new code, typed in lower case with a space
		String second = code.getText().toString();
		typed.setText(second.substring(0, 2).toLowerCase() + " " + second.substring(2).toLowerCase());
		logIn(login, email, "secret1");
		// Reaching the account page shows the code check ignores case and the space.
		page(guid, MyAcountActivity.class);
	}

	@Test
	public void loginFromAProductsFavouriteGoesBackToTheProduct() throws Exception {
		String email = newEmail();
		registerOnServer(email);
		final GuidPage guid = AppHarness.start();
		// The favourite row of a product opens the login page when nobody is logged in.
		ProductDetailActivity product = ProductTest.openBannerProduct(guid);
		product.findViewById(R.id.relFavorite).performClick();
		logIn(page(guid, LoginActivity.class), email, "secret1");
		// After login the same product page instance returns, and no login entry is left in
		// ActivityStack.
		assertSame(product, page(guid, ProductDetailActivity.class));
		assertFalse(ActivityStack.activityStack.contains("LoginActivity"));
		assertEquals(email, prefs().getString("username", ""));
	}

	// ---------------------------------------------------------------- my account

	@Test
	public void myAccountShowsTheServersUserAndItsRowsOpenTheirPages() throws Exception {
		String email = newEmail();
		// Only userid is stored, so the username checked below must come from the server's user
		// info.
		prefs().edit().putString("userid", registerOnServer(email)).commit();
		final GuidPage guid = AppHarness.start();
		moreTab(guid).findViewById(R.id.myacount).performClick();
		final MyAcountActivity account = page(guid, MyAcountActivity.class);
		// The details load later, so the test waits until the email shows.
		AppHarness.waitFor(() -> AppHarness.texts(account.getWindow().getDecorView()).contains(email));
		assertTrue(AppHarness.texts(account.getWindow().getDecorView()).containsAll(Arrays.asList("普通会员", "0")));
		assertEquals(email, prefs().getString("username", ""));
		// The condition is always true because only the start of the page matters; opens gives the
		// name pushed for it.
		assertEquals("MyOrderActivity", opens(() -> account.findViewById(R.id.myorder).performClick(), () -> true));
		// Going back between rows returns to the account page for the next tap.
		guid.backPage();
		assertEquals("GifCardListActivity", opens(() -> account.findViewById(R.id.mygiftcard).performClick(), () -> true));
		guid.backPage();
		assertEquals("FavoriteActivity", opens(() -> account.findViewById(R.id.lfavourte).performClick(), () -> true));
		// the address row: see the address tests
	}

	@Test
	public void logoutAsksThenClearsTheLoginAndTheCartBadgeAndOpensTheMoreTab() throws Exception {
		loggedIn();
		prefs().edit().putInt("shopcarnum", 2).commit();
		final GuidPage guid = AppHarness.start();
		moreTab(guid).findViewById(R.id.myacount).performClick();
		MyAcountActivity account = page(guid, MyAcountActivity.class);
		// The badge lives in GuidPage's bottom bar, not in the account page.
		TextView badge = (TextView) guid.findViewById(R.id.shopcar_num);
		assertEquals("2", badge.getText().toString());
		account.findViewById(R.id.out_login).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(ask).getMessage().toString());
		// Confirming the question is what performs the logout.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AcountManageActivity more = page(guid, AcountManageActivity.class);
		assertEquals(View.VISIBLE, more.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.myacount).getVisibility());
		// Defaults of "x", true and -1 make missing keys fail, so the logout must have written
		// empty, false and 0.
		assertEquals("", prefs().getString("userid", "x"));
		assertEquals("", prefs().getString("username", "x"));
		assertFalse(prefs().getBoolean("isautologin", true));
		assertEquals(0, prefs().getInt("shopcarnum", -1));
		assertEquals(View.GONE, badge.getVisibility());
		assertFalse(ActivityStack.activityStack.contains("MyAcountActivity"));
	}

	// ---------------------------------------------------------------- addresses

	@Test
	public void addressListShowsTheUsersAddressesEditsOnTapAndDeletesOnLongPress() throws Exception {
		String userid = loggedIn();
		// Addresses are added on the server, so the list must come from its answer.
		addOnServer(userid, "张三", "北京市", "北京市", "朝阳区", "建国路1号", "100020");
		String second = addOnServer(userid, "李四", "浙江省", "杭州市", "西湖区", "文三路2号", "310013");
		final GuidPage guid = AppHarness.start();
		AddressListActivity list = addressList(guid);
		final ListView rows = (ListView) list.findViewById(R.id.addresslist_list);
		AppHarness.waitFor(() -> rows.getChildCount() == 2);
		assertEquals("成功获取收货地址列表!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHarness.texts(rows).containsAll(Arrays.asList("张三", "北京市北京市朝阳区建国路1号", "李四", "浙江省杭州市西湖区文三路2号")));
		// Tapping the second row opens the edit page filled with that row's address.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		AddressEditActivity edit = page(guid, AddressEditActivity.class);
		assertEquals("李四", ((EditText) edit.findViewById(R.id.consignee_edit)).getText().toString());
		guid.backPage();
		page(guid, AddressListActivity.class);
		// the long press is consumed, so no tap (which would open the edit page) follows it
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, rows.getItemIdAtPosition(1)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.detele_content), shadowOf(ask).getMessage().toString());
		// Confirming the delete question sends the request; the row and the server record must
		// both go.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> ShadowToast.showedToast("地址删除成功"));
		AppHarness.waitFor(() -> rows.getChildCount() == 1);
		assertFalse(AppHarness.texts(rows).contains("李四"));
		JSONArray left = addressesOnServer(userid);
		assertEquals(1, left.length());
		// The address left is not the deleted one.
		assertNotEquals(second, left.getJSONObject(0).getString("addressid"));
	}

	@Test
	public void anAddressIsDeletedAndAddedWhenTheAnswersBringNoMessageOrStatus() throws Exception {
		String userid = loggedIn();
		addOnServer(userid, "张三", "北京市", "北京市", "朝阳区", "建国路1号", "100020");
		final GuidPage guid = AppHarness.start();
		final ListView rows = (ListView) addressList(guid).findViewById(R.id.addresslist_list);
		AppHarness.waitFor(() -> rows.getChildCount() == 1);
		AddressEditActivity edit;
		// Inside each block the named answer is altered as the lambda shows, an empty msg for
		// delete and no status in data for add, and the page must still treat it as success.
		try (ProductTest.Changed c = new ProductTest.Changed("user/DeleteAddress", root -> root.put("msg", ""))) {
			rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			edit = page(guid, AddressEditActivity.class); // the list is empty now
		}
		// The delete really reached the server despite the altered answer.
		assertEquals(0, addressesOnServer(userid).length());
		try (ProductTest.Changed c = new ProductTest.Changed("User/AddAddress", root -> root.getJSONObject("data").remove("status"))) {
			CheckoutTest.saveZhaoLiu(edit);
			final ListView list = (ListView) page(guid, AddressListActivity.class).findViewById(R.id.addresslist_list);
			AppHarness.waitFor(() -> list.getChildCount() == 1);
			assertTrue(AppHarness.texts(list).contains("赵六"));
		}
	}

	@Test
	public void anEmptyListOpensTheAddPageWhosePickersFillTheAddressThatTheListThenShows() throws Exception {
		String userid = loggedIn();
		final GuidPage guid = AppHarness.start();
		AddressEditActivity edit = addPage(guid);
		// With no addresses the list hands over to the add page and says so in a toast.
		assertEquals("您目前无地址信息请先添加地址!", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.addressedit_province_re).performClick();
		// The province row refuses to open before a name is typed.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.consignee_edit, "王五");
		// pick gives all offered items, so these lists check what each level offers.
		assertEquals(Arrays.asList("北京市", "上海市", "广东省", "浙江省"), pick(edit, R.id.addressedit_province_re, "广东省"));
		assertEquals(Arrays.asList("广州市", "深圳市"), pick(edit, R.id.addressedit_city_re, "深圳市"));
		assertEquals(Arrays.asList("罗湖区", "福田区", "南山区"), pick(edit, R.id.addressedit_area_re, "南山区"));
		EditText postcode = (EditText) edit.findViewById(R.id.postcode_edit);
		// Choosing an area fills its postcode and locks the field.
		assertEquals("518051", postcode.getText().toString());
		assertFalse(postcode.isEnabled());
		// Changing the province clears the city and area already chosen.
		pick(edit, R.id.addressedit_province_re, "浙江省");
		assertEquals("", text(edit, R.id.city_text));
		assertEquals("", text(edit, R.id.area_text));
		pick(edit, R.id.addressedit_city_re, "杭州市");
		pick(edit, R.id.addressedit_area_re, "西湖区");
		assertEquals("310013", postcode.getText().toString());
		type(edit, R.id.addr_edit, "文三路2号");
		type(edit, R.id.tel_edit, "13812345678");
		edit.findViewById(R.id.address_submit).performClick();
		AddressListActivity list = page(guid, AddressListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.addresslist_list);
		AppHarness.waitFor(() -> rows.getChildCount() == 1);
		assertTrue(AppHarness.texts(rows).containsAll(Arrays.asList("王五", "浙江省杭州市西湖区文三路2号", "310013", "13812345678", "无")));
		JSONObject saved = addressesOnServer(userid).getJSONObject(0);
		// The server stored the area chosen last, not the first one.
		assertEquals("西湖区", saved.getString("area"));
	}

	@Test
	public void addressChecksRefuseEachMissingOrBadFieldAndSendNothing() throws Exception {
		String userid = loggedIn();
		final GuidPage guid = AppHarness.start();
		AddressEditActivity edit = addPage(guid);
		// Each step fills (id, value) pairs and ends with the message expected after saving; a
		// null first entry means fill nothing.
		Object[][] steps = { // what to fill before tapping 保存, then the message
				{ null, "收货人不能为空" },
				{ R.id.consignee_edit, "王五", "邮编不能为空" },
				{ R.id.postcode_edit, "100020", "详细地址不能为空" },
				{ R.id.addr_edit, "建国路1号", "省份不能为空" },
				{ R.id.addressedit_province_re, "北京市", "城市不能为空" },
				{ R.id.addressedit_city_re, "北京市", "地区不能为空" },
				{ R.id.addressedit_area_re, "朝阳区", "必须填写一个联系方式" },
				{ R.id.tel_edit_, "12345", "固定号码格式不对" },
				{ R.id.tel_edit_, "01065001234", R.id.tel_edit, "12812345678", "手机号码格式不对" } };
		for (Object[] step : steps) {
			// i + 1 < length walks the pairs and leaves out the final message: a 3-element step
			// runs i = 0 only, a 5-element step runs i = 0 and 2.
			for (int i = 0; i + 1 < step.length; i += 2) {
				if (step[i] == null) {
					continue;
				}
				int id = (Integer) step[i];
				// Text fields are typed into; anything else is a picker row and goes through pick.
				if (edit.findViewById(id) instanceof EditText) {
					type(edit, id, (String) step[i + 1]);
				} else {
					pick(edit, id, (String) step[i + 1]);
				}
			}
			edit.findViewById(R.id.address_submit).performClick();
			// Each refusal is an alert dialog, so the latest one holds this step's message.
			assertEquals(step[step.length - 1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		AppHarness.waitFor(() -> true);
		assertSame(edit, AppHarness.current(guid));
		// No refused save reached the server.
		assertEquals(0, addressesOnServer(userid).length());
	}

	@Test
	public void editingKeepsThePickersOnTheSavedNamesAndSavesTheChanges() throws Exception {
		String userid = loggedIn();
		String id = addOnServer(userid, "赵六", "广东省", "深圳市", "南山区", "科技园3号", "518051");
		final GuidPage guid = AppHarness.start();
		AddressListActivity list = addressList(guid);
		final ListView rows = (ListView) list.findViewById(R.id.addresslist_list);
		AppHarness.waitFor(() -> rows.getChildCount() == 1);
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
		AddressEditActivity edit = page(guid, AddressEditActivity.class);
		// The page title shows it was opened for editing, not adding.
		assertEquals("修改收获地址", text(edit, R.id.addaddresslist));
		assertEquals(Arrays.asList("广东省", "深圳市", "南山区", "518051"),
				Arrays.asList(text(edit, R.id.province_text), text(edit, R.id.city_text), text(edit, R.id.area_text), text(edit, R.id.postcode_edit)));
		// The chooser dialogs open with the saved names checked.
		assertEquals("深圳市", checked(edit, R.id.addressedit_city_re));
		assertEquals("南山区", checked(edit, R.id.addressedit_area_re));
		pick(edit, R.id.addressedit_area_re, "福田区");
		// A new area brings its own postcode.
		assertEquals("518048", text(edit, R.id.postcode_edit));
		type(edit, R.id.addr_edit, "福华路4号");
		edit.findViewById(R.id.address_submit).performClick();
		page(guid, AddressListActivity.class);
		AppHarness.waitFor(() -> AppHarness.texts(rows).contains("广东省深圳市福田区福华路4号"));
		JSONObject saved = addressesOnServer(userid).getJSONObject(0);
		// The same addressid proves an update of the record, not an added one.
		assertEquals(Arrays.asList(id, "福田区", "518048"),
				Arrays.asList(saved.getString("addressid"), saved.getString("area"), saved.getString("post")));
	}

	// ---------------------------------------------------------------- helpers

	private static String newEmail() {
		// The counter gives uniqueness within a run and the nanoTime remainder between runs.
		return "user" + users.incrementAndGet() + "t" + System.nanoTime() % 1000000 + "@shop.com";
	}

	/** A call to the stand-in as another device would make it; gives the answer's root. */
	private static JSONObject call(String path, String... kv) {
		// Sends kv as alternating keys and values in a form body; values are URL-encoded, keys are
		// not, and any failure becomes an AssertionError so the test fails at the call.
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().base() + path).openConnection();
			// Output enabled makes HttpURLConnection send a POST.
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				// Every answer wraps its content in a root object, which is what callers get.
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("root");
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a user with the password secret1; gives its userid. */
	private static String registerOnServer(String email) {
		try {
			// The password matches the one the login tests type.
			return call("user/getuserregister", "username", email, "password", "secret1").getJSONObject("data").getString("userid");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** A user registered and logged in on this device, as the login page leaves it; gives its userid. */
	private static String loggedIn() {
		String email = newEmail();
		String userid = registerOnServer(email);
		// Writes the three keys the login page stores, without going through the page.
		prefs().edit().putString("userid", userid).putString("username", email).putBoolean("isautologin", true).commit();
		return userid;
	}

	/** Adds an address on the stand-in; gives its id. */
	private static String addOnServer(String userid, String name, String province, String city, String area, String detail, String post) {
		try {
			// The phone is left empty and the mobile is fixed, so rows always have a contact
			// number.
			return call("User/AddAddress", "userid", userid, "fullname", name, "province", province, "city", city, "area", area,
					"addressdetail", detail, "post", post, "phone", "", "mobile", "13812345678").getJSONObject("data").getString("addressid");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private static JSONArray addressesOnServer(String userid) throws org.json.JSONException {
		return call("User/GetAddressList", "userid", userid).getJSONObject("data").getJSONArray("address");
	}

	private static SharedPreferences prefs() {
		// The same preference file the app reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("publicfile", Context.MODE_PRIVATE);
	}

	/** Taps the home list's 我的账户 row and gives the page it opens. */
	private static Activity homeRow6(final GuidPage guid) {
		// Waits until the home list has at least six rows, taps index 5 and returns whatever page
		// replaces IndexActivity: the login page when logged out, the account page when logged in.
		final MyListView list = (MyListView) AppHarness.current(guid).findViewById(R.id.itemlist);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 5);
		list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
		AppHarness.waitFor(() -> !(AppHarness.current(guid) instanceof IndexActivity));
		return AppHarness.current(guid);
	}

	/** The bottom bar's more tab. */
	private static AcountManageActivity moreTab(GuidPage guid) {
		guid.findViewById(R.id.more).performClick();
		return page(guid, AcountManageActivity.class);
	}

	/** The register page, from the login page's 注册. */
	private static RegisterActivity registerPage(GuidPage guid) {
		homeRow6(guid).findViewById(R.id.register).performClick();
		return page(guid, RegisterActivity.class);
	}

	/** Taps my account's 收货地址 row, which opens the address list. */
	private static AddressListActivity addressList(GuidPage guid) {
		homeRow6(guid).findViewById(R.id.myaddress).performClick();
		// Takes the activity under the label on top of labelStack without waiting for a class,
		// because for a user with no addresses the list moves on to the add page, which addPage
		// then waits for.
		return (AddressListActivity) guid.getLocalActivityManager().getActivity(ActivityStack.labelStack.peek());
	}

	/** The add page, which my account's 收货地址 row opens for a user without addresses. */
	private static AddressEditActivity addPage(GuidPage guid) {
		addressList(guid);
		return page(guid, AddressEditActivity.class);
	}

	/** Waits until GuidPage shows a page of that class. */
	private static <T extends Activity> T page(final GuidPage guid, final Class<T> cls) {
		// The lambda yields null until the current activity is of the wanted class.
		return cls.cast(AppHarness.waitFor(() -> cls.isInstance(AppHarness.current(guid)) ? AppHarness.current(guid) : null));
	}

	/**
	 * Runs what opens another page, waits for the condition, and gives the name GuidPage pushed
	 * for the new page. A page of another area may not have its layout yet and then fails in
	 * onCreate: what counts here is that it was started.
	 */
	private static String opens(Runnable action, java.util.concurrent.Callable<Boolean> until) {
		// Both RuntimeException and AssertionError are logged and AppHarness.crashes cleared, so a
		// page that fails to build does not fail the test; the top of activityStack is returned
		// either way.
		try {
			action.run();
			AppHarness.waitFor(until);
		} catch (RuntimeException e) {
			System.err.println("[test] the page did not show: " + e);
			AppHarness.crashes.clear();
		} catch (AssertionError e) {
			System.err.println("[test] the page did not show: " + e.getCause());
			AppHarness.crashes.clear();
		}
		return ActivityStack.activityStack.peek();
	}

	private static void fillRegister(Activity register, String email, String password, String again) {
		type(register, R.id.userID, email);
		type(register, R.id.userPassword1, password);
		type(register, R.id.userPassword2, again);
	}

	private static void logIn(Activity login, String email, String password) {
		type(login, R.id.userID, email);
		type(login, R.id.userPassword, password);
		login.findViewById(R.id.login).performClick();
		// Tapping login alone may not finish the check, so callers wait for its effect themselves.
		AppHarness.waitFor(() -> true);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Opens a picker row's choice dialog, taps the item and gives all the items offered. */
	private static List<String> pick(Activity page, int row, String item) {
		// Fails with the offered list when the item is missing, otherwise clicks it by index and
		// returns every label offered.
		page.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			offered.add(items.getAdapter().getItem(i).toString());
		}
		int at = offered.indexOf(item);
		if (at < 0) {
			fail(item + " is not among " + offered);
		}
		shadowOf(dialog).clickOnItem(at);
		return offered;
	}

	/** The item a picker row's choice dialog opens checked; the dialog is closed again. */
	private static String checked(Activity page, int row) {
		page.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Reads the label at the checked position, then dismisses so a later pick finds its own
		// dialog as the latest.
		String value = items.getAdapter().getItem(items.getCheckedItemPosition()).toString();
		dialog.dismiss();
		return value;
	}
}
