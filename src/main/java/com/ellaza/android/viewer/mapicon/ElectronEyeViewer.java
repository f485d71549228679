/*
 * Map icon that opens ElectronEyeListPage when clicked. It picks its drawable by orientation and
 * logs an analytics event before navigating. It answers annotation lookups through a reader that
 * is created on first use from ElectronEyeViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 地图上的电子眼列表.
 *
 */
public class ElectronEyeViewer extends BaseMapIconViewer {

	private AnnotationReader annotationProvider;

	@Override
	public int getViewId() {
		return R.id.id_map_icon_electron_ele_list;
	}
	
    @Override
    public void appear() {
    	super.appear();
    }
	
	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
			// Built on the first lookup and reused after that; aspectOf() throws
			// NoAspectBoundException if the aspect failed to initialize.
			annotationProvider = ElectronEyeViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(c);
	}

	@Override
	protected Drawable getIconDrawable() {
		// The landscape drawable is used whenever isNotPortrait() is true, and the portrait one
		// otherwise.
		int drawableRes = isNotPortrait() ? R.drawable.icon_map_electron_list_land : R.drawable.icon_map_electron_list;
		return ContextCompat.getDrawable(
				getContext(), drawableRes);
	}

	@Override
	public void onClick(View v) {
		UMengAnalysis.sendEvent("camera",
				"电子眼_列表：电子眼列表页入口");
		// The event and the page change happen before super.onClick, so the base click handling
		// runs last.
		PageManager.go(new ElectronEyeListPage());
		super.onClick(v);
	}

}
