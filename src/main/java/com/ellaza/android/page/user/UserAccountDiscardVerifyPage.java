/*
 * Verification step of account discarding, bound to UserAccountDiscardVerifyViewer. It inherits
 * AbsLoginPage's result forwarding and its UserModePageData getter. Annotation lookups go through
 * a reader that the aspect supplies the first time one is needed.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

@PageSetting(UserAccountDiscardVerifyViewer.class)
public class UserAccountDiscardVerifyPage extends AbsLoginPage implements AnnotationMixin {
	/**
	 * Stays null until getAnnotation first runs; one reader serves all later calls.
	 */
	private AnnotationReader ajc$instance$com_ellaza_android_page_user_UserAccountDiscardVerifyPageAspect$com_valmetec_android_anno_AnnotationMixin;
	
	// Delegates to the mixin supplied by the page aspect, created on first use
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (ajc$instance$com_ellaza_android_page_user_UserAccountDiscardVerifyPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
			ajc$instance$com_ellaza_android_page_user_UserAccountDiscardVerifyPageAspect$com_valmetec_android_anno_AnnotationMixin = UserAccountDiscardVerifyPageAspect.aspectOf()
					.createAnnotatable(this);
		}
		return ajc$instance$com_ellaza_android_page_user_UserAccountDiscardVerifyPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
	}
	
	/**
	 * Same result as the inherited getter; a wrong data type fails in AbsLoginPage's cast.
	 */
	@Override
	public UserModePageData getPageData() {
		return super.getPageData();
	}
	
}
