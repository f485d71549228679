package com.ellaza.android.route;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;

/** The route part's jobs as the user runs them: places, the device's positions, swipes. */
abstract class RouteProgramTest extends ProgramTest {

	static final Poi TIANANMEN = poi("天安门", 11639750, 3990870);
	static final Poi PALACE_MUSEUM = poi("故宫博物院", 11639700, 3991630);
	static final Poi BEIJING_STATION = poi("北京站", 11642700, 3990290);

	static Poi poi(String name, int x, int y) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new Point(x, y));
		return poi;
	}

	/** The device reports a GPS fix here (1/100000 degrees); the program asks for one a second. */
	static void drive(int x, int y) throws InterruptedException {
		LocationManager locations = (LocationManager) MainActivity.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(x / 1e5);
		fix.setLatitude(y / 1e5);
		fix.setAccuracy(10);
		fix.setSpeed(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		idle(10);
	}

	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			idle();
		}
	}

	/**
	 * A place's "go there" (the program's own way from a place to the route page, from my
	 * location), with via points on the way; waits for route browsing with its turn list.
	 */
	static RouteInfo2 goThere(Poi end, Poi... vias) throws InterruptedException {
		if (vias.length == 0) {
			RouteManager.getInstance().routeToEndPoi(end);
		} else {
			RouteManager.getInstance().routeToEndWithVias(end, vias);
		}
		waitForPage(RouteBrowsePage.class);
		RouteInfo2 route = null;
		for (int i = 0; i < 100 && (route == null || route.getDetailItems().isEmpty()); i++) {
			idle();
			route = NaviManager.getInstance().getCurrentRoute();
		}
		return route;
	}

	/** A finger drags up (dy < 0) or down from the centre of this view. */
	static void swipe(View view, int dy) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** The view of this id that shows now (a page may keep hidden copies of its layout). */
	static View shown(int id) {
		return shown(MainActivity.getInstance().getWindow().getDecorView(), id);
	}

	static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
