package com.ellaza.android.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.MapStyleController.RoamingMapStyle;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.permission.PermissionDispatcherActivity;
import com.ellaza.android.viewer.user.CaptureActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The main map page's own jobs, run from the program's start by taps. */
public class MainMapTest extends UserHands {

	private static View view(int id) {
		return MainActivity.getInstance().findViewById(id);
	}

	/** The traffic switch turns the map's traffic layer on and off; the layers panel picks 3D, satellite and 2D. */
	@Test
	public void layersPanelSwitchesMapModeAndTraffic() throws Exception {
		start();
		boolean traffic = MapManager.getInstance().isTmcEnabled();
		tap(view(R.id.id_map_icon_traffic));
		assertEquals(!traffic, MapManager.getInstance().isTmcEnabled());
		tap(view(R.id.id_map_icon_traffic));
		assertEquals(traffic, MapManager.getInstance().isTmcEnabled());

		// the user has moved the map by hand before
		drag(MapManager.getInstance().getViewListener(), 0.5f, 0.6f, 0.6f, 0.7f);
		MapStyleController styles = MapStyleController.InstanceHolder.INSTANCE;
		tap(view(R.id.id_map_icon_toolkit));
		tapItem(view(R.id.tools_roadming_map_style), 1, 3);
		assertEquals(RoamingMapStyle.THREE_DIMENSIONAL, styles.getRoamingMapStyle());
		tapItem(view(R.id.tools_roadming_map_style), 2, 3);
		assertEquals(RoamingMapStyle.SATELLITE, styles.getRoamingMapStyle());
		tapItem(view(R.id.tools_roadming_map_style), 0, 3);
		assertEquals(RoamingMapStyle.TWO_DIMENSIONAL, styles.getRoamingMapStyle());
		pressBack();
		assertTrue(view(R.id.tools_roadming_map_style) == null || !view(R.id.tools_roadming_map_style).isShown());
	}

	/**
	 * With a place's bubble up, the layers panel opens above the toolkit icon, its top row on
	 * screen; the back key then closes the bubble, the icon moves up and the panel follows it, its
	 * bottom items on screen.
	 */
	@Test
	public void layersPanelOpensWholeAboveThePlaceBubble() throws Exception {
		start();
		zoomIn(14);
		longPress(MapManager.getInstance().getViewListener(), 0.5f, 0.4f);
		settle(10);
		assertTrue(AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		tap(view(R.id.id_map_icon_toolkit));
		settle(2);
		shows(view(R.id.tools_roadming_map_style));
		pressBack();
		settle(2);
		assertFalse(AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		tapItem(view(R.id.tools_bottom_menu), 2, 3);
		assertTrue(waitForPage(StarMapPage.class) instanceof StarMapPage);
		pressBack();
		assertTrue(waitForPage(IndexPage.class) instanceof IndexPage);
	}

	/** A long press on the map opens the bubble with the place there named by reverse geocoding. */
	@Test
	public void longPressNamesThePlace() throws Exception {
		start();
		zoomIn(14);
		AnnotationPanelController bubble = AnnotationPanelController.InstanceHolder.instance;
		View map = MapManager.getInstance().getViewListener();
		longPress(map, 0.5f, 0.4f);
		settle(10);
		assertTrue(bubble.isBubbleShowing());
		String first = bubble.getCurrentPoi().getName();
		longPress(map, 0.2f, 0.2f);
		settle(10);
		String second = bubble.getCurrentPoi().getName();
		for (String name : new String[] { first, second }) {
			assertFalse(name, name.isEmpty() || name.equals(MainActivity.getInstance().getString(R.string.inverse_geocode_loading))
					|| name.equals(MainActivity.getInstance().getString(R.string.map_center_point)));
		}
		assertNotEquals(first, second);
		pressBack();
		assertFalse(bubble.isBubbleShowing());
	}

	/** Pages opened from the map (the bubble's nearby search, the user centre) come back to it. */
	@Test
	public void pagesComeBackToTheMap() throws Exception {
		start();
		zoomIn(14);
		AnnotationPanelController bubble = AnnotationPanelController.InstanceHolder.instance;
		longPress(MapManager.getInstance().getViewListener(), 0.5f, 0.4f);
		settle(10);
		String place = bubble.getCurrentPoi().getName();
		tapItem(view(R.id.annotation_panel_bottom), 0, 2);
		assertTrue(String.valueOf(current()), waitForPage(SearchNearbyPage.class) instanceof SearchNearbyPage);
		pressBack();
		assertTrue(waitForPage(IndexPage.class) instanceof IndexPage);
		settle(5);
		assertTrue(bubble.isBubbleShowing());
		assertEquals(place, bubble.getCurrentPoi().getName());
		pressBack();
		tap(R.id.tv_my);
		assertTrue(waitForPage(UserCenterPage.class) instanceof UserCenterPage);
		pressBack();
		assertTrue(waitForPage(IndexPage.class) instanceof IndexPage);
		assertTrue(view(R.id.tv_my).isShown());
	}

	/**
	 * The user centre's scan item asks for the camera through the permission page and opens the
	 * QR scan page once the user allows it (the camera itself is a device and stays absent).
	 */
	@Test
	public void scanItemOpensTheQrScanPage() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		while (host.getNextStartedActivity() != null) {
			// activities the program started before: the host has shown them
		}
		tap(R.id.v_swipe_code);
		Intent ask = host.getNextStartedActivity();
		Activity dispatcher = Robolectric.buildActivity(PermissionDispatcherActivity.class, ask).setup().get();
		settle(2);
		ShadowActivity.PermissionsRequest request = shadowOf(dispatcher).getLastRequestedPermission();
		host.grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		dispatcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		settle(2);
		Intent scan = host.getNextStartedActivity();
		CaptureActivity page = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		settle(2);
		assertFalse(page.isFinishing());
		page.finish();
		pressBack();
		assertTrue(waitForPage(IndexPage.class) instanceof IndexPage);
	}

	/** The texts that the view draws, in the order it draws them. */
	private static String drawnText(View view) {
		StringBuilder drawn = new StringBuilder();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text).append('|');
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				drawn.append(text, start, end).append('|');
			}

