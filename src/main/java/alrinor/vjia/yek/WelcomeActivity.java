/*
 * Runs the splash screen: onCreate sets up a full-screen layout, stores the application context
 * and source id in Constant, and starts event tracking. Each onResume with network access starts
 * three background threads. One opens and closes the city database, one downloads the home page
 * data into a cache file, and one asks the server for a user id. Only the download thread talks
 * back, through the handler: success opens GuidPage and closes the splash, and failure shows a
 * retry dialog. Without network the screen shows a toast and closes.
 */
package alrinor.vjia.yek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import alrinor.vjia.yek.bean.ActiveBean;
import alrinor.vjia.yek.db.CityDBHelper;
import alrinor.vjia.yek.json.UserActiveJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

import yek.event.EventHelp;

/**
 * 启动页面
 * 初始化
 */
public class WelcomeActivity extends Activity {
	private LinearLayout welcome;
	private TextView initNet;
	private String uid;
	/**
	 * Set to true by onStop and back to false by onStart. The handler reads it so that a result
	 * arriving while the screen is not visible neither opens GuidPage nor shows a dialog.
	 */
	private boolean isLeave =false;
	private CityDBHelper cityDBHelper;

	/**
	 * Created while the activity is being constructed on the main thread, so it is bound to the
	 * main looper. This lets the worker threads post results here and have the UI work run on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.ISNOTNET) {
				finish();
			} else if (msg.what == Constant.GET_TEXTDATA_OK) {
				// 启动程序, once: each resume starts a load of its own
				if (!isLeave && !isFinishing()) {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, GuidPage.class);
					startActivity(intent);
				}
				finish();
			} else if (msg.what == Constant.GET_DATA_TIMEOUT) {
				// The retry dialog is offered only while the screen is visible; a failure that
				// arrives after onStop gets no dialog.
				if (!isLeave)
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.main);
		// 启动加载程序
		Constant.context = getApplicationContext();
		Constant.SORUCEID = Tools.getSourcid(this);
		cityDBHelper = new CityDBHelper(this);
		welcome = (LinearLayout) findViewById(R.id.welcome);
		initNet = (TextView) findViewById(R.id.init_word);
		initNet.setVisibility(View.VISIBLE);
		welcome.setBackgroundResource(R.drawable.splash);
		// The tracker is set up with the source id before the start-app event is logged in the
		// next call.
		EventHelp.setInstance(getApplicationContext(),
				"vjia", "1.1.1",
				Constant.SORUCEID, Constant.SORUCEID, true);
		EventHelp.eventStartApp(this, "1.1.1");
	}

	/**
	 * 打开城市数据库
	 */
	private void waitThread() {
		// Only opening and closing the database matters here; nothing is read from it. The work
		// runs off the main thread so the splash screen is not blocked.
		new Thread(new Runnable() {
			public void run() {
				SQLiteDatabase sqLiteDatabase = null;
				try {
					sqLiteDatabase = cityDBHelper.getReadableDatabase();
					if (sqLiteDatabase == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (sqLiteDatabase != null) {
						try {
							sqLiteDatabase.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	/**
	 * 获取首页的数据
	 */
	private void getIndexPageData() {
		new Thread(new Runnable() {
			public void run() {
				File file = null;
				FileOutputStream indexPageFos = null;
				try {
					// Opening the stream with append set to false truncates any earlier cached
					// copy as soon as it opens, before the download starts, so a failed download
					// leaves an empty file.
					file = new File(getCacheDir(), "index.vjia");
					SharedPreferences pre = getSharedPreferences(
							"publicfile", MODE_PRIVATE);
					SharedPreferences.Editor edit = pre.edit();
					indexPageFos = new FileOutputStream(file, false);
					edit.putString("STATE", "waiting");
					// 调用接口获取数据
					byte[] data = Tools.getDataByGet("homepage/gethomepage",
							null);
					// A null or zero-length response counts as a failure, the same as an
					// exception.
					if (data != null && data.length > 0) {
						indexPageFos.write(data);
						indexPageFos.flush();
						edit.putString("STATE", "finish_success");
						handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
					} else {
						handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));// 初始化失败
						edit.putString("STATE", "finish_false");
					}
					// Both STATE values are saved together by this commit, and the last put wins,
					// so only finish_success or finish_false is stored. When an exception skips
					// this line, STATE keeps whatever it held before.
					edit.commit();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));// 初始化失败
					e.printStackTrace();
				} finally {
					// Runs on every path, including failures, so the file stream is always handed
					// to the close helper.
					Tools.colseOutputStream(indexPageFos);
				}
			}
		}).start();
	}

	/**
	 * 获取数据报错对话框
	 */
	private void loadDataErrorDialog(String title, String des) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 重试
						getIndexPageData();
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		adb.show();
	}

	/**
	 * 获取UID等信息
	 */
	private void getUID() {
		// Sends the activation request with device, SIM and source identifiers, each passed
		// through Tools.isNull. The result is written to the uid field and, only on success, to
		// Constant.UID.
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("method",
						Tools.isNull(Constant.USERACTIVE_COMMAND));
				hashMap.put("contenttype", Tools.isNull("json"));
				hashMap.put("os", Tools.isNull("android"));
				hashMap.put("ver", Tools.isNull("1.1.0"));// 旧版本信息
				hashMap.put("imsi",
						Tools.isNull(Tools.readSimSerialNum(WelcomeActivity.this)));
				hashMap.put("sourceid", Tools.isNull(Constant.SORUCEID));
				hashMap.put("deviceid", Tools
						.isNull(Tools.readTelephoneSerialNum(WelcomeActivity.this)));
				Object object = Tools.getObjectByPost("user/UserActive",
						hashMap, new UserActiveJson());
				// Fallback id of fifteen zeros. It is replaced only when the static
				// Tools.responseValue equals 1 after the call and a parsed bean came back.
				uid = "000000000000000";
				if (Tools.responseValue == 1 && object != null) {
					ActiveBean activeBean = (ActiveBean) object;
					uid = activeBean.uid;
					Constant.UID = uid;
				}
			}
		}).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs each time the screen returns to the foreground, so all three threads start
		// again every time.
		if (Tools.isAccessNetwork(this)) {
			waitThread();
			getIndexPageData();
			getUID();
		} else {
			Toast.makeText(this, getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			initNet.setVisibility(View.GONE);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isLeave =false;
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isLeave =true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
