package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.RoutePlan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Mileage: a real navigation of more than a kilometre earns points, listed on the mileage pages. */
public class MileageTest extends RouteProgramTest {

	@Test
	public void aNavigationsPointsAreListed() throws Exception {
		start();
		signIn("13800000741");
		try {
			RoutePlan plan = planByTaps("北京站", null).getRoutePlan();
			tap(shown(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate));
			waitForPage(NaviCenterPage.class);
			// 1.4 km along the route (over 1 km counted) at about 200 km/h: mileage counts no faster trip (it reads the
			// real clock between positions). The device's fixes are GPS coordinates, the map's are
			// shifted from them as the start (the fix at START) is.
			Point from = plan.getDestination(0).pos;
			Point to = plan.getDestination(1).pos;
			int length = NaviCoreUtil.distance(from, to);
			for (int k = 0; k <= 5; k++) {
				Thread.sleep(k == 0 ? 0 : 5000);
				drive(START_X + (to.x - from.x) * k * 280 / length, START_Y + (to.y - from.y) * k * 280 / length);
			}
			tap(R.id.id_navigate_bottom_exit);
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.end_navigation));
			settle(10);
			// the points dialog: 领取 (Get) opens the navigation points
			Dialog points = null;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				points = dialog.isShowing() && dialog.findViewById(R.id.tv_score_info) != null ? dialog : points;
			}
			assertTrue("no points dialog", points != null);
			assertEquals("1", ((TextView) points.findViewById(R.id.tv_score_info)).getText().toString());
			tap(points.findViewById(R.id.btn_get_score));
			assertTrue(String.valueOf(current()), waitForPage(MileageDetailPage.class) instanceof MileageDetailPage);
			// the trip's distance and points, the newest trip first
			ListView trips = (ListView) shown(R.id.mileage_detail_list);
			String distance = text(trips.getChildAt(0), R.id.tv_navi_length);
			assertTrue(distance, distance.matches("导航距离:1\\.\\dkm"));
			assertEquals("1 分", text(trips.getChildAt(0), R.id.tv_score_num));
			// 领取: the points go to the user's account
			tap(shown(trips.getChildAt(0), R.id.btn_navi_get));
			waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取成功，获得1积分") != null);
			Dialog claimed = ShadowDialog.getLatestDialog();
			assertTrue(withText(claimed.getWindow().getDecorView(), "领取成功，获得1积分") != null);
			assertEquals("已领取", text(trips.getChildAt(0), R.id.btn_navi_get));
		} finally {
			UserController.getInstance().logout();
		}
	}
}
