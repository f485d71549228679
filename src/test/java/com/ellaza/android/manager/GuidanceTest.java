package com.ellaza.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.RouteDetailItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A planned route's turn list, and guidance as positions come in during navigation. */
public class GuidanceTest extends ProgramTest {

	private static Poi poi(String name, int x, int y) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new android.graphics.Point(x, y));
		return poi;
	}

	/** The device reports a GPS position (1/100000 degrees). */
	private static void drive(int x, int y) throws InterruptedException {
		// the location service the program asked for its updates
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
		// the program asks for a fix a second
		for (int i = 0; i < 10; i++) {
			idle();
		}
	}

	/** Plans 天安门 - 故宫博物院 - 北京站 as the program plans it, and waits for its turn list. */
	private static void plan() throws InterruptedException {
		RoutePoisInfo pois = NaviManager.getInstance().getRoutePoisInfo();
		pois.setStartPoi(poi("天安门", 11639750, 3990870));
		pois.setViaPois(new ArrayList<Poi>(Arrays.asList(poi("故宫博物院", 11639700, 3991630))));
		pois.setEndPoi(poi("北京站", 11642700, 3990290));
		NaviManager.getInstance().startNavigation(null);
		for (int i = 0; i < 100 && (NaviManager.getInstance().hasPendingRoute()
				|| NaviController.InstanceHolder.INSTANCE.getRouteInfo() == null
				|| NaviController.InstanceHolder.INSTANCE.getRouteInfo().getDetailItems() == null); i++) {
			idle();
		}
	}

	@Test
	public void turnListAndGuidanceAsPositionsComeIn() throws Exception {
		start();
		drive(11639750, 3990870);
		plan();
		List<RouteDetailItem> rows = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getDetailItems();
		assertEquals(2, rows.size());
		assertEquals("从天安门到故宫博物院", rows.get(0).roadName);
		assertTrue(rows.get(1).subRouteDescriptionItems[0].description,
				rows.get(1).subRouteDescriptionItems[0].description.endsWith("到达北京站"));

		NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		waitForPage(NaviCenterPage.class);
		drive(11639740, 3991000);
		NaviDataChangeEventInfo info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		int left = info.getRemainingDistance();
		assertEquals("故宫博物院", info.getNextRoadName());
		drive(11639710, 3991500);
		info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		assertTrue(info.getRemainingDistance() + " < " + left, info.getRemainingDistance() < left);
		assertTrue(info.getRemainingTime() > 0);
		drive(11641000, 3990900);
		assertEquals("北京站", NaviController.InstanceHolder.INSTANCE.getNaviInfo().getNextRoadName());
		drive(11642700, 3990290);
		// arrival ends the navigation: the program goes back to its map
		assertTrue(String.valueOf(current()), waitForPage(IndexPage.class) instanceof IndexPage);
	}

	@Test
	public void simulationMovesAlongTheRoute() throws Exception {
		start();
		plan();
		NaviStatusController.InstanceHolder.INSTANCE.startSimulateNavi();
		waitForPage(NaviCenterPage.class);
		for (int i = 0; i < 20; i++) {
			idle();
		}
		int left = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainingDistance();
		for (int i = 0; i < 30; i++) {
			idle();
		}
		int later = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainingDistance();
		assertTrue(later + " < " + left, later < left);
		NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
		waitForPage(RouteBrowsePage.class);
		PageManager.back();
		assertTrue(String.valueOf(current()), waitForPage(IndexPage.class) instanceof IndexPage);
	}
}
