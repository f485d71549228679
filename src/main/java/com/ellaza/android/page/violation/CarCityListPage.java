/*
 * Declares the car city list page, which shows CarCityListViewer. It sets orientation 1 and limits
 * the page to the PHONE scene. Annotation lookups use a mixin that the page's aspect builds
 * lazily.
 */
package com.ellaza.android.page.violation;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.violation.CarCityListViewer;

import java.lang.annotation.Annotation;

@PageSetting(orientation = 1, value = CarCityListViewer.class)
@SceneSetting(supportScenes = Scene.PHONE)
public class CarCityListPage extends MainFragmentPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;
	/**
	 * The mixin is created on the first call only, and every later lookup goes to that same
	 * instance.
	 */
	@Override public Annotation getAnnotation(final java.lang.Class c) {
		if (annotationMixin == null)
			annotationMixin = CarCityListPageAspect.aspectOf().createAnnotationMixin(this);
		return annotationMixin.getAnnotation(c);
	}

}
