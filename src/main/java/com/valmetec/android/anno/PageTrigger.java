/*
 * Runtime method annotation that nests PageMapping entries with optional integer ids and a receive
 * flag, where every member defaults to empty or 0.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PageTrigger {

    PageMapping[] page() default {};

    int[] value() default {};

    int receiveFlag() default 0;
}
