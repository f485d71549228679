package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.navi.RoutePlan;

import org.junit.Test;

/**
 * Route planning: start, end and a via point picked on the route page; the preferences and walk
 * mode the user picks go into the plan the engine gets.
 */
public class RoutePlanningTest extends RouteProgramTest {

	@Test
	public void pickedPointsPreferencesAndWalkModeMakeThePlan() throws Exception {
		start();
		RouteInfo2 byCar = planByTaps("北京站", "故宫博物院");
		RoutePlan plan = byCar.getRoutePlan();
		assertEquals(3, plan.getDestinationNum());
		assertEquals("故宫博物院", plan.getDestination(1).name);
		assertEquals("北京站", plan.getDestination(2).name);
		assertEquals(2, byCar.getDetailItems().size());
		assertEquals(RoutePlan.TransportationType.car, plan.getTransportationType());

		// 偏好: avoid highways, submitted; the new plan carries it
		tap(withText("偏好"));
		tap(shown(R.id.route_avoid_high));
		tap(shown(R.id.v_route_avoid_submit));
		settle(20);
		RouteInfo2 avoiding = NaviManager.getInstance().getCurrentRoute();
		int preference = avoiding.getRoutePlan().getRoutePreference();
		assertEquals(RoutePlan.RoutePreference.avoidHighway, preference & RoutePlan.RoutePreference.avoidHighway);

		// 步行: the plan is made again on foot (without via points) and takes the walking time
		tap(R.id.iv_route_mode_walk);
		settle(20);
		RouteInfo2 onFoot = NaviManager.getInstance().getCurrentRoute();
		assertEquals(RoutePlan.TransportationType.walk, onFoot.getRoutePlan().getTransportationType());
		// on foot a metre takes several times as long as by car
		double footPace = onFoot.getEstimateTime() / (double) onFoot.getLength();
		double carPace = byCar.getEstimateTime() / (double) byCar.getLength();
		assertTrue(footPace + " s/m on foot, " + carPace + " s/m by car", footPace > 5 * carPace);

		// back to driving without avoiding highways, as the user found it
		tap(R.id.iv_route_mode_car);
		settle(20);
		tap(withText("偏好"));
		tap(shown(R.id.route_avoid_high));
		tap(shown(R.id.v_route_avoid_submit));
		settle(20);
		assertEquals(0, NaviManager.getInstance().getCurrentRoute().getRoutePlan().getRoutePreference()
				& RoutePlan.RoutePreference.avoidHighway);
	}
}
