/*
 * Portrait, phone-only page shown through MakeSureLoginCarViewer; its page data carries a user id.
 * getAnnotation asks the page aspect for an AnnotationReader on first use and keeps it, so later
 * lookups share one reader. getPageData narrows the framework's data to LoginCarPageData.
 */
package com.ellaza.android.page.user;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.MakeSureLoginCarViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

/**
 * Fixes the viewer class, locks the screen to portrait and limits the page to the Scene.PHONE
 * scene.
 */
@PageSetting(value = MakeSureLoginCarViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class MakeSureLoginCarPage extends MainContainerPage implements AnnotationMixin {
	// Null until the first getAnnotation call; after that it holds the single reader for this page
	// instance.
	private AnnotationReader ajc$instance$com_ellaza_android_page_user_MakeSureLoginCarPageAspect$com_valmetec_android_anno_AnnotationMixin;
	
	// Delegates to the mixin supplied by the page aspect, created on first use
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (ajc$instance$com_ellaza_android_page_user_MakeSureLoginCarPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
			ajc$instance$com_ellaza_android_page_user_MakeSureLoginCarPageAspect$com_valmetec_android_anno_AnnotationMixin = MakeSureLoginCarPageAspect.aspectOf()
					.createAnnotatable(this);
		}
		return ajc$instance$com_ellaza_android_page_user_MakeSureLoginCarPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
	}
	
	@Override
	public LoginCarPageData getPageData() {
		// Throws ClassCastException when the attached data is not a LoginCarPageData.
		return (LoginCarPageData) super.getPageData();
	}
	
	// Unlike the other page data types here, uid is kept in a plain field rather than the bundle,
	// so it is null until setUid runs.
	public static class LoginCarPageData extends PageData {
		public static final String KEY_UID = "key_for_uid";
		
		private String uid;
		
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		
	}
	
}
