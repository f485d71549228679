package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.intermediate.map.MapManager;

import org.junit.Test;

/** What the map page reads back from the engine after the start: the traffic layer's state. */
public class MapEngineStateTest extends ProgramTest {

	@Test
	public void trafficLayerFollowsTheSavedSwitchAtTheStart() throws Exception {
		start();
		// the program turned the layer on or off at its start as the saved switch says
		assertEquals(MapPanelPreferences.isTmcState(), MapManager.getInstance().isTmcEnabled());
	}
}
