/*
 * Declares a portrait-only page for the PHONE scene shown through RescueViewer. Annotation lookups
 * are delegated to a mixin from RescuePageAspect, which is created on the first getAnnotation call
 * and reused afterwards.
 */
package com.ellaza.android.page.service;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.RescueViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = RescueViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class RescuePage extends MainContainerPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class clazz) {
		// Lazy binding; a failed aspect initialisation appears here as NoAspectBoundException on
		// the first lookup.
		if (annotationMixin == null) {
			annotationMixin = RescuePageAspect.aspectOf()
					.createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}
}
