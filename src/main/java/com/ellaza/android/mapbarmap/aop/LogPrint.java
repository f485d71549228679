/*
 * Marks methods, or types whose methods, LogAspect wraps; CLASS retention keeps it in bytecode for
 * weaving but hides it from runtime reflection.
 */
package com.ellaza.android.mapbarmap.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(value = {ElementType.TYPE , ElementType.METHOD})
public @interface LogPrint {

}