			@Override
			public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
					float y, boolean isRtl, Paint paint) {
				drawn.append(text, start, end).append('|');
			}
		});
		return drawn.toString();
	}

	/** After a fix, the location button opens the bubble of the user's own place: its name and the fix's accuracy (8.5 m). */
	@Test
	public void myLocationBubbleShowsTheAccuracy() throws Exception {
		start();
		fix(116.4107, 39.9137);
		// the user has moved the map by hand before: the button locks the map on him again
		drag(MapManager.getInstance().getViewListener(), 0.5f, 0.6f, 0.6f, 0.7f);
		tap(view(R.id.id_map_icon_location));
		settle(10);
		assertTrue(AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		String drawn = drawnText(view(R.id.annotation_panel_top));
		assertTrue(drawn, drawn.contains("我的位置|精度8米|"));
	}

	/** The star map page, opened from the layers panel, shows accuracy, altitude and time of a GPS fix. */
	@Test
	public void starMapShowsTheFix() throws Exception {
		start();
		tap(view(R.id.id_map_icon_toolkit));
		tapItem(view(R.id.tools_bottom_menu), 2, 3);
		assertTrue(waitForPage(StarMapPage.class) instanceof StarMapPage);
		// The receiver gives a fix a second; the page shows a fix once the engine reports the
		// satellites connected, which it does on a valid fix.
		Calendar time = Calendar.getInstance();
		fix(116.3975, 39.9087, time.getTimeInMillis() - 1000);
		fix(116.3976, 39.9088, time.getTimeInMillis());
		assertEquals("精度(米)  8", text(R.id.tv_accuracy));
		assertEquals("海拔(米)  52", text(R.id.tv_altitude));
		assertEquals(String.format("GPS时间：%d年%d月%d日 %02d:%02d:%02d", time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
				time.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND)),
				text(R.id.tv_gps_time));
		pressBack();
		assertTrue(waitForPage(IndexPage.class) instanceof IndexPage);
	}
}
