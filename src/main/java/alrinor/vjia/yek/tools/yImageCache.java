/*
 * Keeps decoded bitmaps in a static access-ordered map alongside static per-key maps of error
 * flags, load state and byte sizes. The map evicts its least recently used entry once it holds
 * more than MAX_BMP_NUM bitmaps or BmpSize exceeds 3 MB. clearCache empties all of these maps and
 * restores the count limit.
 */
package alrinor.vjia.yek.tools;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class yImageCache {
	// 最大缓存图片数量
	public static int MAX_BMP_NUM = 60;
	// 最大图片总大小
	public final static int MAX_BMP_BYTE_SIZE = 3 * 1024 * 1024;

	public static final HashMap<String, Boolean> ErrorUrlList = new HashMap<String, Boolean>();
	public static final HashMap<String, Boolean> ImageStateList = new HashMap<String, Boolean>();
	/**
	 * Access order (the true argument) means each get moves an entry to the end, so the eldest
	 * entry is the least recently used one.
	 */
	public final static HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			MAX_BMP_NUM / 2, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {

			if ((size() > MAX_BMP_NUM) || (BmpSize > MAX_BMP_BYTE_SIZE)) {

				synchronized (sHardBitmapCache) {
					if (sHardBitmapCache.get(eldest.getKey()) != null) {

						Bitmap tempBmp = eldest.getValue();
						sHardBitmapCache.remove(eldest.getKey());
						new WeakReference<Bitmap>(tempBmp);
						Runtime.getRuntime().gc();
						System.gc();
						yLog.i(
								"shopapp1.1.0",
								new StringBuilder().append(size())
										.append("@").append(MAX_BMP_NUM)
										.append("@").append(BmpSize)
										.append("@").append(MAX_BMP_BYTE_SIZE)
										.toString());
						yLog.i("shopapp1.1.0", "有图片被回收了！");
						// Example: with BmpSize at 3,200,000, over the 3,145,728 limit, evicting
						// an entry with a recorded size of 400,000 leaves 2,800,000. Only one
						// entry is removed per insertion.
						synchronized (BmpSizeList) {
							if (BmpSizeList.get(eldest.getKey()) != null) {

								BmpSize = BmpSize
										- BmpSizeList.get(eldest.getKey());
								BmpSizeList.remove(eldest.getKey());
							}
						}
						return true;
					} else {
						return true;
					}
				}

			}

			return false;
		}
	};
	public static long BmpSize = 0l;
	public final static HashMap<String, Integer> BmpSizeList = new HashMap<String, Integer>();

	public static void clearCache() {

		// 清空硬缓存
		Set<Map.Entry<String, Bitmap>> entries = sHardBitmapCache.entrySet();
		Iterator<Map.Entry<String, Bitmap>> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Bitmap> entry = iterator.next();
			Bitmap v = entry.getValue();
			if (v != null) {
				new WeakReference<Bitmap>(v);
			}
		}
		sHardBitmapCache.clear();
		ImageStateList.clear();
		ErrorUrlList.clear();
		BmpSizeList.clear();
		BmpSize = 0;

		// MAX_BMP_NUM is public and mutable, so it is reset here.
		MAX_BMP_NUM = 60;
	}

}
