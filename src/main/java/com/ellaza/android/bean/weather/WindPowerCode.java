/*
 * Pairs each wind force label with an integer key from 0 to 9. Key 0 is the breeze label, and keys
 * 1 to 9 are overlapping two-grade ranges that climb one grade per key. For any key k from 1 to 9
 * the label reads (k+2)-(k+3) followed by 级, so key 1 gives 3-4 and key 9 gives 11-12.
 */
package com.ellaza.android.bean.weather;

/**
 * 风力强度类型码
 */
public class WindPowerCode {
    //微风
    public static final String GENTLE_BREEZE_VALUE = "微风";
    public static final int GENTLE_BREEZE_KEY = 0;
    //3-4级
    public static final String MODERATE_BREEZE_VALUE = "3-4级";
    public static final int MODERATE_BREEZE_KEY = 1;
    //4-5级
    public static final String Fresh_BREEZE_VALUE = "4-5级";
    public static final int Fresh_BREEZE_key = 2;
    //5-6级
    public static final String STRONG_BREEZE_VALUE = "5-6级";
    public static final int STRONG_BREEZE_KEY = 3;
    //6-7级
    public static final String MODERATE_GALE_VALUE = "6-7级";
    public static final int MODERATE_GALE_KEY = 4;
    //7-8级
    public static final String FRESH_GALE_VALUE = "7-8级";
    public static final int FRESH_GALE_KEY = 5;
    //8-9级
    public static final String STRONG_GALE_VALUE = "8-9级";
    public static final int STRONG_GALE_KEY = 6;
    //9-10级
    public static final String WHOLE_GALE_VALUE = "9-10级";
    public static final int WHOLE_GALE_KEY = 7;
    //10-11级
    public static final String STORM_VALUE = "10-11级";
    public static final int STORM_KEY = 8;
    //11-12级
    public static final String HURRICANE_VALUE = "11-12级";
    public static final int HURRICANE_KEY = 9;
}
