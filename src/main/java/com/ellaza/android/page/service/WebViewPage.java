/*
 * Declares a page that hosts the web viewer and defines a page data type backed by a Bundle.
 * Annotation lookups go through a mixin that the page's aspect creates lazily. A result for
 * request code GO_TO_DUIBA is forwarded to DuibaHelper only when it comes back as RESULT_OK.
 */
package com.ellaza.android.page.service;

import android.app.Activity;
import android.os.Bundle;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.service.WebViewViewer;

import java.io.Serializable;
import java.lang.annotation.Annotation;

@PageSetting(WebViewViewer.class)
public class WebViewPage extends MainFragmentPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;
	@Override public Annotation getAnnotation(final java.lang.Class c) {
		if (annotationMixin == null)
			annotationMixin = WebViewPageAspect.aspectOf().createAnnotationMixin(this);
		return annotationMixin.getAnnotation(c);
	}

	/**
	 * Request code that a page opened from here must use for onPageResult to recognise its result.
	 */
	public static final int GO_TO_DUIBA = 12121;
	
	/**
	 * The cast throws ClassCastException unless this page was given a WebViewPageData.
	 */
	@Override
	public WebViewPageData getPageData() {
		return (WebViewPageData) super.getPageData();
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		// The base handler always runs first, for every request code.
		super.onPageResult(requestCode, resultCode, data);
		if (requestCode == GO_TO_DUIBA && resultCode == Activity.RESULT_OK) {
			com.ellaza.android.viewer.duiba.DuibaHelper.onDuibaResult();
		}
	}
	
	public static class WebViewPageData extends PageData {
		/**
		 * Copies every entry of the given bundle into the page's own bundle, replacing any
		 * existing values with the same keys.
		 */
		public void mergeBundle(Bundle bundle) {
			getBundle().putAll(bundle);
		}
		
		public Serializable getSerializableArg(String key) {
			return getBundle().getSerializable(key);
		}
	}
}
