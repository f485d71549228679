/*
 * Declares a page shown through Send2CarMessageViewer, with no orientation or scene given on its
 * annotation. Annotation lookups go to a mixin from Send2CarMessagePageAspect, which is created on
 * the first call and reused.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.message.Send2CarMessageViewer;

import java.lang.annotation.Annotation;

@PageSetting(Send2CarMessageViewer.class)
public class Send2CarMessagePage extends MainContainerPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class clazz) {
		// The first call binds the mixin. A failed aspect initialisation surfaces here as
		// NoAspectBoundException.
		if(annotationMixin == null) {
			annotationMixin = Send2CarMessagePageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}
}
