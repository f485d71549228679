package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.intermediate.map.MapManager;

import org.junit.Test;

/** What the map page reads back from the engine: the traffic layer's state and the GPS connection. */
public class MapEngineStateTest extends ProgramTest {

	@Test
	public void trafficLayerFollowsTheSwitchAndAFixConnectsTheGps() throws Exception {
		start();
		// the program turned the layer on or off at its start as the saved switch says
		assertEquals(MapPanelPreferences.isTmcState(), MapManager.getInstance().isTmcEnabled());
		boolean on = MapManager.getInstance().isTmcEnabled();
		MapController.InstanceHolder.INSTANCE.enableTraffic(!on);
		assertEquals(!on, MapManager.getInstance().isTmcEnabled());
		MapController.InstanceHolder.INSTANCE.enableTraffic(on);
		assertEquals(on, MapManager.getInstance().isTmcEnabled());

		LocationManager locations = (LocationManager) MainActivity.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.3975);
		fix.setLatitude(39.9087);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		for (int i = 0; i < 10; i++) {
			idle();
		}
		assertTrue(NaviController.InstanceHolder.INSTANCE.isGpsConnected());
	}
}
