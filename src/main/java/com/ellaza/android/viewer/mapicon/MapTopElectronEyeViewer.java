/*
 * Top electron-eye map icon: a MapReal3dBaseElectronicIconViewer fixed at index 0 with its own
 * view id, reading annotations from TopReal3dEyeIconViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

public class MapTopElectronEyeViewer extends MapReal3dBaseElectronicIconViewer {
	private AnnotationReader annotationReader;

	// Annotations come from TopReal3dEyeIconViewerAspect, as the bottom icon's come from its own.
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader is created on the first lookup and reused for every later one.
		if (annotationReader == null) {
			annotationReader = TopReal3dEyeIconViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	protected int getCurrentIndex() {
		return 0;
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_top_mjo_electron_eye;
	}
}
