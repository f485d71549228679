/*
 * Runtime class annotation that binds the annotated class to a BaseViewer subclass, with history,
 * pass-through, transparency, flag, orientation and tag options.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import com.valmetec.android.anno.MetaAnnotation;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MetaAnnotation
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface PageSetting {
	Class<? extends BaseViewer> value();
	boolean toHistory() default true;
	boolean through() default false;
	boolean transparent() default false;
	int flag() default 0;
	int orientation() default Scene.NOT_SET_ORIENTATION;
	int[] tags() default {};
}
