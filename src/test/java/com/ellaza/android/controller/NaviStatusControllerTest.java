package com.ellaza.android.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;

import com.ellaza.android.GLSurfaceViewHost;
import com.ellaza.android.intermediate.map.IntermediateMapView;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.overlay.PositionOverlayManager;
import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;
import com.ellaza.android.task.EngineInitTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The navigation modes as the program switches them: NaviController commits the change to
 * NaviStatus, and NaviStatusController's refresh applies it to the map's position mark. The map
 * view is made as EngineInitTask and MapInitTask make it; its GL surface is the host's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLSurfaceViewHost.class)
public class NaviStatusControllerTest {

	private static void startMap(PageHost host) throws InterruptedException {
		new EngineInitTask().doWork();
		host.getContainer().addView(new IntermediateMapView(host), 0,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < 100 && !MapManager.getInstance().hasRenderer(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(MapManager.getInstance().hasRenderer());
	}

	@Test
	public void walkModeShowsTheWalkingCompassAndGroupNaviLeavesWalkMode() throws Exception {
		PageHost host = PageHost.start();
		startMap(host);
		PageHost.open(new HintPageTest.HintPage(host));
		NaviController navi = NaviController.InstanceHolder.INSTANCE;

		navi.setWalkMode(true);
		assertTrue(NaviStatus.NAVI_WALK.isActive());
		assertTrue(PositionOverlayManager.getInstance().isCarModel());

		// Group navigation always clears walking navigation, and the car mark comes back.
		navi.setGroupMode(true);
		assertTrue(NaviStatus.GROUP_NAVI.isActive());
		assertFalse(NaviStatus.NAVI_WALK.isActive());
		assertFalse(PositionOverlayManager.getInstance().isCarModel());
	}
}
