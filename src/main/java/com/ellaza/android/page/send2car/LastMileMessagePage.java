/*
 * Declares a portrait-only page for the PHONE scene that is shown through LastMileMessageViewer.
 * Annotation lookups go to an AnnotationMixin from LastMileMessagePageAspect, which is built on
 * the first getAnnotation call and kept for every later call.
 */
package com.ellaza.android.page.send2car;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.message.LastMileMessageViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = LastMileMessageViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class LastMileMessagePage extends MainContainerPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class clazz) {
		// The first lookup binds the mixin. If the aspect singleton failed to initialise, aspectOf
		// throws NoAspectBoundException here, not when the page is constructed.
		if (annotationMixin == null) {
			annotationMixin = LastMileMessagePageAspect.aspectOf()
					.createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}
}
