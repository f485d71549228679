/*
 * Page bound to UserAddCarViewer whose CarPageData stores a car's plate, type, dynamic type,
 * original value and a common flag in the page bundle. Whoever opens the page fills the data
 * through the setters, and code holding the page reads it back through getPageData and the
 * getters. The keys are public, so the same values can also be put into a bundle directly.
 * getAnnotation creates the aspect's reader once and reuses it.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserAddCarViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

@PageSetting(value = UserAddCarViewer.class)
public class UserAddCarPage extends MainContainerPage implements AnnotationMixin {
	/**
	 * Null until the first annotation lookup, then the one reader for this page.
	 */
	private AnnotationReader ajc$instance$com_ellaza_android_page_user_UserAddCarPageAspect$com_valmetec_android_anno_AnnotationMixin;
	
	// Delegates to the mixin supplied by the page aspect, created on first use
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (ajc$instance$com_ellaza_android_page_user_UserAddCarPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
			ajc$instance$com_ellaza_android_page_user_UserAddCarPageAspect$com_valmetec_android_anno_AnnotationMixin = UserAddCarPageAspect.aspectOf()
					.createAnnotatable(this);
		}
		return ajc$instance$com_ellaza_android_page_user_UserAddCarPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
	}
	
	@Override
	public CarPageData getPageData() {
		// Throws ClassCastException unless the page was given a CarPageData.
		return (CarPageData) super.getPageData();
	}
	
	/**
	 * Every accessor reads or writes getBundle() directly, so the data lasts exactly as long as
	 * that bundle; these setters do not call change(), unlike the setters in UserBindPage.
	 */
	public static class CarPageData extends PageData {
		public static final String KEY_CAR_PLATE = "user_car_data_car_plate";
		public static final String KEY_CAR_TYPE = "user_car_data_car_type";
		public static final String KEY_CAR_DYNAMIC_TYPE = "user_car_data_car_dynamic_type";
		public static final String KEY_CAR_ORIGINAL = "user_car_data_car_original";
		public static final String KEY_CAR_COMMON = "user_car_data_car_common";
		
		/**
		 * Bundle.getBoolean gives false for a missing key, so a car whose flag was never set
		 * counts as not common.
		 */
		public boolean isCarCommon() {
			return getBundle().getBoolean(KEY_CAR_COMMON);
		}
		
		/**
		 * This and the other string getters return null for a key that was never put.
		 */
		public String getCarDynamicType() {
			return getBundle().getString(KEY_CAR_DYNAMIC_TYPE);
		}
		
		public String getCarOriginal() {
			return getBundle().getString(KEY_CAR_ORIGINAL);
		}
		
		public String getCarPlate() {
			return getBundle().getString(KEY_CAR_PLATE);
		}
		
		public String getCarType() {
			return getBundle().getString(KEY_CAR_TYPE);
		}
		
		/**
		 * Writes only to the bundle; a later setCarCommon call overwrites the earlier value under
		 * the same key.
		 */
		public void setCarCommon(boolean carCommon) {
			getBundle().putBoolean(KEY_CAR_COMMON, carCommon);
		}
		
		public void setCarDynamicType(String dynamicType) {
			getBundle().putString(KEY_CAR_DYNAMIC_TYPE, dynamicType);
		}
		
		public void setCarOriginal(String original) {
			getBundle().putString(KEY_CAR_ORIGINAL, original);
		}
		
		public void setCarPlate(String plate) {
			getBundle().putString(KEY_CAR_PLATE, plate);
		}
		
		public void setCarType(String type) {
			getBundle().putString(KEY_CAR_TYPE, type);
		}
		
	}
	
}
