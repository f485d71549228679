package com.ellaza.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.view.WindowManagerImpl;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewPage;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.query.bean.Poi;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs the program as a user does: started once a process as StartTest starts it (through the
 * disclaimer to the main map page), with the local server stand-in up, and used through real taps
 * on the views that show and text typed into the real fields. The job tests go on from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The packages that load the engine's native libraries: under Robolectric their library loads are
// skipped and their native calls go to the engine's stand-ins.
@Config(shadows = {GLSurfaceViewHost.class, WebViewHost.class}, instrumentedPackages = {"com.ellaza.mapdal", "com.ellaza.map",
		"com.ellaza.navi", "com.ellaza.poiquery", "com.ellaza.hamster", "com.ellaza.enavi", "com.quatevik",
		"com.quatetix", "com.ellaza.android.util.audio.silk", "com.ellaza.android.ingest"})
public abstract class ProgramTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	/**
	 * After each test the user goes back to the main map page, where the next test begins: the
	 * program runs on from test to test, and a test begins where the user finds the program.
	 */
	@After
	public void backToMap() throws InterruptedException {
		for (int i = 0; i < 20 && MainActivity.getInstance() != null && !(current() instanceof IndexPage); i++) {
			PageManager.back();
			for (int j = 0; j < 5; j++) {
				idle();
			}
		}
	}

	/**
	 * What the device gives the program before it starts: the permissions the user allows, a
	 * mounted card; the system's file statistics (StatFs) give each path the space of this machine's
	 * disk (the program keeps the card's path of its first start, and Robolectric gives each test
	 * another).
	 */
	public static void setUpHost() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File disk = new File("/");
		ShadowStatFs.registerStats(disk, blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
		// The host's media player plays each sound the program loads (the scan page's beep) as a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private static int blocks(long bytes) {
		return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
	}

	/** The host's clock as far as the tests have run it (Robolectric starts it again with each test). */
	private static long clock;

	/** Lets the main looper run for 100 ms of the program's clock; work on other threads posts back. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		clock = Math.max(clock, SystemClock.uptimeMillis());
		Thread.sleep(10);
	}

	/** Lets the program run for this many tenths of a second. */
	public static void settle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			idle();
		}
	}

	/**
	 * Lets the program run until the condition holds (one that throws, as on a view not yet there,
	 * doesn't yet), or 30 s of its clock and 15 s of real time: work on other threads, such as a
	 * server's answer, gets real time to come back in, however slow the machine.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !holds(condition); i++) {
			idle();
			Thread.sleep(40);
		}
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	/** Lets the program run until a page of one of these classes shows (or 30 s of its clock). */
	@SafeVarargs
	public static BasePage waitForPage(Class<? extends BasePage>... pageClasses) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			BasePage current = BackStackManager.getInstance().getCurrent();
			for (Class<? extends BasePage> pageClass : pageClasses) {
				if (pageClass.isInstance(current)) {
					return current;
				}
			}
			idle();
		}
		return BackStackManager.getInstance().getCurrent();
	}

	/** The page that shows now. */
	public static BasePage current() {
		return BackStackManager.getInstance().getCurrent();
	}

	/** The content view of the page that shows now. */
	public static View content() {
		return ((ViewPage) current()).getViewer().getContentView();
	}

	/**
	 * The program, started as StartTest starts it, on its main map page. It starts once a process
	 * (its activity allows one instance): later tests go on from where the earlier ones left it.
	 */
	public static MainActivity start() throws InterruptedException {
		// Robolectric resets the host's state after each test, so each test gets the set-up again.
		setUpHost();
		if (MainActivity.getInstance() != null) {
			keepWindowManager(MainActivity.getInstance());
			keepInstrumentation(MainActivity.getInstance());
			// The device's clock runs on from the earlier tests, so times the program keeps (the
			// last fix's) stay in the past.
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, clock - SystemClock.uptimeMillis())));
			resumeTraversals(MainActivity.getInstance());
			return MainActivity.getInstance();
		}
		assertTrue(RuntimeEnvironment.getApplication() instanceof NaviApplication);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForPage(DisclaimerGuidePage.class);
		tap(activity.findViewById(R.id.btn_agree));
		for (int i = 0; i < 300; i++) {
			BasePage page = current();
			if (page instanceof IndexPage) {
				return activity;
			}
			if (page instanceof NaviGuidePage) {
				ViewPager pager = activity.findViewById(R.id.guide);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				idle();
				tap(activity.findViewById(R.id.guide_button));
			}
			idle();
		}
		throw new AssertionError("main page: " + current());
	}

	/**
	 * Robolectric makes a new window manager for each test, but the program's activity, started
	 * once, adds its windows (dialogs) through the first one, and a window removes itself through
	 * the current one: each test points the current one back at the activity's, so that a dialog
	 * shown and dismissed in one test can show again in a later one.
	 */
	private static void keepWindowManager(MainActivity activity) {
		try {
			Field global = WindowManagerImpl.class.getDeclaredField("mGlobal");
			global.setAccessible(true);
			Field current = WindowManagerGlobal.class.getDeclaredField("sDefaultWindowManager");
			current.setAccessible(true);
			current.set(null, global.get(activity.getWindowManager()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Robolectric makes a new instrumentation for each test, and the activity, started once, keeps
	 * the first: each test points it at the current one, so that the activities the program starts
	 * (Activity.startActivity) reach the host of the test that runs.
	 */
	private static void keepInstrumentation(MainActivity activity) {
		try {
			Field instrumentation = Activity.class.getDeclaredField("mInstrumentation");
			instrumentation.setAccessible(true);
			instrumentation.set(activity, InstrumentationRegistry.getInstrumentation());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A layout or draw scheduled at the end of an earlier test was dropped with that test's looper,
	 * while the window's root still counts it as scheduled and schedules no other: it is scheduled
	 * again.
	 */
	private static void resumeTraversals(MainActivity activity) {
		try {
			Field scheduled = ViewRootImpl.class.getDeclaredField("mTraversalScheduled");
			scheduled.setAccessible(true);
			scheduled.set(activity.getWindow().getDecorView().getViewRootImpl(), false);
			activity.getWindow().getDecorView().requestLayout();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A user's tap: the view must show with a size, inside its window, and the touch goes down and
	 * up at its centre through the window's root, so that the view on top at that spot gets it.
	 */
	public static void tap(View view) throws InterruptedException {
		assertTrue("no such view", view != null);
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/**
	 * A user's tap at a spot (dx, dy) inside a view, as on a view that draws its own rows. The
	 * window is drawn first, as the screen shows it before the user touches it.
	 */
	public static void tap(View view, float dx, float dy) throws InterruptedException {
		shows(view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + dx;
		float y = at[1] + dy;
		View root = view.getRootView();
		drawWindow(root);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(down);
		down.recycle();
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(up);
		up.recycle();
		idle();
	}

	/** The window of the view draws a frame, as the screen does (animations, flings and page slides step as it draws). */
	public static void drawWindow(View view) {
		View root = view.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The view shows as a user sees it: with a size, inside its window. */
	public static void shows(View view) {
		assertTrue("no such view", view != null);
		String name = name(view);
		assertTrue("not shown: " + name, view.isShown());
		assertTrue("no size: " + name, view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue("off screen: " + name, view.getGlobalVisibleRect(new Rect()));
	}

	/** Taps the view of this id on the page that shows now. */
	public static void tap(int id) throws InterruptedException {
		View view = content().findViewById(id);
		view = view == null ? MainActivity.getInstance().findViewById(id) : view;
		assertTrue("no view " + MainActivity.getInstance().getResources().getResourceEntryName(id) + " on " + current(), view != null);
		tap(view);
	}

	/** The view that shows this text on the page that shows now (a title's button, a row), or null. */
	public static View withText(String text) {
		return withText(content(), text);
	}

	/** The view inside this one (a popup, a dialog) that shows this text, or null. */
	public static View withText(View view, String text) {
		return first(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
	}

	/** The text that the view of this id shows on the page that shows now. */
	public static String text(int id) {
		return ((TextView) content().findViewById(id)).getText().toString();
	}

	/** A place of this name at this point (1/100000 degrees), as the program's pages hand one on. */
	public static Poi poi(String name, int x, int y) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new Point(x, y));
		return poi;
	}

	/** A user types into a field: a tap on it, then the text. */
	public static void type(EditText field, String text) throws InterruptedException {
		tap(field);
		field.setText(text);
		idle();
	}

	/** The device's back key. */
	public static void pressBack() throws InterruptedException {
		MainActivity activity = MainActivity.getInstance();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The first view of this type in this one (itself too), in layout order, or null. */
	public static <T extends View> T first(View view, Class<T> type) {
		return type.cast(first(view, type::isInstance));
	}

	/** The first view in this one (itself too), in layout order, that is the one looked for, or null. */
	public static View first(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = first(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The last fix's time on the host's clock (ns), for the next to come after it. */
	private static long lastFix;

	/** A fix from the host's GPS receiver at this WGS-84 position, now, the device standing. */
	public static void fix(double lon, double lat) throws InterruptedException {
		fix(lon, lat, System.currentTimeMillis());
	}

	/** A fix from the host's GPS receiver at this WGS-84 position and time (8.5 m accurate, 52.5 m high). */
	public static void fix(double lon, double lat, long time) throws InterruptedException {
		fix(lon, lat, time, 0);
	}

	/** The device, moving (10 m/s), reports a GPS fix here (1/100000 degrees). */
	public static void drive(int x, int y) throws InterruptedException {
		fix(x / 1e5, y / 1e5, System.currentTimeMillis(), 10);
	}

	private static void fix(double lon, double lat, long time, float speed) throws InterruptedException {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setAccuracy(8.5f);
		location.setAltitude(52.5);
		location.setSpeed(speed);
		location.setTime(time);
		// a second after the last fix at least: the location service passes on no fix older than
		// the last it passed on
		lastFix = Math.max(SystemClock.elapsedRealtimeNanos(), lastFix + 1000000000L);
		location.setElapsedRealtimeNanos(lastFix);
		// the host's location service as the program's activity holds it
		LocationManager manager = (LocationManager) MainActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// the receiver gives a fix a second
		settle(10);
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return view.toString();
		}
	}
}
