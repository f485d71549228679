/*
 * Pairs each dressing index label with an integer key from 1 to 8. Key 1 is the hottest label and
 * key 8 the coldest, with the comfortable grades at 4 and 5 in between.
 */
package com.ellaza.android.bean.weather;

/**
 * 穿衣指数类型码
 */
public class DressIndexCode {
    //炎热
    public static final String TORRID_VALUE = "炎热";
    /**
     * The keys are consecutive with no gaps, so a key outside 1 to 8 matches no constant in this
     * class.
     */
    public static final int TORRID_KEY = 1;
    //热
    public static final String HOT_VALUE = "热";
    public static final int HOT_KEY = 2;
    //暖
    public static final String WARM_VALUE = "暖";
    public static final int WARM_KEY = 3;
    //舒适
    public static final String COMFORTABLE_VALUE = "舒适";
    public static final int COMFORTABLE_KEY = 4;
    //较舒适
    public static final String RELATIVELY_COMFORTABLE_VALUE = "较舒适";
    public static final int RELATIVELY_COMFORTABLE_KEY = 5;
    //凉
    public static final String COOL_VALUE = "凉";
    public static final int COOL_KEY = 6;
    //冷
    public static final String FREEZE_VALUE = "冷";
    public static final int FREEZE_KEY = 7;
    //寒冷
    public static final String COLD_VALUE = "寒冷";
    public static final int COLD_KEY = 8;
}
