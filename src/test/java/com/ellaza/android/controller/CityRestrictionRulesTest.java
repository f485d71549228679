package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.CityLimit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The restriction city list and a city's rules as the city restriction controller loads them. */
public class CityRestrictionRulesTest extends ProgramTest {

	@Test
	public void citiesAndACitysRulesByCarType() throws Exception {
		start();
		CityLimitController restrictions = CityLimitController.getInstance();
		restrictions.refreshCityLimitList();
		for (int i = 0; i < 20 && !restrictions.isCityDataReady(); i++) {
			idle();
		}
		List<String> names = new ArrayList<String>();
		CityLimit beijing = null;
		for (CityLimit city : restrictions.filterCityLimits("")) {
			names.add(city.getCityName());
			beijing = "北京市".equals(city.getCityName()) ? city : beijing;
		}
		assertTrue(String.valueOf(names), names.contains("上海市") && names.contains("杭州市"));
		// filtered by the pinyin's letters, as the list's search box does
		assertEquals("上海市", restrictions.filterCityLimits("shang").get(0).getCityName());

		restrictions.initAreaRule(beijing);
		restrictions.refreshAreaRule();
		for (int i = 0; i < 20 && !restrictions.isAreaRuleReady(); i++) {
			idle();
		}
		List<AreaRuleItem> trucks = restrictions.getAreaRules("本地货车");
		assertEquals(1, trucks.size());
		assertTrue(trucks.get(0).getDescription().contains("对象:全部货车"));
		assertEquals(2, trucks.get(0).getRuleShape()[0].getType());
		assertEquals(2, restrictions.getAreaRules("外地小客车").size());
	}
}
