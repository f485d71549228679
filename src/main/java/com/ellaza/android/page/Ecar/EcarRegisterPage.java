/*
 * Declares the page shown with EcarRegisterView, with toHistory set to false, and answers
 * annotation lookups through a mixin that is created on the first call and reused afterward.
 */
package com.ellaza.android.page.Ecar;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.ecar.EcarRegisterView;

import java.lang.annotation.Annotation;

@PageSetting(value = EcarRegisterView.class, toHistory = false)
public class EcarRegisterPage extends MainFragmentPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The factory is asked only once per page instance, and every later lookup reuses the same
		// mixin.
		if(annotationMixin == null){
			annotationMixin = EcarRegisterAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}
}
