/*
 * Runtime field annotation that carries one required string, readable by reflection on the
 * annotated field.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface PreferenceInject {
	String value();
}
