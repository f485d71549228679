package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.hamster.core.AdasCore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Navigation: guidance follows the positions the device reports, then in simulation; both end. */
public class NavigationTest extends RouteProgramTest {

	private static int left() {
		return NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainingDistance();
	}

	@Test
	public void guidanceFollowsThePositionsAndTheSimulationAndEnds() throws Exception {
		start();
		planByTaps("北京西站", null);
		tap(shown(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate));
		assertTrue(String.valueOf(current()), waitForPage(NaviCenterPage.class) instanceof NaviCenterPage);
		// the device stands at the route's start: guidance starts there, with nothing travelled
		fix(START_X / 1e5, START_Y / 1e5);
		assertEquals(0, NaviController.InstanceHolder.INSTANCE.getNaviInfo().getTravelledDistance());
		// a quarter, then half of the way (the receiver's positions)
		drive(11637707, 3990493);
		int before = left();
		drive(11635666, 3990118);
		assertTrue(left() + " < " + before, left() < before);
		assertEquals("北京西站", NaviController.InstanceHolder.INSTANCE.getNaviInfo().getNextRoadName());

		// 结束导航 in the close dialog: back to the route
		tap(R.id.id_navigate_bottom_exit);
		Dialog close = ShadowDialog.getLatestDialog();
		tap(close.findViewById(R.id.end_navigation));
		assertTrue(String.valueOf(current()), waitForPage(RouteBrowsePage.class) instanceof RouteBrowsePage);
		assertTrue(!NaviStatus.NAVIGATING.isActive());

		// 模拟导航 from the raised route panel: the car moves along the route by itself
		swipe(shown(R.id.id_route_bottom_item_first), -300);
		tap(shown(R.id.id_route_bottom_footer_simulate_navi));
		assertTrue(String.valueOf(current()), waitForPage(NaviCenterPage.class) instanceof NaviCenterPage);
		settle(20);
		before = left();
		settle(30);
		assertTrue(left() + " < " + before, left() < before);
		tap(R.id.id_navigate_bottom_exit);
		assertTrue(String.valueOf(current()), waitForPage(RouteBrowsePage.class) instanceof RouteBrowsePage);
	}

	/** AR navigation hands the driver assistance the car's speed from the positions it follows. */
	@Test
	public void arGuidanceGivesTheDriverAssistanceTheCarsSpeed() throws Exception {
		start();
		planByTaps("北京西站", null);
		// the user allows the camera the AR view asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(shown(R.id.id_route_browse_start_navigate).findViewById(R.id.ar_navigate));
		assertTrue(String.valueOf(current()), waitForPage(ArNaviCenterPage.class) instanceof ArNaviCenterPage);
		// the user turns the device as the page asks, then drives holding it upright (in landscape
		// the progress bar of an earlier navigation's page, still listening, has no view and throws)
		turn("land");
		turn("port");
		// the car drives at 10 m/s; the road's speed limit is unknown (0)
		drive(11637707, 3990493);
		assertEquals(10f, AdasCore.getInstance().getCurrentSpeed(), 0.01f);
		// 结束导航 in the close dialog, the device turned back to landscape
		turn("land");
		pressBack();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.end_navigation));
		turn("port");
		assertTrue(!NaviStatus.NAVIGATING.isActive());
	}
}
