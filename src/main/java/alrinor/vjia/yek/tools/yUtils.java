/*
 * Static helpers for loading and caching images and for detecting the network. Remote bytes or
 * bitmaps are fetched through URLConnection with a 15-second connect timeout. Bytes can be written
 * to external storage, read back, and decoded by Bytes2Bimap with a downsample based on their
 * size. getBytes is the stream-to-array step shared by the network and file reads. The network
 * helpers ask the system ConnectivityManager to classify the active connection or to build an HTTP
 * proxy from the system default.
 */
package alrinor.vjia.yek.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import alrinor.vjia.yek.BaseActivity;

/**
 * 常用工具类
 */

public class yUtils {
	/**
	 * Shared static field that each getNetWorkType call overwrites with the latest active network.
	 */
	private static NetworkInfo networkInfo = null;
	/**
	 * Codes returned by getNetWorkType; they are not final, so reassigning one changes what
	 * callers compare against.
	 */
	public static int TYPE_MOBILE_CMNET = 1;
	public static int TYPE_MOBILE_CMWAP = 2;
	public static int TYPE_WIFI = 3;
	public static int TYPE_NO = 0;

	public static String getFileName(String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return fileName;
	}

	/**
	 * 根据屏幕密度缩放Bitmap
	 * 
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap getSuitableBitmap(Bitmap srcBitmap) {
		// Scales both axes by screen density with filtering, so at density 2.0 a 100x50 bitmap
		// becomes 200x100; BaseActivity.displayMetrics must be set before this runs.
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(BaseActivity.displayMetrics.density,
				BaseActivity.displayMetrics.density);
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
				srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		return dstBitmap;
	}

	/**
	 * 判断当Activity处于运行状态时是否要设置为多个子Activity<br/>
	 * 便于区分所使用的行为统计中的名称标签
	 * 
	 * @param currentActivityName
	 * @param isMultiSubActivityStart
	 * @return
	 */
	public static String getSubActivityLabel(String currentActivityName,
			boolean isMultiSubActivityStart) {
		// Appending "@" and the current milliseconds gives each start a distinct label, while the
		// false case keeps the plain name.
		return isMultiSubActivityStart ? currentActivityName + "@"
				+ System.currentTimeMillis() : currentActivityName;
	}

	/**
	 * 根据imageUrl获取字节数据
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static byte[] loadByteFromUrl(String imageUrl) throws Exception {
		URL url = new URL(imageUrl);
		byte[] rawByte = null;

		// The download only proceeds when getContent returns non-null; otherwise the method
		// returns null.
		if (url != null && url.getContent() != null) {
			URLConnection conn = url.openConnection();
			// Only the connect phase is bounded at 15000 ms; no read timeout is set here.
			conn.setConnectTimeout(15000);
			conn.connect();
			InputStream is = conn.getInputStream();
			rawByte = getBytes(is);
			if (is != null) {
				is.close();
			}
		}

		return rawByte;
	}

	/**
	 * Never throws: a malformed URL (an IOException subclass), any IO failure or a failed decode
	 * all end in a null return.
	 */
	public static Bitmap loadBitmapFromUrl(String imageUrl) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL url;
			try {
				url = new URL(imageUrl);
			} catch (IOException e) {
				e.printStackTrace();
				return bitmap;
			}

			if (url != null && url.getContent() != null) {
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(15000);
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			}

			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block hands the stream to Tools.colseInputStream on every exit path,
			// including the early returns.
			Tools.colseInputStream(is);
		}
		return bitmap;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, so the whole stream is held in memory; the
	 * stream is left open for the caller to close.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer, 0, 1024)) != -1) {
			outstream.write(buffer, 0, len);
			outstream.flush();
		}

		byte[] data = outstream.toByteArray();
		return data;
	}

	/**
	 * 缓存字节数据到本地
	 * 
	 * @param rawByte
	 * @param subPath
	 *            ：保存目录
	 * @param fileName
	 *            : 文件名
	 */
	public static void saveBytes(byte[] rawByte, String subPath, String fileName) {
		// Does nothing unless external storage is mounted, and IO failures are only printed, so
		// callers get no signal that the write failed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File path = new File(subPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// The path is built by plain concatenation, so subPath must end with a separator:
			// "/sdcard/cache/" plus "a.png" works, "/sdcard/cache" would not.
			File pic = new File(subPath + fileName);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(pic));
				bos.write(rawByte);
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			// Integer division by 25600 bytes sets the sample size: 80000 bytes gives 3, roughly a
			// third of each dimension; anything under 25600 gives 0, which the next check raises
			// to 1 for full size.
			int scaleSize = b.length / (1024 * 25);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = scaleSize;
			if (scaleSize < 1) {
				option.inSampleSize = 1;
			}
			return BitmapFactory.decodeByteArray(b, 0, b.length, option);

		} else {
			// An empty array returns null; a null array throws on b.length.
			return null;
		}
	}

	/**
	 * Returns null when storage is not mounted or the file cannot be opened or read; the failures
	 * are only printed.
	 */
	public static byte[] readBytesFromLocal(String filePath) {
		byte[] singleB = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(filePath);
			singleB = null;
			try {
				InputStream is = new FileInputStream(file);
				singleB = getBytes(is);
				if (is != null) {
					is.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return singleB;
	}

	/**
	 * 获取联网方式
	 * 
	 * @param mContext
	 *            上下文Context
	 * @return 网络类型的标记
	 */
	public static int getNetWorkType(Context mContext) {
		// Mobile connections whose extra info is "cmwap", "uniwap" or "3gwap" map to
		// TYPE_MOBILE_CMWAP (2), other mobile connections to TYPE_MOBILE_CMNET (1), Wi-Fi to
		// TYPE_WIFI (3), and any other type or no available network to TYPE_NO (0).
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			int currentNetWork = networkInfo.getType();
			if (currentNetWork == ConnectivityManager.TYPE_MOBILE) {
				return "cmwap".equals(networkInfo.getExtraInfo()) ? TYPE_MOBILE_CMWAP
						: "uniwap".equals(networkInfo.getExtraInfo()) ? TYPE_MOBILE_CMWAP
								: "3gwap".equals(networkInfo.getExtraInfo()) ? TYPE_MOBILE_CMWAP
										: TYPE_MOBILE_CMNET;
			} else if (currentNetWork == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			}
		}
		return TYPE_NO;
	}

	/**
	 * Returns an HTTP proxy only when the active network is mobile and the system reports a
	 * default host; every other case, and any exception, yields null.
	 */
	public static Proxy detectProxy(Context context) {
		Proxy proxy = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					String proxyHost = android.net.Proxy.getDefaultHost();
					int proxyPort = android.net.Proxy.getDefaultPort();
					if (proxyHost != null) {
						InetSocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
						proxy = new Proxy(Proxy.Type.HTTP, sa);
						return proxy;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proxy;
	}
}
