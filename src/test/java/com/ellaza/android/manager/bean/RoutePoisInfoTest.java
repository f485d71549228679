package com.ellaza.android.manager.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.ProgramTest;
import com.ellaza.navi.RoutePlan;

import org.junit.Test;

/** The route preference bits that the preference popup writes into the plan the engine gets. */
public class RoutePoisInfoTest extends ProgramTest {

	@Test
	public void avoidingHighwaysIsReadFromItsOwnBitAndAvoidsTolls() throws Exception {
		start();
		RoutePoisInfo info = new RoutePoisInfo();
		info.avoidHighway(false);
		info.avoidToll(false);
		info.setHighwayRule(true);
		assertFalse("preferring highways is not avoiding them", info.avoidHighway());

		info.avoidHighway(true);
		assertTrue(info.avoidHighway());
		assertTrue(info.avoidToll());
		int preference = info.getRoutePlan().getRoutePreference();
		assertEquals(RoutePlan.RoutePreference.avoidHighway, preference & RoutePlan.RoutePreference.avoidHighway);

		// Turning highway avoidance off keeps the toll choice.
		info.avoidHighway(false);
		assertFalse(info.avoidHighway());
		assertTrue(info.avoidToll());
	}
}
