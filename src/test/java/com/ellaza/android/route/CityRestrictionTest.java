package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** City restriction: from the navigation settings, the cities with rules and one city's rules. */
public class CityRestrictionTest extends RouteProgramTest {

	@Test
	public void aCitysRulesOpenFromTheCityList() throws Exception {
		start();
		tap(R.id.iv_navi);
		tap(shown(R.id.route_plan_navi_setting));
		tap(shown(R.id.restriction_rule));
		assertTrue(String.valueOf(current()), waitForPage(CityLimitListPage.class) instanceof CityLimitListPage);
		// a city's row: its name in the row's container
		tap((View) withText("上海市").getParent().getParent());
		assertTrue(String.valueOf(current()), waitForPage(AreaRulePage.class) instanceof AreaRulePage);
		settle(10);
		assertEquals("上海市限行政策", ((TextView) shown(R.id.id_area_rule_city)).getText().toString());
		// the rules of the first vehicle type that has any: trucks, one rule with its four parts
		assertEquals("本地货车", ((TextView) shown(R.id.id_area_rule_car_type)).getText().toString());
		RecyclerView rules = (RecyclerView) shown(R.id.id_area_rule_list);
		assertEquals(1, rules.getChildCount());
		assertEquals("政策1", text(rules.getChildAt(0), R.id.policy_number));
		assertEquals("外环线以内", text(rules.getChildAt(0), R.id.area_rule_range));
		// another vehicle type: non-local cars
		tap(shown(R.id.id_area_rule_car_type));
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "外地小客车"));
		settle(5);
		assertEquals("外地小客车", ((TextView) shown(R.id.id_area_rule_car_type)).getText().toString());
		assertEquals("延安高架路", text(rules.getChildAt(0), R.id.area_rule_range));
		assertEquals("工作日7:00至10:00、16:00至19:00", text(rules.getChildAt(0), R.id.area_rule_time));
	}
}
