/*
 * A favorites search page shown with FavoritesViewer under the single-top flag, which reacts to
 * results from pages it opened. Request code 10 with RESULT_OK makes the viewer sync. Request code
 * 2 with a successful SearchPageData result that carries a POI copies that POI into this page's
 * data.
 */
package com.ellaza.android.page.favorite;

import android.app.Activity;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.favorite.FavoritesViewer;

@PageSetting(
		value = FavoritesViewer.class,
		flag = BasePage.FLAG_SINGLE_TOP
)
public class FavoritePage extends AbsSearchPage {

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				((FavoritesViewer) getViewer()).sync();
			}
		} else if (requestCode == 2) {
			// The instanceof check guards the casts below; other result types are ignored.
			if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData) {
				// A result without a POI leaves the page and viewer unchanged.
				if (((SearchPageData)data).getPoiReturn() != null) {
					getPageData().setPoiReturn(((SearchPageData)data).getPoiReturn());
					// The purpose is copied together with the POI, then the viewer is set to mode
					// 2 and the controller's come-back flag is raised.
					getPageData().setSpecifyPoiPurpose(((SearchPageData)data).getSpecifyPoiPurpose());
					((FavoritesViewer) getViewer()).setMode(2);
					FavoritesController.SingletonHolder.INSTANCE.setIsComeBack(Boolean.TRUE);
					return;
				}
			}
		}
	}
	
	@Override
	public FavoriteData getPageData() {
		return (FavoriteData) super.getPageData();
	}
}
