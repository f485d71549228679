/*
 * Declares a transparent, through page shown with AreaRuleViewer, plus the page data it is opened
 * with: a list of city restrictions and a city limit. getPageData narrows the inherited data to
 * that type.
 */
package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.cityrestriction.AreaRuleViewer;
import com.ellaza.navi.CityRestriction;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域规则Page
 *
 */
@PageSetting(value = AreaRuleViewer.class, transparent = true, through = true)
public class AreaRulePage extends MainContainerPage {

	public static class AreaRuleData extends PageData {
		private List<CityRestriction> restrictions;
		private CityLimit limit;

		public CityLimit getLimit() {
			return limit;
		}

		public List<CityRestriction> getRestrictions() {
			return restrictions;
		}

		public void setLimit(CityLimit limit) {
			this.limit = limit;
		}

		/**
		 * Takes an ArrayList but keeps it as a List, so getRestrictions returns the very object
		 * the caller set.
		 */
		public void setRestrictions(ArrayList<CityRestriction> restrictions) {
			this.restrictions = restrictions;
		}
	}

	@Override
	public AreaRuleData getPageData() {
		// A page opened with non-null data of another PageData type throws ClassCastException
		// here.
		return (AreaRuleData) super.getPageData();
	}
}
