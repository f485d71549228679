/*
 * Runtime-retained annotation for fields, like ViewInject except that value also defaults to 0, so
 * it can be written with no arguments.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Title : ViewerInject.java
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewerInject {

	int value() default 0;

	int parentId() default 0;

}
