/*
 * Declares the page shown through WebViewer, which has no orientation or scene setting. Its
 * WebPageData stores a page configuration and two error layout ids in the inherited bundle under
 * fixed keys. Setters write the bundle and getters read it back. Annotation lookups go to a mixin
 * from WebPageAspect, which is created on the first call.
 */
package com.ellaza.android.page.service;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.viewer.service.WebViewer;

import java.lang.annotation.Annotation;

@PageSetting(WebViewer.class)
public class WebPage extends MainContainerPage implements AnnotationMixin {

	public static class WebPageData extends PageData {

		/**
		 * Bundle key for the ActivityConfigurationContent, which is stored with putSerializable.
		 */
		public static final String pageConfigurationKey = "key_page_configuration";
		
		public  static final String pageErrorLayoutIdKey = "key_page_error_layout_id";
		
		public static final String pageErrorLandLayoutIdKey = "key_page_error_land_layout_id";

		/**
		 * The content is stored as a Serializable, so getConfiguration casts it back. An absent
		 * key yields null through the cast.
		 */
		public void setConfiguration(ActivityConfigurationContent content) {
			getBundle().putSerializable(pageConfigurationKey, content);
		}

		public ActivityConfigurationContent getConfiguration() {
			return (ActivityConfigurationContent) getBundle().getSerializable(pageConfigurationKey);
		}

		public void setErrorLayoutId(int id) {
			getBundle().putInt(pageErrorLayoutIdKey, id);
		}

		/**
		 * Per Bundle.getInt, this returns 0 when no id was ever stored, which differs from the -1
		 * that WebPageLauncher.open stores.
		 */
		public int getErrorLayoutId() {
			return getBundle().getInt(pageErrorLayoutIdKey);
		}

		public void setErrorLandLayoutId(int id) {
			getBundle().putInt(pageErrorLandLayoutIdKey, id);
		}
		
		/**
		 * Same default as getErrorLayoutId: 0 when unset.
		 */
		public int getErrorLandLayoutId() {
			return getBundle().getInt(pageErrorLandLayoutIdKey);
		}
	}

	private AnnotationMixin annotationMixin;

	@Override
	public WebPageData getPageData() {
		// The cast throws ClassCastException if the inherited data is not a WebPageData.
		// WebPageLauncher relies on this cast right after constructing the page.
		return (WebPageData) super.getPageData();
	}

	@Override
	public Annotation getAnnotation(Class clazz) {
		// Binds the mixin on first lookup; a failed aspect initialisation surfaces here.
		if (annotationMixin == null) {
			annotationMixin = WebPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(clazz);
	}
}
