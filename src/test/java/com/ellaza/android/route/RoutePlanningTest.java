package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.navi.RoutePlan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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

	@Test
	public void theEndRowUnderAViaOpensTheEndsSearch() throws Exception {
		start();
		planByTaps("北京站", "故宫博物院");
		PageManager.back();
		settle(5);
		// rows a row high: start, the via, end; the via's 减 ends the text column at the right.
		// The user taps the end row near its top, under the 减 (its icon a row above).
		View editor = shown(R.id.route_choose);
		float row = editor.getHeight() / 3f;
		Resources res = editor.getResources();
		float icon = res.getDimension(R.dimen.IS3);
		tap(editor, editor.getWidth() - res.getDimension(R.dimen.route_right_width) - icon / 2, 2 * row + icon / 8);
		assertTrue("the end's search opens", waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		pressBack();
		settle(5);
		assertEquals("the via's row stays", 3 * row, shown(R.id.route_choose).getHeight(), 1);
	}

	/**
	 * With a via on the route, a place's bubble asks in a dialog where the new via goes: its rows
	 * (in portrait) take the portrait text size, and its add button, under the rows, makes the
	 * place a second via.
	 */
	@Test
	public void theViaDialogAddsASecondVia() throws Exception {
		start();
		planByTaps("北京站", "故宫博物院");
		UserHands.longPress(MapManager.getInstance().getViewListener(), 0.5f, 0.3f);
		settle(10);
		assertTrue(AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		String place = AnnotationPanelController.InstanceHolder.instance.getCurrentPoi().getName();
		UserHands.tapItem(shown(R.id.annotation_panel_bottom), 0, 2);
		Dialog vias = ShadowDialog.getLatestDialog();
		assertTrue(vias.isShowing());
		ViewGroup row = (ViewGroup) withText(vias.getWindow().getDecorView(), "替换").getParent();
		float size = ((TextView) row.getChildAt(1)).getTextSize();
		assertEquals(row.getResources().getDimensionPixelSize(R.dimen.pass_point_item_text_size), size, 0);
		tap(withText(vias.getWindow().getDecorView(), "＋ 添加途经点"));
		settle(20);
		assertTrue(!vias.isShowing());
		RoutePlan plan = NaviManager.getInstance().getCurrentRoute().getRoutePlan();
		assertEquals(4, plan.getDestinationNum());
		assertEquals(place, plan.getDestination(2).name);
	}
}
