/*
 * Runtime-retained annotation that gives a method an array of integer ids.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodIds {

    int[] value();

    /**
     * When omitted, this is a one-element array holding 0, not an empty array.
     */
    int[] parentId() default {0};
}
