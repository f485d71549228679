/*
 * Declares the page shown with DataStoreResultView using default page settings, and answers
 * annotation lookups through a mixin that is created on the first call and reused afterward.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.datastore.DataStoreResultView;

import java.lang.annotation.Annotation;

@PageSetting(value = DataStoreResultView.class)
public class DataStoreResultPage extends MainFragmentPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Because of this check, the factory runs only once for each page instance.
		if(annotationMixin == null){
			annotationMixin = DataStoreResultAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}
}
