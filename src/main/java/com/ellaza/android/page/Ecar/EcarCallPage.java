/*
 * Declares the page shown with EcarCallView, with toHistory set to true, and answers annotation
 * lookups through a mixin that is created on the first call and reused afterward.
 */
package com.ellaza.android.page.Ecar;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.ecar.EcarCallView;

import java.lang.annotation.Annotation;

@PageSetting(value = EcarCallView.class, toHistory = true)
public class EcarCallPage extends MainFragmentPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Because of this check, the factory runs at most once for each page instance.
		if(annotationMixin == null){
			annotationMixin = EcarCallAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}
}
