package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.navi.RoutePlan;

import org.junit.Test;

/** Route planning: the preferences and walk mode the user picks go into the plan the engine gets. */
public class RoutePlanningTest extends RouteProgramTest {

	@Test
	public void preferencesAndWalkModeGoIntoThePlan() throws Exception {
		start();
		drive(TIANANMEN.getPoint().x, TIANANMEN.getPoint().y);
		RouteInfo2 byCar = goThere(BEIJING_STATION);
		assertEquals(RoutePlan.TransportationType.car, byCar.getRoutePlan().getTransportationType());

		// 偏好: avoid highways, submitted; the new plan carries it
		tap(withText("偏好"));
		tap(shown(R.id.route_avoid_high));
		tap(shown(R.id.v_route_avoid_submit));
		idle(20);
		RouteInfo2 avoiding = NaviManager.getInstance().getCurrentRoute();
		int preference = avoiding.getRoutePlan().getRoutePreference();
		assertEquals(RoutePlan.RoutePreference.avoidHighway, preference & RoutePlan.RoutePreference.avoidHighway);

		// 步行: the plan is made again on foot and takes the walking time
		tap(R.id.iv_route_mode_walk);
		idle(20);
		RouteInfo2 onFoot = NaviManager.getInstance().getCurrentRoute();
		assertEquals(RoutePlan.TransportationType.walk, onFoot.getRoutePlan().getTransportationType());
		assertTrue(onFoot.getEstimateTime() + " s on foot, " + byCar.getEstimateTime() + " s by car",
				onFoot.getEstimateTime() > 5 * byCar.getEstimateTime());

		// back to driving without avoiding highways, as the user found it
		tap(R.id.iv_route_mode_car);
		idle(20);
		tap(withText("偏好"));
		tap(shown(R.id.route_avoid_high));
		tap(shown(R.id.v_route_avoid_submit));
		idle(20);
		assertEquals(0, NaviManager.getInstance().getCurrentRoute().getRoutePlan().getRoutePreference()
				& RoutePlan.RoutePreference.avoidHighway);
	}
}
