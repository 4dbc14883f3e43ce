/*
 * Checks the app's start end to end under Robolectric. One test follows the splash to GuidPage and
 * then checks the run count, the cached index file and the device UID. Another leaves the splash
 * and returns while the home page request is slowed, and expects exactly one GuidPage. The others
 * check what the home page shows from the served data, and that without a network the splash shows
 * a toast and closes. AppHarness supplies setup, launching and polling, and Statistics.events is
 * read to find the run number the app reported.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.tools.Constant;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import yek.statistics.Statistics;
import yek.statistics.envent.AppStartEvent;

/** The start: splash, device activation, the cached home page, GuidPage with the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsFromSplashToHomePage() {
		final WelcomeActivity welcome = AppHarness.launch();
		// A first launch must report run 1 in its start event.
		assertEquals(1, lastRunNumber());
		assertEquals(R.drawable.splash,
				shadowOf(welcome.findViewById(R.id.welcome).getBackground()).getCreatedFromResId());
		// getNextStartedActivity removes the intent it returns, so the polling ends on the first
		// activity the splash started.
		Intent next = AppHarness.waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(welcome).getNextStartedActivity();
			}
		});
		assertEquals(GuidPage.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// File.length gives 0 for a missing file too, so this fails whether the cache was never
		// written or was written empty.
		assertTrue(new File(welcome.getCacheDir(), "index.vjia").length() > 0);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The UID is set some time after the splash, so this polls for it; the pattern
				// asks for 86 and exactly 13 more digits, 15 characters in all.
				return Constant.UID.matches("86\\d{13}");
			}
		});
		// A second launch in the same test must raise the run number from 1 to 2.
		AppHarness.launch();
		assertEquals(2, lastRunNumber());
	}

	@Test
	public void leftWhileLoadingAndBackTheSplashStillOpensTheHomePageOnce() throws Exception {
		AppHarness.prepare();
		// the home page takes a while to come: the user leaves the splash and comes back meanwhile
		AtomicInteger served = new AtomicInteger();
		// Wraps the handler for homepage/gethomepage so that each request waits a second before
		// being answered, and counts the answers in served.
		ProductTest.Down slow = new ProductTest.Down("homepage/gethomepage", h -> r -> {
			Thread.sleep(1000);
			served.incrementAndGet();
			return h.handle(r);
		});
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		// The whole cycle runs while the first request is still sleeping, so a second load starts
		// on the second resume and overlaps the first.
		splash.pause().stop().restart().start().resume();
		final WelcomeActivity welcome = splash.get();
		Intent next = AppHarness.waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(welcome).getNextStartedActivity();
			}
		});
		assertEquals(GuidPage.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// the second resume's load ends too, and opens no second home page
		AppHarness.waitFor(() -> served.get() == 2);
		Thread.sleep(500);
		AppHarness.waitFor(() -> true);
		// The GuidPage intent was already taken off the queue above, so null here means that no
		// second activity was started.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		slow.close();
	}

	@Test
	public void homePageShowsTheServersTopicsBrandsAndRows() {
		final GuidPage guid = AppHarness.start();
		final IndexActivity index = (IndexActivity) AppHarness.current(guid);
		final MyListView list = (MyListView) index.findViewById(R.id.itemlist);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// These counts, and the 7 rows below, are tied to the home page data served in tests and
		// must change with it.
		assertEquals(7, ((Gallery) index.findViewById(R.id.top_ad)).getAdapter().getCount());
		assertEquals(5, ((Gallery) index.findViewById(R.id.top_brand)).getAdapter().getCount());
		assertTrue(((ImageView) index.findViewById(R.id.ad_point)).getDrawable() instanceof BitmapDrawable);
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(AppHarness.texts(list).contains("热卖单品"));
		// the id 7 row's icon, once downloaded
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getChildAt counts only the rows on screen, so index 6 is the seventh visible
				// row; the icon counts as downloaded once it holds a BitmapDrawable not made from
				// produce_num.
				ImageView icon = (ImageView) list.getChildAt(6).findViewById(R.id.icon);
				return icon.getDrawable() instanceof BitmapDrawable
						&& shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.produce_num;
			}
		});
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndCloses() {
		AppHarness.prepare();
		AppHarness.network(false);
		WelcomeActivity welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Setup alone must show the nonetwork text as a toast and finish the splash, with no
		// further waiting.
		assertEquals(welcome.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
	}

	/** The run number of the last start event the app sent. */
	private static int lastRunNumber() {
		// 0 stays the result when no AppStartEvent was kept; later events overwrite earlier ones,
		// so the most recent run number wins.
		int run = 0;
		// toArray on the synchronized list copies it under the list's lock, so events added by app
		// threads during the loop raise no ConcurrentModificationException.
		for (Object event : Statistics.events.toArray()) {
			if (event instanceof AppStartEvent) {
				run = ((AppStartEvent) event).runNum;
			}
		}
		return run;
	}
}
