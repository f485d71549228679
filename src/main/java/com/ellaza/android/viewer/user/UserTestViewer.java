/*
 * A test viewer whose annotation lookups go to a reader created once from TestViewerAspect and
 * then reused.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.lay_user_test })
public class UserTestViewer extends ViewerBase implements AnnotationReader {

	@Override
	public Annotation getAnnotation(Class clazz) {
		// The first call creates and stores the delegate, and later calls reuse it.
		if (annotationDelegate == null) {
			annotationDelegate = TestViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(clazz);
	}

	private AnnotationReader annotationDelegate;

	
	// Does nothing when shown.
	@Override
	public void appear() {
	}

}
