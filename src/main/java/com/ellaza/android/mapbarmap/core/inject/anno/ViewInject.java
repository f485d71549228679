/*
 * Runtime-retained annotation for fields that carries a required int value and an optional int
 * parentId, readable by reflection.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface ViewInject {

	int value();
    // Left at 0 when the annotation does not set it.
    int parentId() default 0;
    
}
