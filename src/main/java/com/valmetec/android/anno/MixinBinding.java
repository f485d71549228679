/*
 * Source-only type annotation, dropped by the compiler, that pairs a required type string with an
 * optional class.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface MixinBinding {
    // Defaults to Void.class when no mixin is given.
    Class mixin() default Void.class ;

    String type() ;
}
