/*
 * Thin wrappers over android.util.Log: i writes only while isDebug is true, e always writes.
 * String.valueOf turns a null tag or message into the text "null". isDebug starts from
 * BuildConfig.DEBUG but is public and static, so it can be switched at run time.
 */
package alrinor.vjia.yek.tools;

import android.util.Log;

import alrinor.vjia.yek.BuildConfig;

/**
 * 日志工具：调试时才输出i日志，e日志总是输出。
 * 空消息不抛异常，可在任何线程调用。
 */
public class yLog {
	public static String LOG_TAG = "vjia";
	public static boolean isDebug = BuildConfig.DEBUG;

	public static void i(String tag, String msg) {
		if (!isDebug) {
			return;
		}
		try {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		} catch (Exception e) {
		}
	}

	public static void e(String tag, String msg) {
		try {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		} catch (Exception e) {
		}
	}
}
