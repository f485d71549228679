/*
 * Runtime-retained annotation for types that carries one required int, so it can be read by
 * reflection while the app runs.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.TYPE})  
public @interface ContentView {

	// Required, since it has no default value.
	int value();	

}
