/*
 * Declares the electron eye list page, drawn by ElectronEyeListViewer, and answers annotation
 * queries through a mixin fetched lazily from ElectronEyeListPageAspect.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeListViewer;

import java.lang.annotation.Annotation;

/**
 * 电子眼信息列表
 */
@PageSetting(ElectronEyeListViewer.class)
public class ElectronEyeListPage extends MainContainerPage implements AnnotationMixin{

	/**
	 * Null until getAnnotation first runs.
	 */
	private AnnotationMixin annotationMixin;

	/**
	 * Delegates to the mixin created lazily by {@link ElectronEyeListPageAspect}.
	 */
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		if (annotationMixin == null) {
			// Built once on the first query; aspectOf throws if the aspect is unbound.
			annotationMixin = ElectronEyeListPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}
}
