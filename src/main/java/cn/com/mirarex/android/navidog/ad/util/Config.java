/*
 * Holds shared string constants: intent extra keys, an event id, a log tag, and the channel string
 * that URLConfigs appends to its configuration URL.
 */
package cn.com.mirarex.android.navidog.ad.util;

public class Config {

    public static final String AD_URL = "ad_url";

    public static final String AD_ACTIVITY_TITLE = "title_name";
    
    /**
     * Android平台的渠道号
     */
    public static final String ANDROID_TRINITY = "ANDROIDnavidogACTION";
    
    public static final String CLOSE_ACTIVITY_KEYS = "closeActivityKeys";//关闭按钮的key
    public static final String EVENT_ID_AD = "navi_dog_ad_event";
    public static final String AD_LOGTAG = "AD_LOGTAG";
    
    
    public static final String INDEX_ACTIVITY_CONFIGURATION_CONTENT = "activityConfigurationContent";//首页活动配置项
}
