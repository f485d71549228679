/*
 * Pairs each car wash index label with an integer key from 1 to 4. Keys 1 and 2 mark the two
 * unsuitable grades, and keys 3 and 4 mark the two suitable ones.
 */
package com.ellaza.android.bean.weather;

/**
 * 洗车指数类型码
 */
public class CarWashIndexCode {
    //较不适宜
    public static final String LESS_UNSUITABLE_VALUE = "较不宜";
    public static final int LESS_UNSUITABLE_KEY = 1;
    //不适宜
    public static final String UNSUITABLE_VALUE = "不宜";
    public static final int UNSUITABLE_KEY = 2;
    //较适宜
    public static final String LESS_SUITABLE_VALUE = "较适宜";
    public static final int LESS_SUITABLE_KEY = 3;
    //适宜
    public static final String SUITABLE_VALUE = "适宜";
    public static final int SUITABLE_KEY = 4;
}
