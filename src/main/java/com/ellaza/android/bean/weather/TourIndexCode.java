/*
 * Pairs each tourism index label with an integer key from 1 (suitable) to 5 (unsuitable). Every
 * label string here ends with a trailing space, so an exact comparison against text without that
 * space will not match.
 */
package com.ellaza.android.bean.weather;

/**
 *  旅游指数类型码
 */
public class TourIndexCode {
    //适宜
    public static final String SUITABLE_VALUE = "适宜 ";
    public static final int SUITABLE_KEY = 1;
    //较适宜
    public static final String LESS_SUITABLE_VALUE = "较适宜 ";
    public static final int LESS_SUITABLE_KEY = 2;
    //一般
    public static final String AVERAGE_VALUE = "一般 ";
    public static final int AVERAGE_KEY = 3;
    //较不宜
    public static final String LESS_UNSUITABLE_VALUE = "较不宜 ";
    public static final int LESS_UNSUITABLE_KEY= 4;
    //不适宜
    public static final String UNSUITABLE_VALUE = "不适宜 ";
    public static final int UNSUITABLE_KEY = 5;
}
