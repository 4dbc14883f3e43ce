/*
 * Base class for the app's screens, which sets up preferences, database helpers, a dialog builder
 * and display metrics in onCreate. Each lifecycle callback records pageState, and isLeave marks
 * the time between onResume and onPause. onResume calls the refresh hook and updates the tool bar
 * and cart count through GuidPage.context. onDestroy recycles cached bitmaps tagged with this
 * screen's class name once that name is no longer in ActivityStack. The back key is sent to
 * GuidPage.context, which goes back a page or offers to exit.
 */
package alrinor.vjia.yek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import alrinor.vjia.yek.db.BrowseNoteDbHelper;
import alrinor.vjia.yek.db.ShopCarDbHelper;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yImageCache;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yPageInfo;
import alrinor.vjia.yek.tools.yRefresh;

@SuppressWarnings("deprecation")
public class BaseActivity extends Activity implements View.OnClickListener,
		yRefresh {
	public SharedPreferences pref;
	public int pageState;
	public BrowseNoteDbHelper browsenotedbHelper;

	public RelativeLayout homeLayout, searchLayout, shopcarLayout, brandLayout, acountLayout;
	public  TextView search_label, shopcar_label, brand_label, acount_label,home_label;
	public ImageView search, shopcar, brand, acount,home;
	public ShopCarDbHelper shopcardbHelper;
	public ProgressDialog dialog;
	public AlertDialog.Builder adb;
	public boolean isLeave = false;
	/**
	 * Read in onResume to hide the GuidPage tool bar and to skip the cart count.
	 */
	public boolean isHideToolBar = false;
	public boolean isToast = true;
	public String errorMesg;

	/**
	 * Static and shared by every screen; each onCreate fills it again from the current display.
	 */
	public static DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageState = yPageInfo.onCreate;
		// 将activity设置成无标题格式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		displayMetrics = Tools.getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		shopcardbHelper = new ShopCarDbHelper(BaseActivity.this, 3);
		browsenotedbHelper = new BrowseNoteDbHelper(BaseActivity.this, 1);
		// One builder serves every alert; each show() builds a new dialog from its current
		// settings, so a title set by one alert stays for the next.
		adb = new AlertDialog.Builder(BaseActivity.this);
		pref = getSharedPreferences("publicfile", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
	}

	public void waitDialog() {
		// Each call replaces dialog, so only the newest progress dialog can later be dismissed or
		// cancelled.
		dialog = new ProgressDialog(BaseActivity.this);
		dialog.setMessage(getString(R.string.LoadContent));
		dialog.show();
	}

	public void noNetDialog() {
		adb.setMessage(getString(R.string.nonetwork));
		adb.setPositiveButton(getString(R.string.sure), null);
		adb.show();
	}

	public void loadDialog(String title, String content) {
		dialog = new ProgressDialog(BaseActivity.this);
		dialog.setMessage(content);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		pageState = yPageInfo.onDestroy;
		super.onDestroy();
		pageState = yPageInfo.onDestroy;
		super.onDestroy();
		try {
			// recycle this page's cached bitmaps once it is no longer on the stack
			synchronized (yImageCache.sHardBitmapCache) {
				// Keys are collected first and removed after the loop, because removing during
				// iteration would throw ConcurrentModificationException.
				ArrayList<String> listKey = new ArrayList<String>();
				Set<Map.Entry<String, Bitmap>> set = yImageCache.sHardBitmapCache
						.entrySet();
				Iterator<Map.Entry<String, Bitmap>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Bitmap> entry = it.next();
					String key = entry.getKey();
					String[] arrKey = key
							.split("@@@");
					// The part of a key before "@@@" is compared with this screen's class name;
					// for example, "AskQActivity@@@x" is recycled when AskQActivity closes and is
					// no longer on ActivityStack.
					String localActivityName = arrKey[0];

					if (localActivityName != null
							&& localActivityName.equals(getLocalClassName())
							&& !ActivityStack.activityStack
									.contains(localActivityName)) {
						Bitmap b = entry.getValue();
						if (b != null) {
							b.recycle();
							listKey.add(key);
							yLog.i("msg", "recycle! key word is: " + key
									+ "have been recycle!");
						}
					}
				}

				for (int i = 0; i < listKey.size(); i++) {
					String removeKey = listKey.get(i);
					if (removeKey != null) {
						yImageCache.sHardBitmapCache.remove(removeKey);
					}
				}

			}
		} catch (Exception e) {
			// Any failure during the scan is printed and ignored, so destruction still completes.
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		pageState = yPageInfo.onRestart;
		super.onRestart();
	}

	@Override
	protected void onResume() {
		yLog.i("content9", this + "onResume:");
		pageState = yPageInfo.onResume;
		isLeave = true;
		super.onResume();
		// Empty here; subclasses override refresh to reload data each time they return to the
		// front.
		refresh();
		GuidPage.context.hideToolsBar(isHideToolBar);
		if (!isHideToolBar) {
			// The cart count comes from the "shopcarnum" preference, defaulting to 0.
			int shopcarNum = pref.getInt("shopcarnum", 0);
			GuidPage.context.drawShopNum(shopcarNum);
		}
	}

	@Override
	protected void onStart() {
		yLog.i("content9", this + "onStart:");
		pageState = yPageInfo.onStart;
		super.onStart();
	}

	@Override
	protected void onPause() {
		yLog.i("content9", this + "onPause:");
		isLeave = false;
		pageState = yPageInfo.onPause;
		super.onPause();
		// The progress dialog is cancelled so that it does not outlive the visible screen.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	@Override
	protected void onStop() {
		yLog.i("content9", this + "onStop");
		pageState = yPageInfo.onStop;
		super.onStop();
	}

	public void subStartActivity(Intent intent, Class<?> cls, String tag,
			boolean isHideToolBar) {
		GuidPage.context.subStartActivity(intent, cls, tag, isHideToolBar);
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With one or no entries on the stack the back key offers to exit; otherwise it goes
			// back a page, and returning true stops the default back handling.
			if (ActivityStack.activityStack.size() <= 1) {
				GuidPage.context.showExitDialogBy();// 退出应用程序
			} else {
				GuidPage.context.backPage();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
