/*
 * Runtime method annotation that names one PageProcess lifecycle stage and an optional list of
 * page classes.
 */
package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 修饰具体页面启动的方法，关联在PageTrigger中
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PageMapping {

    /**
     * 生命周期
     */
    PageProcess value() ;

    /**
     * Empty by default, so no page classes are listed unless given.
     */
    Class[] page() default {};


}
