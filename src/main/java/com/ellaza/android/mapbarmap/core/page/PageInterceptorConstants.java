/*
 * One integer code per PageInterceptor method, all distinct in the range 1200 to 1211, used as the
 * operation that PageInterceptorChain is running.
 */
package com.ellaza.android.mapbarmap.core.page;

public class PageInterceptorConstants {

    public static final int METHOD_PREGO = 1201;
    public static final int METHOD_PRECOME = 1202;
    public static final int METHOD_ONBACK = 1203;
    public static final int METHOD_ONBACKPRESSED = 1204;
    public static final int METHOD_ONDESTROY = 1211;
    public static final int METHOD_ONDISAPPEAR = 1210;
    public static final int METHOD_ONAPPEAR = 1209;
    public static final int METHOD_ONSTART = 1205;
    public static final int METHOD_ONRESUME = 1206;
    public static final int METHOD_ONPAUSE = 1207;
    public static final int METHOD_ONSTOP = 1208;
    public static final int METHOD_ONPAGERESULT = 1200;
}
