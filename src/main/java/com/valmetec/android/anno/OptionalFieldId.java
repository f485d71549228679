/*
 * Runtime field annotation like FieldId, except that value and parentId may both be omitted and
 * each defaults to 0.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可选项
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface OptionalFieldId {
    int value() default 0;

    int parentId() default 0;
}
