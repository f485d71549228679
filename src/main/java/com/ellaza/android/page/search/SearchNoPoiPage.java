/*
 * Binds SearchNoPoiViewer with tags 20 and 19 and inherits all behaviour, including POI result
 * forwarding, from AbsSearchPage.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchNoPoiViewer;

@PageSetting(value = SearchNoPoiViewer.class, tags = {20, 19})
public class SearchNoPoiPage extends AbsSearchPage {

}
