/*
 * Supplies the map icon viewer for the id_map_icon_ar_navi view, drawing icon_map_ar_navi, with
 * annotation data from a reader that MapArNaviIconViewerAspect creates on the first getAnnotation
 * call. On appear it runs the base appearance first, then onLayoutChange when isLayoutChange
 * reports true.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

public class MapArNaviIconViewer extends BaseMapIconViewer {
	private AnnotationReader annotationReader;

	@Override
	public int getViewId() {
		return R.id.id_map_icon_ar_navi;
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = MapArNaviIconViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	protected Drawable getIconDrawable() {
		isNotPortrait();
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_ar_navi);
	}

	@Override
	public void appear() {
		super.appear();
		if (isLayoutChange()) {
			onLayoutChange();
		}
	}

	private void onLayoutChange() {
	}
}
