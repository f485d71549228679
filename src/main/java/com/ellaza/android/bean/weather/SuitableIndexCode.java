/*
 * Pairs each comfort index label with an integer key from 0 to 4, rising with discomfort: 0 is
 * comfortable and 4 is extremely uncomfortable. Unlike the car wash, dressing and tourism code
 * classes, whose keys start at 1, these keys start at 0.
 */
package com.ellaza.android.bean.weather;

/**
* description：舒适度指数类型码
 */
public class SuitableIndexCode {
    //舒适
    public static final String COMFORTABLE_VALUE = "舒适";
    public static final int COMFORTABLE_KEY = 0;
    //比较舒适
    public static final String RELATIVELY_COMFORTABLE_VALUE = "较舒适";
    public static final int RELATIVELY_COMFORTABLE_KEY = 1;
    //比较不舒适
    public static final String RELATIVELY_UNCOMFORTABLE_VALUE = "较不舒适";
    public static final int RELATIVELY_UNCOMFORTABLE_KEY = 2;
    //很不舒适
    public static final String VERY_UNCOMFORTABLE_VALUE = "很不舒适";
    public static final int VERY_UNCOMFORTABLE_KEY = 3;
    //极度不舒适
    public static final String EXTREMELY_UNCOMFORTABLE_VALUE = "极不舒适";
    public static final int EXTREMELY_UNCOMFORTABLE_KEY = 4;

}
