/*
 * Declares the electron eye information page, drawn by ElectronEyeCenterViewer, whose annotation
 * queries go through a mixin fetched lazily from ElectronEyeCenterPageAspect.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;

import java.lang.annotation.Annotation;

/**
 * 电子眼信息
 */
@PageSetting(value = ElectronEyeCenterViewer.class, through = true, transparent = true)
public class ElectronEyeCenterPage extends MainContainerPage implements AnnotationMixin{

	/**
	 * Created on the first getAnnotation call and reused after that.
	 */
	private AnnotationMixin annotationMixin;

	/**
	 * Delegates to the mixin created lazily by {@link ElectronEyeCenterPageAspect}.
	 */
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		if (annotationMixin == null) {
			// Throws NoAspectBoundException here if the aspect could not be built.
			annotationMixin = ElectronEyeCenterPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}
}
