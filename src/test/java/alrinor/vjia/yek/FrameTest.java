/*
 * Robolectric tests that drive the app's outer frame through GuidPage, which hosts every page as a
 * child activity, checking the bottom bar, Back and exit, the options menu, the update check, the
 * "more" tab and its pages, the crash screen and the statistics events. Each test starts the app
 * with AppHarness.start, acts through views or by calling GuidPage's handlers directly, and waits
 * for the page it expects with page(). Tests share static state: the stub shop server,
 * Statistics.events, the shadow dialog and toast records and the "publicfile" preferences. Where a
 * test changes one of these, it clears it first or restores it afterwards.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.exception.DataExceptionActivity;
import alrinor.vjia.yek.exception.UEHandler;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.yNetDownLoad;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import shop.stub.FrameApi;
import shop.stub.ShopServer;
import yek.statistics.Statistics;
import yek.statistics.envent.ActivityFlipEvent;
import yek.statistics.envent.AppExitEvent;
import yek.statistics.envent.AppStartEvent;
import yek.statistics.envent.UserActionEvent;

/** The frame: bottom bar, back, exit, options menu, update, the "more" tab and its pages, crash screen, statistics. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	/**
	 * The stub server outlives a single test, and the update tests change its latest version. So
	 * after every test this puts back the version and method from the server's own catalog data.
	 */
	@After
	public void serverVersionAsInItsData() throws Exception {
		// The catalog's "version" object holds the values the server starts with, so later tests
		// see an app that is already current.
		JSONObject v = AppHarness.server().catalog().json.getJSONObject("version");
		AppHarness.server().setLatestVersion(v.getString("latest"), v.getInt("method"));
	}

	// ---------------------------------------------------------------- job 1: bottom bar, back, exit

	@Test
	public void bottomBarOpensEachTabAndLightsItsIcon() {
		GuidPage guid = AppHarness.start();
		page(guid, IndexActivity.class);
		String[] tabs = { "home", "search", "brand", "shopcar", "more" };
		int[] tabIds = { R.id.home, R.id.search, R.id.brand, R.id.shopcar, R.id.more };
		List<Class<? extends Activity>> pages = Arrays.asList(IndexActivity.class, SearchActivity.class,
				BrandActivity.class, ShopCarActivity.class, AcountManageActivity.class);
		int[] icons = { R.id.index_home, R.id.index_search, R.id.index_brand, R.id.index_shopcar, R.id.index_more };
		int[] lit = { R.drawable.bottom_icon_home_click, R.drawable.bottom_icon_search_click,
				R.drawable.bottom_icon_brand_click, R.drawable.bottom_icon_cart_click, R.drawable.bottom_icon_more_click };
		// The tabs are tapped in the order more, search, brand, cart, home, so each tab is tapped
		// while another one is lit. Home comes last, which proves its icon lights again after the
		// others.
		for (int t : new int[] { 4, 1, 2, 3, 0 }) {
			guid.findViewById(tabIds[t]).performClick();
			page(guid, pages.get(t));
			// After each tap exactly one icon shows its lit drawable. For example, t = 1 (search)
			// needs index_search to show bottom_icon_search_click and the other four icons to show
			// anything else.
			for (int i = 0; i < icons.length; i++) {
				assertEquals(tabs[t] + " tab, icon " + tabs[i], i == t,
						icon(guid, icons[i]) == lit[i]);
			}
		}
	}

	@Test
	public void backReturnsToThePageBelowAndOnATabExitsAfterAsking() {
		fromMoreTab(R.id.about, AboutActivity.class);
		GuidPage guid = GuidPage.context;
		SharedPreferences pref = guid.getSharedPreferences("publicfile", 0);
		// With auto-login off, exiting must clear the stored user id; the check at the end expects
		// "".
		pref.edit().putString("userid", "10001").putBoolean("isautologin", false).commit();
		// The about page's label is read before Back so the test can then check that the local
		// activity manager no longer holds that page.
		String about = ActivityStack.labelStack.peek();
		back(guid);
		page(guid, AcountManageActivity.class);
		assertEquals(R.drawable.bottom_icon_more_click, icon(guid, R.id.index_more));
		assertNull(guid.getLocalActivityManager().getActivity(about));

		// A second Back lands on a tab's root page, which asks before exiting instead of leaving
		// at once.
		back(guid);
		AlertDialog ask = alerts().get(0);
		assertEquals(guid.getString(R.string.cancel_content), shadowOf(ask).getMessage().toString());
		assertEquals(guid.getString(R.string.cancel), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(guid.getString(R.string.sure), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The events are cleared so that the exit event is the first one recorded and can be read
		// at index 0.
		Statistics.events.clear();
		// The positive button goes through tapAndIdle so its handler runs on the main looper, and
		// AppHarness must record an exit status of 0.
		assertEquals(0, AppHarness.exitStatus(() -> tapAndIdle(ask.getButton(AlertDialog.BUTTON_POSITIVE))));
		assertEquals("", pref.getString("userid", null));
		assertTrue(yNetDownLoad.imageDownLoad.isExit);
		assertTrue(ActivityStack.activityStack.isEmpty());
		assertTrue(guid.isFinishing());
		AppExitEvent exit = (AppExitEvent) Statistics.events.get(0);
		assertEquals(1002, exit.eventId);
		assertEquals(AppExitEvent.App_ExitNormal, exit.state);
	}

	@Test
	public void exitFromTheMenuKeepsTheUserWhenAutoLoginIsOn() {
		GuidPage guid = AppHarness.start();
		SharedPreferences pref = guid.getSharedPreferences("publicfile", 0);
		// With auto-login on, the same exit keeps the user id stored.
		pref.edit().putString("userid", "10001").putBoolean("isautologin", true).commit();
		menu(guid, "退出软件");
		AlertDialog ask = alerts().get(0);
		assertEquals(0, AppHarness.exitStatus(() -> tapAndIdle(ask.getButton(AlertDialog.BUTTON_POSITIVE))));
		assertEquals("10001", pref.getString("userid", null));
	}

	// ---------------------------------------------------------------- job 2: options menu

	@Test
	public void optionsMenuOpensItsPagesAndBackFromOverFeedbackOrTheBigPicturesWorks() {
		GuidPage guid = AppHarness.start();
		page(guid, IndexActivity.class);
		menu(guid, "意见反馈");
		page(guid, MindActivity.class);
		menu(guid, "登录/注册");
		page(guid, LoginActivity.class);
		// Back from the login page returns to the feedback page that was shown under it.
		back(guid);
		page(guid, MindActivity.class);
		menu(guid, "浏览记录");
		page(guid, BrowseNoteActivity.class);
		menu(guid, "购物车");
		page(guid, ShopCarActivity.class);
		// The user id is written straight into the preferences so that "我的账户" counts as logged in
		// and opens the account page.
		guid.getSharedPreferences("publicfile", 0).edit().putString("userid", "10001").commit();
		menu(guid, "我的账户");
		page(guid, MyAcountActivity.class);
		// over the big product pictures
		Gallery small = (Gallery) ProductTest.openBannerProduct(ProductTest.home(guid)).findViewById(R.id.productImageGallery);
		// A tap on the selected picture of the product gallery opens the page of big pictures.
		small.performItemClick(small.getSelectedView(), small.getSelectedItemPosition(), 0);
		ProductPicsActivity pics = ProductTest.picsPage(guid);
		menu(guid, "浏览记录");
		page(guid, BrowseNoteActivity.class);
		back(guid);
		// Back from the browse history must return to the same pictures page instance, not a new
		// one.
		assertEquals(pics, page(guid, ProductPicsActivity.class));
	}

	// ---------------------------------------------------------------- job 3: update

	@Test
	public void newerVersionAtStartOffersTheUpgradeWhichDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// Method 0 with a newer version is the case this test expects to show an offer dialog
		// rather than start the upgrade straight away.
		AppHarness.server().setLatestVersion("1.2.0", 0);
		GuidPage guid = AppHarness.start();
		// The check runs in the background, so the wait polls until the first alert shows.
		AlertDialog offer = AppHarness.waitFor(() -> alerts().isEmpty() ? null : alerts().get(0));
		assertEquals(AppHarness.server().catalog().json.getJSONObject("version").getString("message"),
				shadowOf(offer).getMessage().toString());
		assertEquals("稍后再说", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("立即升级", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent upgrade = started(UpgradeVersionActivity.class);
		// The download url is the server base followed by "app/vjia-" + version + ".apk", here
		// giving "app/vjia-1.2.0.apk".
		assertEquals(AppHarness.server().base() + "app/vjia-1.2.0.apk", upgrade.getStringExtra("url"));
		assertFalse(guid.isFinishing());

		// Robolectric only records the started intent, so the upgrade page is built from that
		// intent here.
		UpgradeVersionActivity page = Robolectric.buildActivity(UpgradeVersionActivity.class, upgrade).setup().get();
		assertEquals("检测到新版本，正在下载安装包，请稍候...",
				((TextView) page.findViewById(R.id.textVersionMsg)).getText().toString());
		Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file handed to the installer must hold exactly the bytes the server serves at the
		// upgrade url.
		byte[] served = new URL(upgrade.getStringExtra("url")).openStream().readAllBytes();
		assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void forcedUpdateGoesStraightToTheUpgrade() {
		// Method 2 is the case this test expects to skip the dialog, finish GuidPage and start the
		// upgrade with a toast.
		AppHarness.server().setLatestVersion("1.2.0", 2);
		GuidPage guid = AppHarness.start();
		Intent upgrade = started(UpgradeVersionActivity.class);
		assertEquals(AppHarness.server().base() + "app/vjia-1.2.0.apk", upgrade.getStringExtra("url"));
		assertTrue(guid.isFinishing());
		assertEquals("为了您有更好的体验，正在为您升级客户端!", ShadowToast.getTextOfLatestToast());
		assertTrue(alerts().isEmpty());
	}

	@Test
	public void currentVersionIsSilentAtStartAndTheMenuCheckSaysSoOrShowsTheError() {
		GuidPage guid = AppHarness.start();
		page(guid, IndexActivity.class);
		// Waits until the start-up check is over, so the menu's check does not overlap it and no
		// alert from it is missed.
		checkedUpdate(guid);
		assertTrue(alerts().isEmpty());
		menu(guid, "检查更新");
		assertEquals("正在检查更新信息!", ShadowToast.getTextOfLatestToast());
		AppHarness.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(alerts().isEmpty());
		// the server's message on an error, and a transport failure
		Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(AppHarness.server(), "routes");
		ShopServer.Handler version = routes.get("user/getversion");
		try {
			// Each pair holds the server's answer and the toast that must follow. A null answer
			// makes the handler return nothing, and the app must show the network error toast.
			for (String[] answer : new String[][] { { "版本服务维护中", "版本服务维护中" }, { null, "链接网络异常" } }) {
				// The lambda reads the current pair, so each pass of the loop installs its own
				// answer.
				routes.put("user/getversion", r -> answer[0] == null ? null : ShopServer.fail(answer[0], "1"));
				// Each pass waits for the previous check to end before the menu starts a new one.
				checkedUpdate(guid);
				menu(guid, "检查更新");
				AppHarness.waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
			}
		} finally {
			routes.put("user/getversion", version);
		}
		assertTrue(alerts().isEmpty());
	}

	// ---------------------------------------------------------------- job 4: the "more" tab

	@Test
	public void moreTabRowsOpenTheirPagesAndDialTheirNumbers() {
		GuidPage guid = AppHarness.start();
		guid.findViewById(R.id.more).performClick();
		AcountManageActivity more = page(guid, AcountManageActivity.class);
		// No user id is stored yet, so the login row shows and the account row is hidden.
		assertEquals(View.VISIBLE, more.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.myacount).getVisibility());
		int[] rows = { R.id.login, R.id.browse, R.id.help, R.id.mind, R.id.about };
		List<Class<? extends Activity>> pages = Arrays.asList(LoginActivity.class, BrowseNoteActivity.class,
				HelpActivity.class, MindActivity.class, AboutActivity.class);
		// Each row opens its page, and Back from that page must bring back the "more" page.
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			page(guid, pages.get(i));
			back(guid);
			page(guid, AcountManageActivity.class);
		}
		// logged in on another page: the row shows on return
		click(more, R.id.login);
		page(guid, LoginActivity.class);
		// The user id is written while the login page is shown, so the switch of rows below has to
		// come from the "more" page reading the preferences again when it returns.
		guid.getSharedPreferences("publicfile", 0).edit().putString("userid", "10001").commit();
		back(guid);
		page(guid, AcountManageActivity.class);
		assertEquals(View.VISIBLE, more.findViewById(R.id.myacount).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.login).getVisibility());
		click(more, R.id.myacount);
		// The account page opened from this row gets an "access" extra that is an empty string.
		assertEquals("", page(guid, MyAcountActivity.class).getIntent().getStringExtra("access"));

		String[] numbers = { more.getString(R.string.phone_kefu), more.getString(R.string.phone_sale), "01055501234" };
		int[] phones = { R.id.button_telephone1, R.id.button_telephone2, R.id.button_telephone3 };
		back(guid);
		page(guid, AcountManageActivity.class);
		// Each phone button starts an ACTION_DIAL whose data is "tel:" followed by its number.
		// Nothing is dialled straight away.
		for (int i = 0; i < phones.length; i++) {
			click(more, phones[i]);
			assertEquals(Uri.parse("tel:" + numbers[i]), dialed().getData());
		}
	}

	// ---------------------------------------------------------------- jobs 5, 6: about, help

	@Test
	public void aboutShowsTheVersionAndDialsTheHotline() {
		AboutActivity about = fromMoreTab(R.id.about, AboutActivity.class);
		assertEquals("版本号:1.1.1", ((TextView) about.findViewById(R.id.aboutactivity_edition)).getText().toString());
		TextView hotline = (TextView) about.findViewById(R.id.aboutactivity_hotline2);
		hotline.performClick();
		// The hotline dials whatever number its own label shows.
		assertEquals(Uri.parse("tel:" + hotline.getText()), dialed().getData());
	}

	@Test
	public void helpLoadsTheHelpPage() {
		WebView web = (WebView) fromMoreTab(R.id.help, HelpActivity.class).findViewById(R.id.WebView);
		String help = "http://www.shop.example/mobilehelp/";
		assertEquals(help + "helplist.html", shadowOf(web).getLastLoadedUrl());
		// the page's client, called as a WebView calls it: the spinner shows until the page is
		// finished, and a picture loaded later on the page brings none back
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A resource load before the page finishes shows the spinner and disables the WebView.
		client.onLoadResource(web, help + "helplist.html");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(web.isEnabled());
		client.onPageFinished(web, help + "helplist.html");
		// A picture that loads after onPageFinished must not bring the spinner back or disable the
		// view again.
		client.onLoadResource(web, help + "late.png");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(web.isEnabled());
		// the list and two links tapped on it, each kept in the history as a WebView keeps the pages
		// it loads (Robolectric's keeps none); one press of Back, down and up, goes back one page.
		// A WebView hands the keys it does not use to its key listener; Robolectric's hands on none.
		shadowOf(web).pushEntryToHistory(help + "helplist.html");
		for (String link : new String[] { help + "a.html", help + "b.html" }) {
			// The client takes over each link (it returns true). The test then pushes the link
			// into the history itself.
			assertTrue(client.shouldOverrideUrlLoading(web, link));
			shadowOf(web).pushEntryToHistory(link);
		}
		// The key listener is read from View's private listener info, because Robolectric's
		// WebView passes no keys on to it.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// Both the down and the up event are sent. One press must step back exactly one page, from
		// b.html to a.html.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		assertEquals(help + "a.html", web.getOriginalUrl());
	}

	// ---------------------------------------------------------------- job 7: feedback

	@Test
	public void feedbackIsPostedThankedAndThePageCloses() {
		MindActivity mind = fromMoreTab(R.id.mind, MindActivity.class);
		GuidPage guid = GuidPage.context;
		// Feedback from earlier tests may already be recorded, so only the entries after this
		// count are checked.
		int before = FrameApi.received().size();
		((EditText) mind.findViewById(R.id.phone_edittext)).setText("13912345678");
		((EditText) mind.findViewById(R.id.mind_edittext)).setText("希望多些尺码");
		// the first send fails; 重试 sends it again
		ProductTest.Down down = new ProductTest.Down("user/feedback");
		click(mind, R.id.submit);
		CatalogTest.retry(mind, down);
		// After the thanks, the feedback page closes and the "more" page shows again.
		page(guid, AcountManageActivity.class);
		// No progress dialog may still be showing after the retry.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // no spinner stays
		List<JSONObject> got = FrameApi.received();
		assertEquals(before + 1, got.size());
		JSONObject sent = got.get(before);
		assertEquals("13912345678", sent.optString("phone"));
		assertEquals("希望多些尺码", sent.optString("content"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
	}

	@Test
	public void feedbackWithABadNumberOrNoTextShowsTheErrorAndSendsNothing() {
		GuidPage guid = AppHarness.start();
		menu(guid, "意见反馈");
		MindActivity mind = page(guid, MindActivity.class);
		EditText phone = (EditText) mind.findViewById(R.id.phone_edittext);
		EditText text = (EditText) mind.findViewById(R.id.mind_edittext);
		text.setText("希望多些尺码");
		// Both numbers must be refused: the first starts with 12 and the second has only ten
		// digits.
		for (String bad : new String[] { "12912345678", "1391234567" }) {
			phone.setText(bad);
			click(mind, R.id.submit);
			assertEquals(bad, "手机号码输入有误请重新输入", String.valueOf(phone.getError()));
		}
		phone.setText("18912345678");
		// Text made only of spaces counts as no feedback.
		text.setText("  ");
		click(mind, R.id.submit);
		assertEquals("请输入反馈信息", String.valueOf(text.getError()));
		// No wait dialog was created, so nothing was sent and the page stays open.
		assertNull(mind.dialog);
		assertTrue(AppHarness.current(guid) instanceof MindActivity);
	}

	// ---------------------------------------------------------------- job 8: crash screen

	@Test
	public void crashInAWorkerThreadShowsTheReportWhoseButtonsRetryOrClose() throws Exception {
		GuidPage guid = AppHarness.start();
		page(guid, IndexActivity.class);
		// The current length is noted so the test can wait for the handler to append. The file is
		// deleted at the end only if this test created it.
		File log = new File("vjia.txt"); // UEHandler's log also goes to the working directory
		long logged = log.length();
		// The harness's handler is saved and put back in the finally block, so only this worker's
		// crash reaches UEHandler.
		Thread.UncaughtExceptionHandler harness = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom in a worker");
			});
			worker.start();
			// Joining the worker makes sure the handler has finished before the checks.
			worker.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(harness);
		}
		// The handler stops the download service by its action and kills the process before the
		// report page starts.
		assertEquals("com.alrinor.frame.yNetDownLoad",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent report = started(DataExceptionActivity.class);

		// The report page is built from its recorded intent, because nothing launches it under
		// Robolectric.
		DataExceptionActivity screen = Robolectric.buildActivity(DataExceptionActivity.class, report).setup().get();
		String shown = ((TextView) screen.findViewById(R.id.errorMsg)).getText().toString();
		assertTrue(shown, shown.startsWith("错误原因:java.lang.IllegalStateException: boom in a worker"));
		// The retry button restarts the app at GuidPage and closes the report.
		screen.findViewById(R.id.retry).performClick();
		started(GuidPage.class);
		assertTrue(screen.isFinishing());

		// A fresh report page tests the other button, which closes the page and starts nothing.
		screen = Robolectric.buildActivity(DataExceptionActivity.class, report).setup().get();
		screen.findViewById(R.id.know).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		AppHarness.waitFor(() -> log.length() > logged);
		if (logged == 0) {
			log.delete();
		}
	}

	// ---------------------------------------------------------------- job 9: statistics

	@Test
	public void startPageFlipsAndClicksReachTheStatisticsWithTheirIds() {
		// The events are cleared before start-up so that the start event is recorded at index 0.
		Statistics.events.clear();
		GuidPage guid = AppHarness.start();
		page(guid, IndexActivity.class);
		guid.findViewById(R.id.search).performClick();
		SearchActivity search = page(guid, SearchActivity.class);
		((EditText) search.findViewById(R.id.textview_search)).setText("T恤");
		click(search, R.id.imageview_search);
		// The search button on the result list is tapped as well; the check below expects the
		// search page's click to be the last event recorded.
		click(page(guid, CategoryProductListActivity.class), R.id.imageview_search);

		List<Object> events = new ArrayList<Object>(Statistics.events);
		AppStartEvent start = (AppStartEvent) events.get(0);
		assertEquals(1001, start.eventId);
		assertEquals("1.1.1", start.appVersion);
		List<Integer> flips = new ArrayList<Integer>();
		// Only the page-flip events are kept, in order: welcome, home, search, then the result
		// list. The result list is shown by CategoryProductListActivity and logged under the
		// SearchResultListActivity id.
		for (Object e : events) {
			if (e instanceof ActivityFlipEvent) {
				flips.add((int) ((ActivityFlipEvent) e).activityId);
			}
		}
		assertEquals(Arrays.asList(id(guid, R.string.alrinor_vjia_yek_WelcomeActivity),
				id(guid, R.string.alrinor_vjia_yek_IndexActivity), id(guid, R.string.alrinor_vjia_yek_SearchActivity),
				id(guid, R.string.SearchResultListActivity)), flips);
		UserActionEvent click = (UserActionEvent) events.get(events.size() - 1);
		assertEquals(id(guid, R.string.SearchClick), click.operateId);
		assertEquals(id(guid, R.string.alrinor_vjia_yek_SearchActivity), click.activityId);
		// The click's extra parameter joins the keyword and 0 with "|", giving "T恤|0".
		assertEquals("T恤|0", click.extendParam);
	}

	// ---------------------------------------------------------------- helpers

	/** Waits until GuidPage shows a page of that class. */
	private static <T extends Activity> T page(GuidPage guid, Class<T> type) {
		// The page is read twice because it can change between the test and the cast; a null
		// result keeps the wait going.
		return type.cast(AppHarness.waitFor(() -> type.isInstance(AppHarness.current(guid)) ? AppHarness.current(guid) : null));
	}

	/** Starts the app, opens the "more" tab and taps the row. */
	private static <T extends Activity> T fromMoreTab(int row, Class<T> type) {
		GuidPage guid = AppHarness.start();
		guid.findViewById(R.id.more).performClick();
		click(page(guid, AcountManageActivity.class), row);
		return page(guid, type);
	}

	private static void click(Activity page, int id) {
		page.findViewById(id).performClick();
	}

	/** Presses Back on the page shown. */
	private static void back(GuidPage guid) {
		// Back is sent to the current child page's onKeyDown, not through the window.
		AppHarness.current(guid).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the options menu as the menu key does and picks the item with that title. */
	private static void menu(GuidPage guid, String title) {
		RoboMenu menu = new RoboMenu(guid);
		// A RoboMenu filled by GuidPage's own onCreateOptionsMenu stands for the menu key; the
		// item is then found by its title.
		guid.onCreateOptionsMenu(menu);
		guid.onOptionsItemSelected(menu.findMenuItem(title));
	}

	/** Waits until no update check runs. */
	private static void checkedUpdate(GuidPage guid) {
		// Reads the private isCheckUpdating flag by reflection and waits for it to become false.
		AppHarness.waitFor(() -> !(Boolean) ReflectionHelpers.getField(guid, "isCheckUpdating"));
	}

	/** A statistics id from the string resources. */
	private static int id(Activity page, int string) {
		// Statistics ids are kept as string resources and are parsed here into ints.
		return Integer.parseInt(page.getString(string));
	}

	private static int icon(GuidPage guid, int id) {
		// The drawable's source resource id tells which icon an ImageView shows, lit or not.
		return shadowOf(((ImageView) guid.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The next activity started outside GuidPage that matches. */
	private static Intent started(Predicate<Intent> match) {
		return AppHarness.waitFor(() -> {
			Intent i;
			// Drains the started-activity queue and drops each intent that does not match, so a
			// skipped start cannot be found again later. Null keeps the wait polling.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (match.test(i)) {
					return i;
				}
			}
			return null;
		});
	}

	/** The alert dialogs shown so far (not the wait dialogs). */
	private static List<AlertDialog> alerts() {
		List<AlertDialog> out = new ArrayList<AlertDialog>();
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it has to be excluded by name.
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) {
				out.add((AlertDialog) d);
			}
		}
		return out;
	}

	/** A tap on a dialog button runs on the main looper. */
	private static void tapAndIdle(View button) {
		button.performClick();
		// Idling the main looper runs whatever the button's handler posted before the test goes
		// on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Intent started(Class<?> page) {
		// An intent with no component, such as a dial, never matches a page class.
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(page.getName()));
	}

	private static Intent dialed() {
		return started(i -> Intent.ACTION_DIAL.equals(i.getAction()));
	}
}
