/*
 * Runtime-retained annotation that tags a field with a required integer id.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldId {

    int value() ;

    // The parent id defaults to 0 when it is omitted.
    int parentId() default 0;
}
