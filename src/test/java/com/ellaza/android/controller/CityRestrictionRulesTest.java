package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.restriction.CityLimit;

import org.junit.Test;

/**
 * The city restriction controller's own rules under its pages (route/CityRestrictionTest runs the
 * pages): the city list's filter and a rule's shapes as the controller copies them.
 */
public class CityRestrictionRulesTest extends ProgramTest {

	@Test
	public void citiesFilteredByPinyinAndARulesShapes() throws Exception {
		start();
		CityLimitController restrictions = CityLimitController.getInstance();
		restrictions.refreshCityLimitList();
		for (int i = 0; i < 20 && !restrictions.isCityDataReady(); i++) {
			idle();
		}
		CityLimit beijing = null;
		for (CityLimit city : restrictions.filterCityLimits("")) {
			beijing = "北京市".equals(city.getCityName()) ? city : beijing;
		}
		// filtered by the pinyin's letters, as the list's search box does
		assertEquals("上海市", restrictions.filterCityLimits("shang").get(0).getCityName());

		restrictions.initAreaRule(beijing);
		restrictions.refreshAreaRule();
		for (int i = 0; i < 20 && !restrictions.isAreaRuleReady(); i++) {
			idle();
		}
		assertEquals(2, restrictions.getAreaRules("本地货车").get(0).getRuleShape()[0].getType());
	}
}
