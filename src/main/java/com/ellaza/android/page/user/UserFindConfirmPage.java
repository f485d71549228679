/*
 * Confirmation page of the find flow, bound to UserFindConfirmViewer and extending AbsLoginPage,
 * so it passes an OK result for REQUEST_USER_CODE back through setResult and skip().
 * FindConfirmPageData adds an account and a verification code to the bundle-backed
 * UserModePageData. Each setter stores the value and then calls change(). getAnnotation gets the
 * aspect's reader once and reuses it.
 */
package com.ellaza.android.page.user;

import androidx.annotation.NonNull;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindConfirmViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

@PageSetting(UserFindConfirmViewer.class)
public class UserFindConfirmPage extends AbsLoginPage implements AnnotationMixin {
	/**
	 * Set by the first annotation lookup; later calls reuse it.
	 */
	private AnnotationReader ajc$instance$com_ellaza_android_page_user_UserFindConfirmPageAspect$com_valmetec_android_anno_AnnotationMixin;
	
	// Delegates to the mixin supplied by the page aspect, created on first use
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (ajc$instance$com_ellaza_android_page_user_UserFindConfirmPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
			ajc$instance$com_ellaza_android_page_user_UserFindConfirmPageAspect$com_valmetec_android_anno_AnnotationMixin = UserFindConfirmPageAspect.requireInstance()
					.getAnnotationSource(this);
		}
		return ajc$instance$com_ellaza_android_page_user_UserFindConfirmPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
	}
	
	@Override
	public FindConfirmPageData getPageData() {
		// Narrows to FindConfirmPageData; any other data type fails with ClassCastException.
		return (FindConfirmPageData) super.getPageData();
	}
	
	/**
	 * Private keys keep the bundle entries behind these accessors; both getters return null until
	 * the matching setter has run.
	 */
	public static class FindConfirmPageData extends UserModePageData {
		private static final String KEY_VERIFY_CODE = "user_verify_code";
		private static final String KEY_VERIFY_ACCOUNT = "user_verify_account";
		
		public String getVerifyAccount() {
			return getBundle().getString(KEY_VERIFY_ACCOUNT);
		}
		
		public String getVerifyCode() {
			return getBundle().getString(KEY_VERIFY_CODE);
		}
		
		public void setVerifyAccount(String account) {
			getBundle().putString(KEY_VERIFY_ACCOUNT, account);
			change();
		}
		
		/**
		 * Like setVerifyAccount, it writes first and then calls change(), so change() sees the
		 * stored code.
		 */
		public void setVerifyCode(@NonNull String code) {
			getBundle().putString(KEY_VERIFY_CODE, code);
			change();
		}
		
	}
}
