/*
 * Queues spoken text according to the current screen. On the main map page the map-voice setting
 * decides; elsewhere, text is queued only while navigating or electroning is active and the
 * real-road setting is on. Any other text is dropped silently.
 */
package com.ellaza.android.util;

import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.NaviSpeaker;

public class NaviSpeechUtil {

    /**
     * Resolves the string through the global context, so callers need no context of their own.
     */
    public static void speakResId(int resId) {
        speak(GlobalUtil.getContext().getString(resId));
    }

    public static void speak(String text) {
        // 引擎播报需要先判断目前是否正在导航
        final boolean isGuiding = NaviStatus.NAVIGATING.isActive() || NaviStatus.ELECTRONING.isActive();
        if (DeviceUtil.isOnMainPage()) {
            // 地图主界面的播报需要根据主界面的播报开关是否开启来进行播报
            if (SettingsPreferences.mainMapVoicePlay.get()) {
                NaviSpeaker.enqueue(text);
            }
        } else {
            // 实景道路的播报需要根据是否正在导航和实景道路界面的播放进行来共同判断
            if (isGuiding)
                if (SettingsPreferences.realRoadPlay.get()) {
                    NaviSpeaker.enqueue(text);
                }
        }
    }
}
