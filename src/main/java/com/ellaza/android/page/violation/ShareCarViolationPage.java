/*
 * Declares a transparent page with through enabled and flag 1 that shows the car violation share
 * viewer. Annotations are read through a lazily built aspect mixin.
 */
package com.ellaza.android.page.violation;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.violation.ShareCarViolationViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = ShareCarViolationViewer.class, transparent = true, through = true, flag = 1)
public class ShareCarViolationPage extends MainFragmentPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;
	/**
	 * Builds the mixin on first use and then keeps passing every lookup to that one instance.
	 */
	@Override public Annotation getAnnotation(final java.lang.Class c) {
		if (annotationMixin == null)
			annotationMixin = ShareCarViolationPageAspect.aspectOf().createAnnotationMixin(this);
		return annotationMixin.getAnnotation(c);
	}

}
