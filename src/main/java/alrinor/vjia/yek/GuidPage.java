/*
 * Hosts the app's tabbed shell: an ActivityGroup whose ViewFlipper shows the window of one
 * embedded child activity at a time, chosen by a five-button bottom bar or the options menu. Every
 * navigation goes through subStartActivity, which pushes a label onto ActivityStack.labelStack and
 * its class-name part onto ActivityStack.activityStack. backPage pops both stacks in step and
 * restarts the page beneath, and recyclePageBmp destroys sub-pages when a tab is opened. A worker
 * thread checks for a new version and posts the result to the handler, which on the UI thread
 * either starts the upgrade at once or offers a dialog. Resume and pause start and stop the shared
 * image download thread, and ExitApp tears everything down and ends the process.
 */
package alrinor.vjia.yek;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.HashMap;

import alrinor.vjia.yek.base.MyTextView;
import alrinor.vjia.yek.bean.UpdateAppBean;
import alrinor.vjia.yek.exception.UEHandler;
import alrinor.vjia.yek.json.UpdateAppJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yImageCache;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yNetDownLoad;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;
import yek.statistics.envent.AppExitEvent;

public class GuidPage extends ActivityGroup implements View.OnClickListener {
	public PopupWindow popWindow;
	public PopupWindow popWindow1;
	/**
	 * Static and filled in onCreate from the window's default display; hideToolsBar reads its
	 * density to scale the bar padding.
	 */
	public static DisplayMetrics displayMetrics;
	public ViewFlipper container;
	public ImageView home, brand, search, shopcar, more;
	public MyTextView shopcar_num;
	/**
	 * Static reference to the live instance, set in onCreate only after initPage and hideToolsBar
	 * have run, so anything reading it earlier sees whatever value it held before.
	 */
	public static GuidPage context;
	public RelativeLayout relBottomBar;
	public RelativeLayout homeLayout, brandLayout, searchLayout, shopcarLayout,
			moreLayout;
	public SharedPreferences pref;
	public LinearLayout linSpace;
	private UpdateAppBean updateAppBean;
	private String errorMesg;
	private AlertDialog updateDialog;
	private UEHandler uEHandler;
	/**
	 * Written by both worker threads and cleared by them and by handleMessage; while it is true
	 * the check-update menu item refuses to start another check.
	 */
	private boolean isCheckUpdating = false;// 自动检查更新状态
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views and show dialogs for the worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				// An updateMethod of 2 skips the dialog and goes straight to updateApp, which then
				// also finishes this page; any other value only offers the choice.
				if (updateAppBean.updateMethod == 2) {
					updateApp();
				} else {
					initUpdateDialog();
				}
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				Toast.makeText(GuidPage.this, "链接网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			case Constant.GET_TEXTDATA_ERROR:
				// errorMesg is written by the checkUpdateApp worker just before it posts this
				// message.
				Toast.makeText(GuidPage.this, errorMesg, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				yLog.e("msg", "update app");
				break;
			}
			// Every message, whatever its branch, ends the check state so the menu can start a new
			// check.
			isCheckUpdating = false;
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 捕捉异常
		uEHandler = new UEHandler();
		// Installed first so that a crash anywhere in the rest of startup reaches UEHandler.
		Thread.setDefaultUncaughtExceptionHandler(uEHandler);
		Constant.context = getApplication().getApplicationContext();
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.guidpage);
		// Tools supplies the object and getMetrics fills it in place; it must be filled before
		// hideToolsBar multiplies by its density.
		displayMetrics = Tools.getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		startLoadImageService();
		initPage();
		// Needs the views found in initPage, so this order cannot be swapped.
		hideToolsBar(false);
		context = this;
		initToolBar(0);
		Intent intent = new Intent();
		// The first page is started with isBack false, so both stacks begin with its entry;
		// onKeyDown treats a stack of size one as the root and offers exit.
		subStartActivity(intent, ActivityStack
				.getClassByName("IndexActivity"),
				yUtils.getSubActivityLabel("IndexActivity", false),
				false);
		// Runs last and on its own thread, so the network request does not delay showing the first
		// page.
		autoCheckUpdateApp();
	}

	private void initPage() {
		// These preferences hold the user id that the menu reads to choose login or account, and
		// that ExitApp may clear.
		pref = getSharedPreferences("publicfile", MODE_PRIVATE);
		container = (ViewFlipper) findViewById(R.id.contentView);
		linSpace = (LinearLayout) findViewById(R.id.linSpace);
		relBottomBar = (RelativeLayout) findViewById(R.id.relBottomBar);
		home = (ImageView) findViewById(R.id.index_home);
		brand = (ImageView) findViewById(R.id.index_brand);
		search = (ImageView) findViewById(R.id.index_search);
		shopcar = (ImageView) findViewById(R.id.index_shopcar);
		more = (ImageView) findViewById(R.id.index_more);
		homeLayout = (RelativeLayout) findViewById(R.id.home);
		brandLayout = (RelativeLayout) findViewById(R.id.brand);
		searchLayout = (RelativeLayout) findViewById(R.id.search);
		shopcarLayout = (RelativeLayout) findViewById(R.id.shopcar);
		moreLayout = (RelativeLayout) findViewById(R.id.more);
		shopcar_num = (MyTextView) findViewById(R.id.shopcar_num);
		// Listeners go on the surrounding layouts, not the icons, so onClick switches on the
		// layout ids.
		homeLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		shopcarLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

	}

	/**
	 * 隐藏工具条
	 * 
	 * @boolean isHide 是否隐藏
	 */
	public void hideToolsBar(boolean isHide) {
		if (!isHide) {
			// Keeps content clear of the bar: 52 dp in pixels, e.g. 52 × 1.5 = 78 pixels at
			// density 1.5.
			container.setPadding(0, 0, 0, (int) (52 * displayMetrics.density));
			relBottomBar.setVisibility(View.VISIBLE);
			shopcar_num.setVisibility(View.VISIBLE);
		} else {
			relBottomBar.setVisibility(View.GONE);
			shopcar_num.setVisibility(View.GONE);
			container.setPadding(0, 0, 0, 0);
		}
	}

	// 主界面window点击
	@Override
	public void onClick(View v) {
		// A tap while either popup is open only closes it; the tab switches on the next tap.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		} else if (popWindow1 != null && popWindow1.isShowing()) {
			popWindow1.dismiss();
		} else {
			Intent intent = new Intent();
			// Each case starts the tab's page with isBack false, so a new entry is pushed;
			// subStartActivity also highlights the icon again from the label.
			switch (v.getId()) {
			case R.id.home:
				initToolBar(0);
				subStartActivity(intent, IndexActivity.class,
						yUtils.getSubActivityLabel("IndexActivity", false),
						false);
				break;
			case R.id.search:
				initToolBar(1);
				subStartActivity(intent, SearchActivity.class,
						yUtils.getSubActivityLabel("SearchActivity", false),
						false);
				break;
			case R.id.brand:
				initToolBar(2);
				subStartActivity(intent, BrandActivity.class,
						yUtils.getSubActivityLabel("BrandActivity", false),
						false);
				break;
			case R.id.shopcar:
				initToolBar(3);
				subStartActivity(intent, ShopCarActivity.class,
						yUtils.getSubActivityLabel("ShopCarActivity", false),
						false);
				break;
			case R.id.more:
				initToolBar(4);
				subStartActivity(intent, AcountManageActivity.class,
						yUtils.getSubActivityLabel("AcountManageActivity",
								false), false);
				break;
			}
		}
	}

	/**
	 * 切换底部按钮点击样式
	 * 
	 * @int witchMenu 点击按钮
	 */
	public void initToolBar(int witchMenu) {
		// All five icons are reset first so only one stays highlighted; an index outside 0 to 4
		// leaves all of them unselected.
		home.setImageResource(R.drawable.bottom_icon_home_unclick);
		brand.setImageResource(R.drawable.bottom_icon_brand_unclick);
		search.setImageResource(R.drawable.bottom_icon_search_unclick);
		shopcar.setImageResource(R.drawable.bottom_icon_cart_unclick);
		more.setImageResource(R.drawable.bottom_icon_more_unclick);
		switch (witchMenu) {
		case 0:
			home.setImageResource(R.drawable.bottom_icon_home_click);
			break;

		case 1:
			search.setImageResource(R.drawable.bottom_icon_search_click);
			break;
		case 2:
			brand.setImageResource(R.drawable.bottom_icon_brand_click);
			break;
		case 3:
			shopcar.setImageResource(R.drawable.bottom_icon_cart_click);
			break;
		case 4:
			more.setImageResource(R.drawable.bottom_icon_more_click);
			break;
		}
	}

	/**
	 * 启动子Activity
	 * 
	 * @Intent intent Intent
	 * @Class targetActivity
	 * @String label 标签
	 * @boolean isback 是否返回
	 */
	public void subStartActivity(Intent intent, Class<?> targetActivity,
			String label, boolean isBack) {
		// Opening a tab page first destroys the sub-pages stacked above the most recent tab, so
		// they do not stay alive behind the new tab.
		if (label.contains("IndexActivity")
				|| label.contains("SearchActivity")
				|| label.contains("BrandActivity")
				|| label.contains("ShopCarActivity")
				||label.contains("AcountManageActivity")) {
			recyclePageBmp();
		}
		// On a back step the label is already on top of labelStack, so nothing is pushed;
		// activityStack gets the part of the label before the first "@", which backPage later
		// passes to getClassByName.
		if (!isBack) {
			ActivityStack.labelStack.push(label);
			yLog.i("fhy", "isback:" + label);
			ActivityStack.activityStack.push(label.split("@")[0]);
		}

		// Only one child window is in the container at a time; the old one is removed before the
		// new one is added.
		container.removeAllViews();
		if (label.contains("IndexActivity"))
			initToolBar(0);
		else if (label.contains("SearchActivity"))
			initToolBar(1);
		else if (label.contains("BrandActivity"))
			initToolBar(2);
		else if (label.contains("ShopCarActivity"))
			initToolBar(3);
		else if(label.contains("AcountManageActivity"))
			initToolBar(4);
		yLog.i("fhy", "start:" + label);

		intent.setClass(this, targetActivity);
		// The label is the id under which LocalActivityManager tracks the child; recyclePageBmp
		// and backPage destroy children by that same label.
		final Window w = getLocalActivityManager().startActivity(label, intent);
		final View v = w.getDecorView();
		container.addView(v);
	}

	/**
	 * 回收Activity
	 */
	public void recyclePageBmp() {
		// Walks down from the top of labelStack, popping both stacks and destroying each child,
		// until a tab label is on top; e.g. Index, Goods, Detail loses Detail then Goods and keeps
		// Index. An empty stack leaves pop empty and the loop does nothing.
		String pop = "";
		if (ActivityStack.labelStack.size() > 0)
			pop = ActivityStack.labelStack.peek();
		while (pop.length() > 0 && !pop.contains("IndexActivity")
				&& !pop.contains("SearchActivity")
				&& !pop.contains("BrandActivity")
				&& !pop.contains("ShopCarActivity")
				&&!pop.contains("AcountManageActivity")) {
			pop = ActivityStack.labelStack.pop();
			ActivityStack.activityStack.pop();
			getLocalActivityManager().destroyActivity(pop, true);
			if (ActivityStack.labelStack.size() > 0)
				pop = ActivityStack.labelStack.peek();
		}

	}

	/**
	 * 刷新购物车数量
	 * 
	 * @int num 购物车数量
	 */
	public void drawShopNum(int num) {
		Tools.DrawShopCarNum(shopcar_num, num, context);
	}

	/**
	 * 增加菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 1, "浏览记录").setIcon(
				R.drawable.menu_1);
		// An empty stored user id is treated as logged out, so item 3 offers login instead of the
		// account page.
		if (pref.getString(Constant.USER_USERID, "").length() == 0)
			menu.add(0, 3, 2, "登录/注册").setIcon(
					R.drawable.menu_2);
		else
			menu.add(0, 3, 2, "我的账户").setIcon(
					R.drawable.menu_2);
		menu.add(0, 4, 3, "购物车").setIcon(R.drawable.menu_3);
		menu.add(0, 5, 4, "检查更新").setIcon(R.drawable.menu_4);
		menu.add(0, 6, 5, "意见反馈").setIcon(
				R.drawable.menu_5);
		menu.add(0, 7, 6, "退出软件").setIcon(R.drawable.menu_6);
		return true;
	}

	/**
	 * 选择菜单处理
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids match onCreateOptionsMenu; menu pages get labels built with true, unlike the
		// tab pages.
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 6:
			subStartActivity(intent, MindActivity.class,
					yUtils.getSubActivityLabel("MindActivity", true), false);
			break;
		case 2:
			subStartActivity(intent, BrowseNoteActivity.class,
					yUtils.getSubActivityLabel("BrowseNoteActivity", true),
					false);
			break;
		case 3:
			if (pref.getString(Constant.USER_USERID, "").length() == 0)
				subStartActivity(intent, LoginActivity.class,
						yUtils.getSubActivityLabel("LoginActivity", true),
						false);
			else {
				intent.putExtra("access", "");
				subStartActivity(intent, MyAcountActivity.class, yUtils.getSubActivityLabel("MyAcountActivity", true),
						false);
			}
			break;
		case 5:
			// Only one check may run at a time; a second request just shows a toast.
			if (!isCheckUpdating) {
				Toast.makeText(this, "正在检查更新信息!", Toast.LENGTH_LONG).show();
				checkUpdateApp();
			} else
				Toast.makeText(this, "请稍后再检查更新!", Toast.LENGTH_LONG).show();
			break;
		case 4:
			subStartActivity(intent, ShopCarActivity.class,
					yUtils.getSubActivityLabel("ShopCarActivity", true), false);
			break;
		case 7:
			context.showExitDialogBy();
			break;
		}
		return false;
	}

	/**
	 * 自动检查更新
	 */
	private void autoCheckUpdateApp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike checkUpdateApp, the automatic check never reports failures to the user.
				isCheckUpdating = true;
				updateRequest();
				isCheckUpdating = false;
			}
		}).start();
	}

	/**
	 * 检查版本更新调用接口
	 */
	private boolean updateRequest() {
		boolean returnValue = true;
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("version", "1.1.1");
		requestMap.put("os", "android");
		// Tools.responseValue is shared state read straight after the call; only 1 counts as
		// success, and then the parsed bean is stored for the handler before the message is
		// posted.
		Object object = Tools
				.getObject("user/GetVersion", requestMap, new UpdateAppJson());
		if (Tools.responseValue == 1) {
			updateAppBean = (UpdateAppBean) object;
			handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
		} else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdateApp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				isCheckUpdating = true;
				if (!updateRequest()) {
					// Codes 2, 3 and 6 become the network-error toast and 5 shows the message from
					// Tools.ERRORMESG; any other failure code posts nothing.
					if (Tools.responseValue == 2
							|| Tools.responseValue == 6
							|| Tools.responseValue == 3)
						handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
					else if (Tools.responseValue == 5) {
						errorMesg = Tools.ERRORMESG;
						handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
					}
					// Cleared here because a failure may post no message; on success the handler
					// clears it.
					isCheckUpdating = false;
				}
			}
		}).start();
	}

	/**
	 * 显示版本更新对话框
	 */
	private void initUpdateDialog() {
		// Kept in a field so the button listeners can dismiss it; without a bean the message falls
		// back to fixed text.
		updateDialog = new AlertDialog.Builder(this)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateApp();
						updateDialog.dismiss();
					}
				}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateDialog.dismiss();
					}
				}).setTitle("温馨提示").setMessage(
						(updateAppBean == null ? "请点击确定进行V+版本升级！"
								: updateAppBean.updateMess)).create();
		updateDialog.show();
	}

	/**
	 * 更新安装
	 */
	private void updateApp() {
		Intent i = new Intent();
		// The download URL goes to UpgradeVersionActivity, which is started in a new task.
		i.putExtra("url", updateAppBean.updateUrl);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(GuidPage.this, UpgradeVersionActivity.class);
		startActivity(i);
		// In the forced case this page is finished after the upgrade screen is launched.
		if (updateAppBean != null
				&& updateAppBean.updateMethod == 2) {
			Toast.makeText(getApplicationContext(), "为了您有更好的体验，正在为您升级客户端!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 无网络连接情况
	 */
	public void noNetDialog() {
		Toast.makeText(this, R.string.nonetwork, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		yLog.i("content9", this + "onStop");
		super.onDestroy();
	}

	/**
	 * 退出软件
	 */
	@SuppressWarnings("deprecation")
	public void showExitDialogBy() {
		new AlertDialog.Builder(GuidPage.this)
				.setMessage(getString(R.string.cancel_content))
				.setNegativeButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							// Cancel does nothing beyond the dialog's own dismissal.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setPositiveButton(getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								GuidPage.this.ExitApp();
							}
						}).show();

	}

	/**
	 * 后退到上一个Activity
	 */
	public void backPage() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		} else if (popWindow1 != null && popWindow1.isShowing()) {
			popWindow1.dismiss();
		} else {
			// On a tab page back offers exit instead of popping.
			String currentPage = ActivityStack.activityStack.peek();
			if (currentPage.contains("IndexActivity")
					|| currentPage.contains("SearchActivity")
					|| currentPage.contains("BrandActivity")
					|| currentPage.contains("ShopCarActivity")
					|| currentPage.contains("AcountManageActivity")) {
				showExitDialogBy();
			} else {
				// Pops the current class, then peeks the one beneath to know which page to restart
				// and which icon to highlight.
				ActivityStack.activityStack.pop();
				String popActivity = ActivityStack.activityStack.peek();
				if (popActivity.contains("IndexActivity"))
					initToolBar(0);
				else if (popActivity.contains("SearchActivity"))
					initToolBar(1);
				else if (popActivity.contains("BrandActivity"))
					initToolBar(2);
				else if (popActivity.contains("ShopCarActivity"))
					initToolBar(3);
				else if(popActivity.contains("AcountManageActivity"))
					initToolBar(4);
				
				// The matching label is popped too; it is destroyed only if it is not a tab page,
				// so tab children stay alive in LocalActivityManager.
				String poPLabelString = ActivityStack.labelStack.pop();
				yLog.i("fhy", "back activity name:" + popActivity);
				if (!poPLabelString.contains("IndexActivity")
						&& !poPLabelString.contains("SearchActivity")
						&& !poPLabelString.contains("BrandActivity")
						&& !poPLabelString.contains("ShopCarActivity")
						&&!poPLabelString.contains("AcountManageActivity"))
					getLocalActivityManager().destroyActivity(poPLabelString,
							true);
				yLog
						.i("content9", popActivity + "@@2"
								+ ActivityStack.labelStack.peek());
				// Restarts the page beneath with isBack true and the label now on top, so nothing
				// is pushed again.
				subStartActivity(
						new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
						ActivityStack.getClassByName(popActivity),
						ActivityStack.labelStack.peek(), true);

			}
		}
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A size of one or less means only the root page remains.
			if (ActivityStack.activityStack.size() <= 1)
				showExitDialogBy();
			else
				backPage();
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	/**
	 * 退出软件
	 */
	public void ExitApp() {
		// Unless auto-login is stored as true, the user id is cleared so the next launch starts
		// logged out.
		if (!pref.getBoolean("isautologin", false)) {
			pref.edit().putString(Constant.USER_USERID, "").commit();
		}
		yImageCache.clearCache();
		endSLoadImageService();
		// A failing exit event is only logged; the exit goes on.
		try {
			EventHelp.eventExitApp(context,AppExitEvent.App_ExitNormal);
		} catch (Exception e) {
			Log.e("fhy", "退出统计信息异常:"+e.getMessage());
		}
		ActivityStack.activityStack.clear();
		ActivityStack.labelStack.clear();
		this.finish();
		// Ends the whole process after finishing, so static state such as the stacks and context
		// does not survive.
		System.exit(0);
	}

	/**
	 * 开启ImageDownLoadThread
	 */
	public void startLoadImageService() {
		// isExit true means the thread is not running; checking it keeps start and stop from being
		// repeated across resume and pause.
		if (yNetDownLoad.imageDownLoad.isExit) {
			yNetDownLoad.imageDownLoad.startDownLoadThread();
		}
	}

	/**
	 * 停止ImageDownLoadThread
	 */
	public void endSLoadImageService() {
		if (!yNetDownLoad.imageDownLoad.isExit) {
			yNetDownLoad.imageDownLoad.endDownLoadThread();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startLoadImageService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		endSLoadImageService();
	}

}
