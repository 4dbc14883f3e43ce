/*
 * Boots a fresh simulated device under Robolectric and drives the app's first screens for the
 * tests. prepare clears the app's static state and sets up feature flags, the network and
 * telephony, but only after settle has waited out the worker threads of the previous test. launch
 * and start build WelcomeActivity and follow the intent it starts into GuidPage. waitFor is the
 * polling loop every test shares: it advances the main looper, checks a condition, and turns any
 * crash recorded from a worker thread into a failure. exitStatus turns System.exit into an
 * exception, and texts lists the visible text under a view.
 */
package alrinor.vjia.yek;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import shop.stub.ShopServer;

/**
 * Runs the app as a device would: the stand-in shop server, a connected Wi-Fi network, and the
 * launcher's tap on WelcomeActivity, which hands over to GuidPage. Used by every app test and by
 * the start command (StartApp).
 */
public class AppHarness {

	/** Thrown in place of System.exit, so that a test outlives ExitApp. */
	public static class ExitTrapped extends SecurityException {
		/**
		 * The argument given to System.exit, read back by exitStatus.
		 */
		public final int status;

		ExitTrapped(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/**
	 * prepare hands this to the shadowed TelephonyManager as the device id.
	 */
	public static final String DEVICE_ID = "860000000000042";
	/**
	 * Started lazily and then kept for the rest of the JVM, so every test talks to the same
	 * server.
	 */
	private static ShopServer server;
	/** What a worker thread threw since the app started. */
	public static final List<Throwable> crashes = new ArrayList<Throwable>();

	/**
	 * Only the first call starts the server and writes its base address into the shop.server
	 * system property; later calls return that same instance.
	 */
	public static ShopServer server() {
		if (server == null) {
			server = ShopServer.start();
			System.setProperty("shop.server", server.base());
		}
		return server;
	}

	/** Sets up what a device has before the first activity starts. */
	public static void prepare() {
		// The server and its system property must exist before any activity reads them.
		server();
		// Runs before the resets below, so that late work from the previous test cannot land in
		// this test's fresh state.
		settle();
		// A fake flag set with the sandbox-activity flag off, written by reflection into the
		// static FEATURE_FLAGS field of Flags.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The app keeps these across activities; a new test is a new device.
		ReflectionHelpers.setStaticField(Tools.class, "connManager", null);
		ReflectionHelpers.setStaticField(Tools.class, "telephonyManager", null);
		// A fixed value, so each test starts with the same UID.
		Constant.UID = "000000000000000";
		// Emptied so that tests peeking at labelStack see only this test's pages.
		ActivityStack.activityStack.clear();
		ActivityStack.labelStack.clear();
		// Without this, waitFor in a new test would fail on a crash left over from an earlier one.
		crashes.clear();
		network(true);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(DEVICE_ID);
	}

	/**
	 * Lets the worker threads an earlier test started end, and drops what they posted: it belongs
	 * to that test's activities, which are gone.
	 */
	private static void settle() {
		// Waits at most 35 seconds, checking every 20 ms; once that time is up it moves on even if
		// threads are still alive.
		long end = System.currentTimeMillis() + 35000;
		while (workerRunning() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// The queue is reset whether or not the workers finished, so nothing an earlier activity
		// posted runs in this test.
		shadowOf(Looper.getMainLooper().getQueue()).reset();
	}

	/**
	 * Matches Java's default names for unnamed threads ("Thread-" plus a number), so any such
	 * thread still alive counts as a worker.
	 */
	private static boolean workerRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}

	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what reads as offline; connected means an up, available Wi-Fi
		// network.
		NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Starts WelcomeActivity as the launcher does. */
	public static WelcomeActivity launch() {
		prepare();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the activity through creation, start and resume.
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** Starts the app and follows WelcomeActivity into GuidPage, which opens the home page. */
	public static GuidPage start() {
		final WelcomeActivity welcome = launch();
		// getNextStartedActivity returns null until WelcomeActivity starts something, so waitFor
		// keeps looping until then.
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(welcome).getNextStartedActivity();
			}
		});
		GuidPage guid = Robolectric.buildActivity(GuidPage.class, next).setup().get();
		// Installed for the whole JVM and only after GuidPage is set up; from then on, any
		// uncaught worker exception is recorded for waitFor to report.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		return guid;
	}

	/** Runs what should exit the app, and gives the status it passed to System.exit, or -1. */
	public static int exitStatus(Runnable action) {
		// Active only while the action runs; the finally removes it again even when the action
		// throws something else, which then propagates.
		System.setSecurityManager(new ExitTrap());
		try {
			action.run();
		} catch (ExitTrapped e) {
			// ExitTrapped is a SecurityException thrown from checkExit, so it leaves System.exit
			// before the JVM stops.
			return e.status;
		} finally {
			System.setSecurityManager(null);
		}
		// Reached only when the action returned without calling System.exit.
		return -1;
	}

	/** The page GuidPage shows now. */
	public static Activity current(GuidPage guid) {
		return guid.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Runs the main looper until the condition gives a value other than null or false, as the
	 * worker threads post their results there; fails after 20 seconds. The looper's clock moves
	 * on as the time waited does, so that the delayed messages of background loopers (the image
	 * loader polls its queue every millisecond) run as on a device.
	 */
	public static <T> T waitFor(Callable<T> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Advances the looper's clock by 20 ms and runs every task due by then.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				T value = condition.call();
				// null and Boolean.FALSE mean "not yet"; anything else is returned. A
				// Callable<Boolean> giving TRUE returns TRUE, and one giving a view returns that
				// view.
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				// Checked after the condition, so a result that arrived still wins over a crash
				// recorded at the same time.
				if (!crashes.isEmpty()) {
					throw new AssertionError("the app crashed", crashes.get(0));
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// A real sleep, giving worker threads time to run between looper turns.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A GONE or INVISIBLE view hides its whole subtree, so none of its children are visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth-first, parent before children; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Refuses only exit; the permission checks do nothing, so everything else, including
	 * setSecurityManager(null) in exitStatus, still works.
	 */
	private static class ExitTrap extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ExitTrapped(status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}
}
