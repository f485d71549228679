/*
 * Binds SearchResultViewer as a transparent, through, single-top page with tag 20. All behaviour,
 * including POI result forwarding, comes from AbsSearchPage.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.search.SearchResultViewer;

@PageSetting(value = SearchResultViewer.class, through = true, transparent = true, tags = 20, flag = BasePage.FLAG_SINGLE_TOP)
public class SearchResultPage extends AbsSearchPage {

}
