/*
 * Runtime field annotation that names a resource by id and ResType, the two inputs besides a
 * Context that ResLoader.loadRes takes.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import com.ellaza.android.mapbarmap.core.bean.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface ResInject {
	int id();
	ResType type();
}
