/*
 * Declares a portrait, phone-only page shown with EcarBuyResultView. Its page data carries one
 * boolean stored in the page bundle under a fixed key, and its annotation lookups go to a mixin
 * that is built on first use.
 */
package com.ellaza.android.page.Ecar;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.ecar.EcarBuyResultView;

import java.lang.annotation.Annotation;

@PageSetting(value = EcarBuyResultView.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, toHistory = true)
@SceneSetting(supportScenes = Scene.PHONE)
public class EcarBuyResultPage extends MainFragmentPage implements AnnotationMixin {

	@Override
	public BuyResultPageData getPageData() {
		// The cast holds only when the page was given a BuyResultPageData; any other PageData
		// subtype fails here with ClassCastException.
		return (BuyResultPageData) super.getPageData();
	}

	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The mixin is built on the first lookup and reused for every later one.
		if (annotationMixin == null) {
			annotationMixin = EcarBuyResultAnnotationFactory.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}

	public static class BuyResultPageData extends PageData {

		public static final String buyInfoKey = "ecar_buy_info";

		private boolean buyInfo;

		/**
		 * @return buyInfo
		 */

		public boolean getBuyInfo() {
			// setBuyInfo must run first, because a missing entry comes back null and cannot be
			// unboxed to boolean.
			return (Boolean) getBundle().getSerializable(buyInfoKey);
		}
		
		/**
		 * @param buyInfo 要设置的 buyInfo
		 */
		public void setBuyInfo(boolean buyInfo) {
			getBundle().putSerializable(buyInfoKey, buyInfo);
		}

	}

}
