/*
 * Downloads the file at url on a worker thread into the app's external files directory, or the
 * cache directory when that is unavailable, under one fixed name, then optionally opens the system
 * package installer on it. download returns the file or null and logs every failure, and install
 * runs only for a non-null file while isShowInstall is true at that moment.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.yLog;

/**
 * 下载新版本安装包，下载完成后（isShowInstall为true时）打开安装界面
 */
public class UpdateAPK {
	private static final String TAG = "UpdateAPK";
	private static final String APK_NAME = "vjia.apk";

	public boolean isShowInstall = false;
	private Context context;
	private String url;

	public UpdateAPK(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/** 在后台线程下载安装包 */
	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download();
				if (apk != null && isShowInstall) {
					install(apk);
				}
			}
		}).start();
	}

	private File download() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// getExternalFilesDir returns null when shared storage is not available, hence the
			// fallback.
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getCacheDir();
			}
			// The fixed name means each download overwrites the previous file.
			File apk = new File(dir, APK_NAME);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.REQUEST_DATA_TIMEOUT);
			conn.setReadTimeout(Constant.REQUEST_DATA_TIMEOUT);
			// Any final status other than 200 returns null before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				yLog.e(TAG, "download failed, http " + conn.getResponseCode() + " " + url);
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read reports end of stream with -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			yLog.i(TAG, "downloaded " + apk.length() + " bytes to " + apk);
			return apk;
		} catch (Exception e) {
			yLog.e(TAG, "download failed: " + url + " " + e);
			return null;
		} finally {
			// Streams are closed and the connection released whether the copy succeeded, failed or
			// returned early.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				yLog.e(TAG, "close failed: " + e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		try {
			// Making the file readable by all lets the installer, which runs in another process,
			// open it.
			apk.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is needed because the context may not be an Activity, and this runs off the
			// main thread.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			yLog.e(TAG, "open installer failed: " + e);
		}
	}
}
