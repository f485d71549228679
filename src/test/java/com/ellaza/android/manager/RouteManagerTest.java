package com.ellaza.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;

import java.util.List;

import nativestub.ShadowNaviSession;
import nativestub.ShadowRouteBase;
import nativestub.ShadowRoutePlan;
import nativestub.ShadowWmrObject;
import nativestub.ShadowWorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Route planning as the program does it, on the route engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.ellaza.mapdal", "com.ellaza.map",
		"com.ellaza.navi", "com.ellaza.poiquery", "com.ellaza.hamster", "com.ellaza.enavi", "com.quatevik",
		"com.quatetix"}, shadows = {ShadowRoutePlan.class,
		ShadowRouteBase.class, ShadowNaviSession.class, ShadowWorldManager.class, ShadowWmrObject.class})
public class RouteManagerTest {

	private static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new Point(lon, lat));
		return poi;
	}

	@Test
	public void routeToPlansARouteBetweenTheTwoPoints() {
		Application app = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(app);
		NativeEnv.init(app, new NativeEnvParams(app.getFilesDir().getPath(), "navi", 160, 0, "", null));
		NaviSessionManager.getInstance().initNavi();

		// The end lies 0.1 degree north of the start: 11,119 m on the earth's mean radius.
		Poi start = poi("start", 11639750, 3990870);
		Poi end = poi("end", 11639750, 4000870);
		final RouteEventInfo[] done = new RouteEventInfo[1];
		RouteManager.getInstance().routeTo(start, end, new Listener.GenericListener<RouteEventInfo>() {
			@Override
			public void onEvent(RouteEventInfo info) {
				if (info.getEvent() == RouteEventType.COMPLETE) {
					done[0] = info;
				}
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull("the route is planned", done[0]);
		RouteInfo2 route = done[0].getRoutes()[0];
		assertEquals(11119, route.getLength(), 2);
		List<Point[]> legs = route.getRoutePointGroups();
		assertEquals(start.getPoint(), legs.get(0)[0]);
		Point[] last = legs.get(legs.size() - 1);
		assertEquals(end.getPoint(), last[last.length - 1]);
	}
}
