/*
 * Declares the favorites edit page, a search page shown with FavoritesEditViewer under the
 * single-top flag.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.viewer.favorite.FavoritesEditViewer;

@PageSetting(
		value = FavoritesEditViewer.class,
		flag = BasePage.FLAG_SINGLE_TOP
)
public class FavoriteEditPage extends AbsSearchPage {
	
	/**
	 * Casts the stored page data, so the page must be opened with FavoriteData or this throws
	 * ClassCastException.
	 */
	@Override
	public FavoriteData getPageData() {
		return (FavoriteData) super.getPageData();
	}
	
}
