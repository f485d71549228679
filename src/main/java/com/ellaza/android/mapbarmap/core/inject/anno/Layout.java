/*
 * Describes one named layout with its resource id, content view class, caching flag and reuse
 * setting.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import android.view.View;
import android.view.ViewStub;

public @interface Layout {
	String name();
	int layoutId() default 0;
	Class<? extends View> contentViewClass() default ViewStub.class;
	boolean cacheLayout() default true;
	String useView() default "layout_self";
}
