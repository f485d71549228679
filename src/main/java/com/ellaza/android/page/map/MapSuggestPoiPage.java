/*
 * A search page for one suggested POI, with page data that carries that POI. Annotation queries go
 * through MapSuggestPoiPageAspect's mixin, which is created on the first call and then cached in
 * annotationMixin.
 */
package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.map.MapSuggestPoiViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = MapSuggestPoiViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true, transparent = true)
public class MapSuggestPoiPage extends AbsSearchPage implements AnnotationReader {

	private AnnotationReader annotationMixin;

	@Override
	public Annotation getAnnotation(Class type) {
		// Lazy creation: the aspect is consulted only once per page instance.
		if (annotationMixin == null) {
			annotationMixin = MapSuggestPoiPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}
	
	/**
	 * The cast throws ClassCastException if the page data is another SearchPageData type.
	 */
	@Override
	public MapSuggestPoiPageData getPageData() {
		return (MapSuggestPoiPageData) super.getPageData();
	}

	public static class MapSuggestPoiPageData extends SearchPageData {
		private Poi poi;

		public Poi getPoi() {
			return poi;
		}

		/**
		 * Stores the reference only; no partChange is signalled, unlike the setters in
		 * MapPoisPageData.
		 */
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
	}
}
