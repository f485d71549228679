/*
 * Supplies the map icon viewer for the id_map_icon_ar_navi_change_model view, drawing the
 * icon_map_overview drawable. Its annotation lookups go through a reader that
 * MapArNaviChangeViewerAspect creates on the first getAnnotation call and the viewer reuses after
 * that, so the aspect's static setup must have succeeded before that first call.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class MapArNaviChangeViewer extends BaseMapIconViewer {
	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = MapArNaviChangeViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_ar_navi_change_model;
	}

	@Override
	protected Drawable getIconDrawable() {
		isNotPortrait();
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_overview);
	}
}
