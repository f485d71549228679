/*
 * Runtime, inherited class annotation that lists layouts by resource id, by class, or as full
 * Layout descriptions, each empty by default, plus integer flag and cacheData values.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import com.valmetec.android.anno.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于配置直接关联于此Viewer的Layout
 */

@MetaAnnotation
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface ViewerSetting {
	int[] layoutIds() default {};
	Class<?>[] layoutClasses()default{};
	Layout[] layouts() default {};
	int flag() default 0;
	int cacheData() default 0;
}
