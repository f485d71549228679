/*
 * Declares a page that shows the search city-selection viewer, with flag 1 and toHistory off. Its
 * annotation lookups go through a mixin that the page's aspect creates.
 */
package com.ellaza.android.page.search;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.search.SearchSelectCityViewer;

import java.lang.annotation.Annotation;

@PageSetting(flag = 1, toHistory = false, value = SearchSelectCityViewer.class)
public class SearchSelectCityPage extends MainFragmentPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;
	/**
	 * Creates the mixin on the first lookup only and passes every later lookup to that same
	 * instance.
	 */
	@Override public Annotation getAnnotation(final java.lang.Class c) {
		if (annotationMixin == null)
			annotationMixin = SearchSelectCityPageAspect.aspectOf().createAnnotationMixin(this);
		return annotationMixin.getAnnotation(c);
	}

}
