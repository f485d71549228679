/*
 * Declares a transparent, pass-through search page shown with RouteBrowseView. Its page data adds
 * an auto-navigation mode int to the search data. It opens the mileage detail page when one
 * specific request returns OK.
 */
package com.ellaza.android.page.route;

import android.app.Activity;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.route.RouteBrowseView;

import java.lang.annotation.Annotation;

@PageSetting(transparent = true, through = true, value = RouteBrowseView.class, flag = 1)
public class RouteBrowsePage extends AbsSearchPage implements AnnotationMixin {

	@Override
	public RouteBrowsePageData getPageData() {
		return (RouteBrowsePageData) super.getPageData();
	}
	
	private AnnotationMixin annotationMixin;
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if(annotationMixin == null){
			annotationMixin = RouteBrowseAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}

	public static class RouteBrowsePageData extends SearchPageData {
		private static final String autoNaviModeKey = "auto_navi_mode";

		/**
		 * @return autoNaviMode
		 */

		public int getAutoNaviMode() {
			// Bundle.getInt returns 0 when no mode has been stored yet.
			return getBundle().getInt(autoNaviModeKey);
		}

		/**
		 * @param autoNaviMode
		 *            要设置的 autoNaviMode
		 */
		public void setAutoNaviMode(int autoNaviMode) {
			// Every set is followed by change(), the same call that notifyChange makes public, so
			// callers that alter the data by other means can raise it as well.
			getBundle().putInt(autoNaviModeKey, autoNaviMode);
			change();
		}

		public void notifyChange() {
			change();
		}
	}
	
	@Override
	public void onPageResult(int requestMode, int resultCode, PageData pageData) {
		// The base search page handles every result first. Only resultCode RESULT_OK (-1) together
		// with requestMode 120000 goes further; for example, resultCode 0 with request 120000 does
		// nothing more.
		super.onPageResult(requestMode, resultCode, pageData);
		// Opens the mileage detail when request 120000 comes back OK
		if (resultCode == Activity.RESULT_OK && requestMode == 120000) {
			PageManager.go(new MileageDetailPage());
		}
	}
}
