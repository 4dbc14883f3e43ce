/*
 * Drives a whole app start under Robolectric and records what it ends on. AppHarness.start gives
 * the GuidPage, and the test waits until the current page's item list has an adapter with at least
 * one item. It then allows a fixed pause for pictures, draws the window's decor view into a bitmap
 * saved as target/home.png, and prints the current page's class name and every text under the root
 * view. Native graphics mode is what makes root.draw paint real pixels into the bitmap.
 */
package alrinor.vjia.yek;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import alrinor.vjia.yek.base.MyListView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start command (see README): starts the app from its launcher against the stand-in server,
 * lets it reach the home page, prints the texts on screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final GuidPage guid = AppHarness.start();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The lookup is repeated on every check, so a list that appears later is still
				// found; a missing list or adapter counts as not ready rather than failing.
				MyListView list = (MyListView) AppHarness.current(guid).findViewById(R.id.itemlist);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// give the pictures a moment to arrive
		for (int i = 0; i < 50; i++) {
			// Fifty passes with 40 ms sleeps give about two seconds of wall time for downloads
			// before the screenshot, each pass going through a waitFor that is satisfied at once.
			AppHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			});
			Thread.sleep(40);
		}
		View root = guid.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; an unmeasured view would give a width
		// or height of 0, and createBitmap throws on that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/home.png");
		// The path is relative to the working directory, and FileOutputStream creates no folders,
		// so target must already exist.
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Screen: " + AppHarness.current(guid).getClass().getSimpleName());
		for (String text : AppHarness.texts(root)) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
