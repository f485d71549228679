/*
 * Declares the page shown with EcarRegistResultView, with toHistory set to false. Its page data
 * holds one boolean in the page bundle under a fixed key, and annotation lookups go to a mixin
 * built on first use.
 */
package com.ellaza.android.page.Ecar;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.ecar.EcarRegistResultView;

import java.lang.annotation.Annotation;

@PageSetting(value = EcarRegistResultView.class, toHistory = false)
public class EcarRegistResultPage extends MainFragmentPage implements AnnotationMixin {

	@Override
	public RegistResultPageData getPageData() {
		// The cast succeeds only when the page was given a RegistResultPageData.
		return (RegistResultPageData) super.getPageData();
	}

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The mixin is created on the first lookup and reused afterwards.
		if (annotationMixin == null) {
			annotationMixin = EcarRegistResultAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}

	public static class RegistResultPageData extends PageData {

		public static final String registInfoKey = "ecar_regist_info";

		private boolean registInfo;

		/**
		 * @return registInfo
		 */

		public boolean getRegistInfo() {
			// setRegistInfo must have stored a value first, because an absent entry is null and
			// cannot be unboxed to boolean.
			return (Boolean) getBundle().getSerializable(registInfoKey);
		}
		
		/**
		 * @param registInfo 要设置的 registInfo
		 */
		public void setRegistInfo(boolean registInfo) {
			getBundle().putSerializable(registInfoKey, registInfo);
		}

	}

}
