/*
 * Integer priority levels for page interceptors, ordered DEFAULT below TEMP below HIGHEST.
 */
package com.ellaza.android.mapbarmap.core.page;

public class InterceptorPriority {
    /** 拦截器默认的权重 */
    public static final int DEFAULT = 12000;
    /** 临时拦截器的优先级 */
    public static final int TEMP = 12002;
    /** 最高的优先级 */
    public static final int HIGHEST = 12999;
}
