package com.ellaza.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ellaza.android.ProgramTest;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Guidance on a route with a via point as positions come in: the via first, then the end once it
 * is passed; arrival ends the navigation (route/NavigationTest runs navigation from the route page).
 */
public class GuidanceTest extends ProgramTest {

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

	/**
	 * The device drives along the route: the receiver gives WGS-84 positions, each the one that the
	 * program's shift (NaviCoreUtil.encryptPoint) takes to the route's point named beside it.
	 */
	@Test
	public void guidanceThroughTheViaPointToArrival() throws Exception {
		start();
		drive(11639126, 3990730); // 天安门
		plan();
		NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		waitForPage(NaviCenterPage.class);
		drive(11639116, 3990860); // 11639740, 3991000
		NaviDataChangeEventInfo info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		int left = info.getRemainingDistance();
		assertEquals("故宫博物院", info.getNextRoadName());
		drive(11639086, 3991360); // 11639710, 3991500
		info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		assertTrue(info.getRemainingDistance() + " < " + left, info.getRemainingDistance() < left);
		assertTrue(info.getRemainingTime() > 0);
		drive(11640376, 3990760); // 11641000, 3990900
		assertEquals("北京站", NaviController.InstanceHolder.INSTANCE.getNaviInfo().getNextRoadName());
		drive(11642077, 3990150); // 北京站
		// arrival ends the navigation: the program goes back to its map
		assertTrue(String.valueOf(current()), waitForPage(IndexPage.class) instanceof IndexPage);
	}
}
