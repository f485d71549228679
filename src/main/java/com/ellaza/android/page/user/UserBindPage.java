/*
 * Account-binding page that extends AbsLoginPage, so it inherits the forwarding of an OK result
 * for REQUEST_USER_CODE. Its BindPageData adds a bind mode, an old account and an old code to the
 * bundle-backed UserModePageData. Each setter writes to the bundle and then calls change().
 * getAnnotation gets the reader once through requireInstance().getAnnotationSource and keeps it.
 */
package com.ellaza.android.page.user;

import androidx.annotation.NonNull;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserBindViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

@PageSetting(UserBindViewer.class)
public class UserBindPage extends AbsLoginPage implements AnnotationMixin {
	/**
	 * Set by the first getAnnotation call and reused by each later one.
	 */
	private AnnotationReader ajc$instance$com_ellaza_android_page_user_UserBindPageAspect$com_valmetec_android_anno_AnnotationMixin;
	
	// Delegates to the mixin supplied by the page aspect, created on first use
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (ajc$instance$com_ellaza_android_page_user_UserBindPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
			ajc$instance$com_ellaza_android_page_user_UserBindPageAspect$com_valmetec_android_anno_AnnotationMixin = UserBindPageAspect.requireInstance()
					.getAnnotationSource(this);
		}
		return ajc$instance$com_ellaza_android_page_user_UserBindPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
	}
	
	@Override
	public BindPageData getPageData() {
		// Narrows to BindPageData; data of plain UserModePageData type would fail this cast.
		return (BindPageData) super.getPageData();
	}
	
	/**
	 * The keys are private, so values enter and leave the bundle only through these accessors.
	 */
	public static class BindPageData extends UserModePageData {
		private static final String KEY_OLD_CODE = "user_info_old_code";
		private static final String KEY_BIND_MODE = "user_info_bind_mode";
		private static final String KEY_BIND_OLD_ACCOUNT = "user_info_bind_old_account";
		
		/**
		 * Returns 0 when no mode was stored, because Bundle.getInt defaults to 0.
		 */
		public int getBindMode() {
			return getBundle().getInt(KEY_BIND_MODE);
		}
		
		public String getBindOldAccount() {
			return getBundle().getString(KEY_BIND_OLD_ACCOUNT);
		}
		
		public String getOldCode() {
			return getBundle().getString(KEY_OLD_CODE);
		}
		
		/**
		 * change() runs after the put, so the bundle already holds the new mode when it is called.
		 */
		public void setBindMode(@NonNull int bindMode) {
			getBundle().putInt(KEY_BIND_MODE, bindMode);
			change();
		}
		
		public void setBindOldAccount(String account) {
			getBundle().putString(KEY_BIND_OLD_ACCOUNT, account);
			change();
		}
		
		public void setOldCode(String code) {
			getBundle().putString(KEY_OLD_CODE, code);
			change();
		}
		
	}
}
