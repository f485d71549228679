package com.ellaza.android.query.bean.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在查询请求的字段上，描述查询参数的各种状态
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequestParam {
    
    /**
     * 指示此参数是否允许为空
     * 当为空时，是否抛出异常
     */
    public boolean allowNull() default true;
    
    /** 此参数是否需要进行MD5签名 */
    public boolean isMd5() default false;
    
    /**
     * 
     * @Description: 参数是否需要进行Encode
     */
    public boolean needEncode() default false;
    
    public Class<?> paramClazz() default String.class;
    
    /**
     * 参数格式,使用messageformat格式传参
     */
    public String paramFormat() default "{0}";
    
    /** 此参数的键值 */
    public String value();
}
