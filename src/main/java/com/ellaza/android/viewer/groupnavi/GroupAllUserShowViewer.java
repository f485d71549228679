/*
 * A map icon viewer that shows a fixed group-user drawable, reports a fixed view id and
 * repositions itself when the orientation changes. Its layout settings come lazily from the
 * GroupAllUserShowViewerAspect singleton through getAnnotation, while appear and onClick simply
 * defer to BaseMapIconViewer.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;

import java.lang.annotation.Annotation;

public class GroupAllUserShowViewer extends BaseMapIconViewer{

	private AnnotationReader annotationDelegate;

	@Override
	public void appear() {
		super.appear();
	}
	
	@Override
	public Annotation getAnnotation(Class type) {
		// The delegate is created on the first request and then reused; getInstance throws
		// NoAspectBoundException if the aspect singleton could not be created.
		if (annotationDelegate == null) {
			annotationDelegate = GroupAllUserShowViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationDelegate.getAnnotation(type);
	}
	
	@Override
	protected Drawable getIconDrawable() {
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_navi_group_user_full_view);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	
	@Override
	public int getViewId() {
		return R.id.id_map_icon_group_all_user_show;
	}
	
	/**
	 * 根据横竖屏调整布局
	 */
	@Override
	protected void applyLayoutByOrientation() {
		// Any non-portrait orientation resets the right-side position. In portrait, the
		// navigation-panel update runs only while navigating; otherwise the constraints are left
		// unchanged.
		if (isNotPortrait()) {
			constraintHelper.resetRightPosition();
		} else if (NaviController.InstanceHolder.instance.isNavigating()) {
			constraintHelper.updateNaviPanel();
		}
	}
}
