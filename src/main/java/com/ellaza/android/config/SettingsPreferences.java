package com.ellaza.android.config;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;

/**
 * 系统设置SharedPreferences
 * 
 */
public class SettingsPreferences {

    /**
     * 欢迎界面语音播放开关
     */
    public static final BooleanPreferences welcomeVoicePlay = new BooleanPreferences(
            UserPreferences.preferences, "welcomevoiceplay", false);


    /**
     * 3D地图旋转
     */
    public static final BooleanPreferences rotateMap = new BooleanPreferences(
                    UserPreferences.preferences, "rotatemap", false);

    
    /**
     * 屏幕常亮开关
     */
    public static final BooleanPreferences screenPowerSwitch = new BooleanPreferences(
                    UserPreferences.preferences, "setting_screen_power_switch", true);
    
    /**
     * 在线算路优先开关。默认开启
     */
    public static final BooleanPreferences onlineRoutePrior = new BooleanPreferences(
            UserPreferences.preferences, "setting_online_route_prior_931",true);
    
    /**
     * 路况播报开关。默认开启
     */
    public static final BooleanPreferences routeAndIncidentBroadcast = new BooleanPreferences(
            UserPreferences.preferences, "setting_route_and_incident_broadcast", true);
    
    /**
     * C car 模式开关，默认关
     */
    public static final BooleanPreferences cCarMode = new BooleanPreferences(
            UserPreferences.preferences, "setting_c_car_mode", false);
    
    /**
     * 主图播报开关，默认关
     */
    public static final BooleanPreferences mainMapVoicePlay = new BooleanPreferences(
            UserPreferences.preferences, "setting_main_map_voice_play", false);
    
    /** 在线防线语音开关 */
    public static final BooleanPreferences realRoadPlay = new BooleanPreferences(
            UserPreferences.preferences, "realroadplay", true);
    
    /** 导航播放步行距离语音的开关 */
    public static final BooleanPreferences walkNaviRoadPlay = new BooleanPreferences(
            UserPreferences.preferences, "walk_navi_road_play", true);

    /**
     * 音量百分比
     */
    public static final FloatPreferences barVolumePercent = new FloatPreferences(UserPreferences.preferences, "bar_volume_percent", 1f);

    /**
     * 音量百分比 静音之前的 百分比
     */
    public static final FloatPreferences barVolumePercentMuteBefore = new FloatPreferences(UserPreferences.preferences, "bar_volume_percent_mute_before", 1f);
    
    /**
     * 文字直达引导设置-文字语音命令
     */
    public static final BooleanPreferences routeStyleSetting  = new BooleanPreferences(
                    UserPreferences.preferences, AppConstants.voiceControlAbilityTxz, false);
    
    /**
     * 文字直达引导设置-美图交互能力
     */
    public static final BooleanPreferences routeStyleSettingTwo = new BooleanPreferences(
            UserPreferences.preferences, AppConstants.mapbarInteractionAbility, false);
    
    /**
     * 文字直达引导设置-本地交通限制
     */
    public static final BooleanPreferences routeStyleSettingThree = new BooleanPreferences(
            UserPreferences.preferences, AppConstants.naviSettingTrafficRestriction, false);
}
