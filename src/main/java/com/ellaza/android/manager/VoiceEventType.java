package com.ellaza.android.manager;

/**
 * 语音播放事件类型
 */
public enum VoiceEventType {
    /**
     * 语音开始播放
     */
    PLAY_START,
    /**
     * 语音停止播放
     */
    PLAY_STOP
}
