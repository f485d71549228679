/*
 * Declares a portrait-only page for the PHONE scene shown through ServiceViewer. Its
 * ServicePageData exposes the inherited bundle: callers merge a Bundle in and read Serializable
 * values back by key. getPageData narrows the inherited data with a cast. Annotation lookups go to
 * a mixin from ServicePageAspect that is built on first use.
 */
package com.ellaza.android.page.service;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.ServiceViewer;

import java.io.Serializable;
import java.lang.annotation.Annotation;

@PageSetting(value = ServiceViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class ServicePage extends MainContainerPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;

	@Override
	public ServicePageData getPageData() {
		// Throws ClassCastException if the inherited page data is not a ServicePageData.
		return (ServicePageData) super.getPageData();
	}

	@Override
	public Annotation getAnnotation(Class clazz) {
		// The mixin is bound on the first lookup. aspectOf throws if the aspect failed to
		// initialise.
		if (annotationMixin == null) {
			annotationMixin = ServicePageAspect.aspectOf()
					.createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}

	public static class ServicePageData extends PageData {

		/**
		 * Copies every entry of the given bundle into the page data's bundle. Per Bundle.putAll, a
		 * key already present is overwritten by the incoming value.
		 */
		public void mergeBundle(Bundle bundle) {
			getBundle().putAll(bundle);
		}

		public Serializable getSerializable(String key) {
			// Per Bundle.getSerializable, this returns null when the key is absent.
			return getBundle().getSerializable(key);
		}
	}
}
