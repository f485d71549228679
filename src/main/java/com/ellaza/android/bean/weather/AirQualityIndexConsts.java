/*
 * Pairs each air quality level label with bottom and top index bounds. The bands are adjacent,
 * with each bottom one above the previous top. For example, 0 to 50 is followed by 51 to 100, and
 * an index of 120 lies in 101 to 150, the light pollution band. The last band has only a bottom
 * bound, so it has no upper limit here.
 */
package com.ellaza.android.bean.weather;

/**
 * 空气质量指数等级常量
 *
 */
public class AirQualityIndexConsts {
    //优
    public static final String EXCELLENT_VALUE = "优";
    public static final int EXCELLENT_BOTTOM_LEVEL = 0;
    public static final int EXCELLENT_TOP_LEVEL = 50;
    //良
    public static final String GOOD_VALUE = "良";
    public static final int GOOD_BOTTOM_LEVEL = 51;
    public static final int GOOD_TOP_LEVEL = 100;
    //轻度污染
    public static final String LIGHT_POLLUTION_VALUE = "轻度污染";
    public static final int LIGHT_POLLUTION_BOTTOM_LEVEL = 101;
    public static final int LIGHT_POLLUTION_TOP_LEVEL = 150;
    //中度污染
    public static final String MODERATELY_POLLUTED_VALUE = "中度污染";
    public static final int MODERATELY_POLLUTED_BOTTOM_LEVEL = 151;
    public static final int MODERATELY_POLLUTED_TOP_LEVEL = 200;
    //重度污染
    public static final String SEVERE_POLLUTION_VALUE = "重度污染";
    public static final int SEVERE_POLLUTION_BOTTOM_LEVEL = 201;
    public static final int SEVERE_POLLUTION_TOP_LEVEL = 300;
    //严重污染
    public static final String SERIOUS_POLLUTION_VALUE = "严重污染";
    public static final int SERIOUS_POLLUTION_BOTTOM_LEVEL = 300;

}
