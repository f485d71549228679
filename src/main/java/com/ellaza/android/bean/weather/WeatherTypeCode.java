/*
 * Pairs each weather condition label with the integer key that identifies it. Keys 0 to 33 form an
 * unbroken run, and beyond that only 49, 53 to 58 and 99 are used. A key such as 40 or 50
 * therefore has no constant here.
 */
package com.ellaza.android.bean.weather;

/**
 * 天气类型码
 */
public class WeatherTypeCode {
    //晴
    public static final String CLEARLY_VALUE = "晴";
    public static final int CLEARLY_KEY = 0;
    //多云
    public static final String CLOUDY_VALUE = "多云";
    public static final int CLOUDY_KEY = 1;
    //阴
    public static final String OVERCAST_VALUE = "阴";
    public static final int OVERCAST_KEY = 2;
    //阵雨
    public static final String SHOWER_VALUE = "阵雨";
    public static final int SHOWER_KEY = 3;
    //雷阵雨
    public static final String THUNDER_SHOWER_value = "雷阵雨";
    public static final int THUNDER_SHOWER_key = 4;
    //雷阵雨伴有冰雹
    public static final String THUNDER_SHOWER_WITH_HAIL_VALUE = "雷阵雨伴有冰雹";
    public static final int THUNDER_SHOWER_WITH_HAIL_KEY = 5;
    //雨夹雪
    public static final String SLEET_VALUE = "雨夹雪";
    public static final int SLEET_KEY = 6;
    //小雨
    public static final String LIGHT_RAIN_VALUE = "小雨";
    public static final int LIGHT_RAIN_KEY = 7;
    //中雨
    public static final String MODERATE_RAIN_VALUE = "中雨";
    public static final int MODERATE_RAIN_KEY = 8;
    //大雨
    public static final String HEAVY_RAIN_VALUE = "大雨";
    public static final int HEAVY_RAIN_KEY = 9;
    //暴雨
    public static final String RAINSTORM_VALUE = "暴雨";
    public static final int RAINSTORM_KEY = 10;
    //大暴雨
    public static final String DOWNPOUR_VALUE = "大暴雨";
    public static final int DOWNPOUR_KEY = 11;
    //特大暴雨
    public static final String EXTRAORDINARY_RAINSTORM_VALUE = "特大暴雨";
    public static final int EXTRAORDINARY_RAINSTORM_KEY = 12;
    //阵雪
    public static final String SNOW_FLURRY_VALUE = "阵雪";
    public static final int SNOW_FLURRY_KEY = 13;
    //小雪
    public static final String LIGHT_SNOW_VALUE = "小雪";
    public static final int LIGHT_SNOW_KEY = 14;
    //中雪
    public static final String MODERATE_SNOW_VALUE = "中雪";
    public static final int MODERATE_SNOW_KEY = 15;
    //大雪
    public static final String HEAVY_SNOW_VALUE = "大雪";
    public static final int HEAVY_SNOW_KEY = 16;

    //暴雪
    public static final String SNOW_STORM_VALUE = "暴雪";
    public static final int SNOW_STORM_KEY = 17;

    //雾
    public static final String FOGGY_VALUE = "雾";
    public static final int FOGGY_KEY = 18;
    //冻雨
    public static final String ICE_RAIN_VALUE = "冻雨";
    public static final int ICE_RAIN_KEY = 19;
    //沙尘暴
    public static final String DUST_STORM_VALUE = "沙尘暴";
    public static final int DUST_STORM_KEY = 20;
    //小到中雨
    public static final String LIGHT_TO_MODERATE_RAIN_VALUE="小雨-中雨";
    public static final int LIGHT_TO_MODERATE_RAIN_KEY=21;
    //中到大雨
    public static final String MODERATE_TO_HEAVY_RAIN_VALUE="中雨-大雨";
    public static final int MODERATE_TO_HEAVY_RAIN_KEY=22;
    //大到暴雨
    public static final String HEAVY_RAIN_TO_RAINSTORM_VALUE="大雨-暴雨";
    public static final int HEAVY_RAIN_TO_RAINSTORM_KEY=23;
    //暴雨到大暴雨
    public static final String RAINSTORM_TO_HEAVY_RAINSTORM_VALUE="暴雨-大暴雨";
    public static final int RAINSTORM_TO_HEAVY_RAINSTORM_KEY=24;
    //大暴雨到特大暴雨
    public static final String HEAVY_TO_MOST_HEAVY_RAINSTORM_VALUE="大暴雨- 特大暴雨";
    public static final int HEAVY_TO_MOST_HEAVY_RAINSTORM_KEY=25;
    //小到中雪
    public static final String LIGHT_TO_MODERATESNOW_VALUE="小到中雪";
    public static final int LIGHT_TO_MODERATESNOW_KEY=26;
    //中到大雪
    public static final String MODERATE_TO_HEAVYSNOW_VALUE="中到大雪";
    public static final int MODERATE_TO_HEAVYSNOW_KEY=27;
    //大到暴雪
    public static final String HEAVY_SNOW_TO_SNOW_STORM_VALUE="大到暴雪";
    public static final int HEAVY_SNOW_TO_SNOW_STORM_KEY=28;

    //浮尘
    public static final String DUST_VALUE = "浮尘";
    public static final int DUST_KEY = 29;

    //扬沙
    public static final String SAND_VALUE = "扬沙";
    public static final int SAND_KEY = 30;

    //强沙尘暴
    public static final String SANDSTORM_VALUE = "强沙尘暴";
    public static final int SANDSTORM_KEY = 31;

    //雪
    public static final String SNOW_VALUE = "雪";
    public static final int SNOW_KEY = 33;

    //浓雾
    public static final String DENSE_FOGGY_VALUE = "浓雾";
    public static final int DENSE_FOGGY_KEY = 32;
    //霾
    public static final String HAZE_VALUE = "霾";
    public static final int HAZE_KEY = 53;
    //中度霾
    public static final String MODERATE_HAZE_VALUE = "中度霾";
    public static final int MODERATE_HAZE_KEY = 54;
    //重度霾
    public static final String HEAVY_HAZE_VALUE = "重度霾";
    public static final int HEAVY_HAZE_KEY = 55;
    //严重霾
    public static final String SEVERE_HAZE_VALUE = "严重霾";
    public static final int SEVERE_HAZE_KEY = 56;
    //大雾
    public static final String HEAVY_FOG_VALUE = "大雾";
    public static final int HEAVY_FOG_KEY = 57;
    //特强浓雾
    public static final String MOST_STRONG_FOG_VALUE = "特强浓雾";
    public static final int MOST_STRONG_FOG_KEY = 58;
    //强浓雾
    public static final String STRONG_FOG_VALUE = "强浓雾";
    public static final int STRONG_FOG_KEY = 49;
    //未知
    public static final String UNKNOWN_VALUE = "无";
    public static final int UNKNOWN_KEY = 99;
}
