package com.ellaza.android.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.MapController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchCenterPage;

import org.junit.Test;

/** The map pick (地图选点) follows the map the user drags under one finger. */
public class MapPickTest extends UserHands {

	/** A route's end picked on the map after a drag is the place at the map's new centre. */
	@Test
	public void pickedPlaceFollowsTheDraggedMap() throws Exception {
		start();
		zoomIn(13);
		tap(R.id.iv_navi);
		RoutePlanPage routePage = (RoutePlanPage) waitForPage(RoutePlanPage.class);
		View points = content().findViewById(R.id.route_choose);
		tap(points, points.getWidth() * 0.3f, points.getHeight() * 0.75f);
		waitForPage(SearchCenterPage.class);
		tapItem(content().findViewById(R.id.view_select_poi), 2, 3);
		assertTrue(waitForPage(MapLocationPage.class) instanceof MapLocationPage);
		settle(10);
		MapController map = MapController.InstanceHolder.INSTANCE;
		Point before = map.getMapCenter();
		// the finger moves left and up: the map shows what lies east and south
		drag(MapManager.getInstance().getViewListener(), 0.5f, 0.5f, 0.2f, 0.4f);
		Point after = map.getMapCenter();
		assertTrue(after.x > before.x && after.y < before.y);
		// the place there is looked up once the map has been still for half a second
		waitUntil(() -> after.equals(map.getSelectedPoi().getPoint()));
		settle(5);
		tap(R.id.v_map_location_submit);
		waitForPage(RouteBrowsePage.class, RoutePlanPage.class);
		assertEquals(after, routePage.getPageData().getPoiReturn().getPoint());
	}
}
