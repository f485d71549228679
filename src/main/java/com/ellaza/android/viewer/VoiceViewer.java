/*
 * Declares VoiceViewer's layout through a ViewerSetting annotation. Annotation lookups go through
 * a provider fetched from VoiceViewerAspect on the first getAnnotation call and cached in
 * annotationProvider for every later call.
 */
package com.ellaza.android.viewer;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = {R.layout.lay_voice, R.layout.lay_voice})
public class VoiceViewer extends ViewerBase implements AnnotationReader {

	private AnnotationReader annotationProvider;
	@Override
	public Annotation getAnnotation(Class key) {
		if(annotationProvider==null){
			annotationProvider = VoiceViewerAspect.getInstance().provideAnnotations(this);
		}
		return annotationProvider.getAnnotation(key);
	}
	@Override
	public void appear() {
	}
}
