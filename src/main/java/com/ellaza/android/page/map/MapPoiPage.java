/*
 * Reuses MapPoisPage's data and viewer but answers annotation queries through its own aspect,
 * MapPoiPageAspect, instead of the parent's mixin.
 */
package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.map.MapPoisViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = MapPoisViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true, transparent = true)
public class MapPoiPage extends MapPoisPage {

	/**
	 * Built on first use and then reused; separate from the parent's private field.
	 */
	private AnnotationReader annotationMixin;
	
	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationMixin == null) {
			annotationMixin = MapPoiPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}
}
