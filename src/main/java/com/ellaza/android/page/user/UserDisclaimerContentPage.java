/*
 * Declares a page that shows the user disclaimer viewer. Its annotations come from a mixin that
 * the page's aspect creates.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.user.UserDisclaimerViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserDisclaimerViewer.class)
public class UserDisclaimerContentPage extends MainFragmentPage implements AnnotationMixin {

	private AnnotationMixin annotationMixin;
	/**
	 * Builds the mixin on the first call and reuses it afterwards, so the aspect is asked only
	 * once per page object.
	 */
	@Override public Annotation getAnnotation(final java.lang.Class c) {
		if (annotationMixin == null)
			annotationMixin = UserDisclaimerContentPageAspect.aspectOf().createAnnotationMixin(this);
		return annotationMixin.getAnnotation(c);
	}
}
