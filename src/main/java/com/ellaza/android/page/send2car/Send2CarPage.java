/*
 * Declares the page shown through Send2CarViewer and carries a Poi for it in Send2CarPageData.
 * getPageData narrows the inherited page data to that type with a cast. Annotation lookups go to a
 * mixin from Send2CarPageAspect, which is created on first use and reused.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.message.Send2CarViewer;

import java.lang.annotation.Annotation;

@PageSetting(Send2CarViewer.class)
public class Send2CarPage extends MainContainerPage implements AnnotationMixin {

	/**
	 * Keeps the Poi in a plain field rather than in the bundle. The field reads null until setPoi
	 * is called.
	 */
	public static class Send2CarPageData extends PageData {
		private Poi poi;

		public Poi getPoi() {
			return poi;
		}

		public void setPoi(Poi poi) {
			this.poi = poi;
		}
	}

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class clazz) {
		// Binds the mixin lazily; aspectOf throws here if the aspect instance was never created.
		if (annotationMixin == null) {
			annotationMixin = Send2CarPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}

	@Override
	public Send2CarPageData getPageData() {
		// The cast throws ClassCastException if the base class holds a PageData of any other type.
		return (Send2CarPageData) super.getPageData();
	}
}
