package com.ellaza.android.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;

/**
 * What the search and main-map tests do beyond ProgramTest's taps: a tap on one item of a drawn
 * row of items, a long press, a drag, zooming in, the back key, a fix from the host's GPS, and
 * finding a list's rows.
 */
public abstract class UserHands extends ProgramTest {

	/**
	 * The program on its main map page, as ProgramTest starts it; a bubble an earlier test left
	 * open on the map (it hides the bottom menu) is closed with the back key first.
	 */
	public static MainActivity start() throws InterruptedException {
		MainActivity activity = ProgramTest.start();
		closeBubble();
		return activity;
	}

	/** After each test the user also closes a bubble left open on the map, for the next test. */
	@After
	@Override
	public void backToMap() throws InterruptedException {
		super.backToMap();
		closeBubble();
	}

	/** The back key until a bubble open on the map has closed. */
	public static void closeBubble() throws InterruptedException {
		// an open bubble first folds, then closes
		for (int i = 0; i < 3 && current() instanceof IndexPage && AnnotationPanelController.InstanceHolder.instance.isBubbleShowing(); i++) {
			pressBack();
			settle(5);
		}
	}

	/**
	 * Item i of a row of n equal items drawn in one view (a bottom menu, a grid row). The user's
	 * taps are half a second apart, so that two are no double tap.
	 */
	public static void tapItem(View view, int i, int n) throws InterruptedException {
		assertTrue("no such view", view != null);
		settle(5);
		tap(view, view.getWidth() * (i + 0.5f) / n, view.getHeight() / 2f);
	}

	/** The views of this kind that show inside the view, in layout order (a list's rows). */
	public static <T extends View> List<T> shown(View view, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		if (kind.isInstance(view) && view.isShown()) {
			found.add(kind.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(shown(((ViewGroup) view).getChildAt(i), kind));
		}
		return found;
	}

	/** A press held for a second at a spot of the view, given as fractions of its width and height. */
	public static void longPress(View view, float fx, float fy) throws InterruptedException {
		assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * fx;
		float y = at[1] + view.getHeight() * fy;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		for (int held = 0; held < 10; held++) {
			idle();
		}
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** A finger drawn across the view from one spot to another (fractions of its width and height). */
	public static void drag(View view, float fx1, float fy1, float fx2, float fy2) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			float x = at[0] + view.getWidth() * (fx1 + (fx2 - fx1) * step / 10);
			float y = at[1] + view.getHeight() * (fy1 + (fy2 - fy1) * step / 10);
			int action = step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, x, y, 0);
			root.dispatchTouchEvent(event);
			if (step == 10) {
				event.setAction(MotionEvent.ACTION_UP);
				root.dispatchTouchEvent(event);
			}
			event.recycle();
		}
		settle(5);
	}

	/** The user zooms the map in with its zoom button's upper half, up to this level. */
	public static void zoomIn(float level) throws InterruptedException {
		View zoom = MainActivity.getInstance().findViewById(R.id.id_map_icon_zoom);
		for (int i = 0; i < 20 && MapController.InstanceHolder.INSTANCE.getZoomLevel() < level; i++) {
			tap(zoom, zoom.getWidth() / 2f, zoom.getHeight() / 4f);
			settle(5);
		}
	}

	/** The device's back key. */
	public static void pressBack() throws InterruptedException {
		MainActivity activity = MainActivity.getInstance();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A fix from the host's GPS receiver at this WGS-84 position, now. */
	public static void fix(double lon, double lat) throws InterruptedException {
		fix(lon, lat, System.currentTimeMillis());
	}

	/** A fix from the host's GPS receiver at this WGS-84 position and time (8.5 m accurate, 52.5 m high). */
	public static void fix(double lon, double lat, long time) throws InterruptedException {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setAccuracy(8.5f);
		location.setAltitude(52.5);
		location.setTime(time);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// the host's location service as the program's activity holds it
		LocationManager manager = (LocationManager) MainActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// the receiver gives a fix a second
		settle(10);
	}

	/** Lets the program run for this many tenths of a second. */
	public static void settle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			idle();
		}
	}
}
