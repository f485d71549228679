/*
 * Search-based page for MapLocationViewer: single-top, through and transparent. Its page data adds
 * nothing to SearchPageData, and getPageData casts to it, so page data of any other class throws
 * ClassCastException.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.MapLocationViewer;

@PageSetting(
		flag = BasePage.FLAG_SINGLE_TOP,
		through = true,
		transparent = true,
		value = MapLocationViewer.class)
public class MapLocationPage extends AbsSearchPage {

	public static class MapLocationPageData extends SearchPageData {
	}

	@Override
	public MapLocationPageData getPageData() {
		return (MapLocationPageData) super.getPageData();
	}

}
