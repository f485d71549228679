/*
 * Static helpers that set the TTS player's volume through TTSManager and request or abandon
 * Android audio focus on behalf of a caller's listener. The AudioManager is fetched once in the
 * static initializer from the global context, so GlobalUtil.getContext() must already return a
 * usable context when this class is first used.
 */
package com.ellaza.android.manager.ttsAudio;

import android.media.AudioManager;

import androidx.annotation.FloatRange;

import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.mapdal.TTSManager;

/**
 * 语音播报时的音频规范控制
 */
public final class TtsAudioUtil {
    private static AudioManager audioManager;

    public static void setVolume(@FloatRange(from=0.0,to=1.0) final float left, @FloatRange(from=0.0,to=1.0) final float right) {
        TTSManager.setPlayerVolume(left, right);
    }

    /**
     * Muting sets both channels to 0.
     */
    public static void muteVolume() {
        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
            Log.i(LogTag.TTS_AUDIO, "关闭声音");
        }
        TtsAudioUtil.setVolume(0.0f, 0.0f);
    }

    /**
     * restoreVolume reads the stored percentage again instead of remembering the level before
     * muting, so a setting changed during a call takes effect on restore.
     */
    public static void restoreVolume() {
        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
            Log.i(LogTag.TTS_AUDIO, "打开声音");
        }
        final float value = SettingsPreferences.barVolumePercent.get();
        TtsAudioUtil.setVolume(value, value);
    }

    /**
     * Turns off TTSManager's own focus requests so that focus is handled only through requestFocus
     * and abandonFocus here; the text listener only logs.
     */
    public static void initTtsListener() {
        TTSManager.setDurationHint(3);
        TTSManager.enableRequestAudioFocus(false);
        TTSManager.setTTSTextChangeListener(new TTSManager.TTSTextChangeListener() {
            @Override
            public void onTTSTextChange(final String text) {
                if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                    Log.i(LogTag.TTS_AUDIO, String.format("播报内容更改为: %s", text));
                }
            }
        });
    }

    public static int abandonFocus(final AudioManager.OnAudioFocusChangeListener listener) {
        return audioManager.abandonAudioFocus(listener);
    }

    /**
     * Both shortcuts go through requestFocusFull with stream type 3, and requestFocus also fixes
     * the duration hint at 3, the same value initTtsListener passes to setDurationHint.
     */
    public static int requestFocus(final AudioManager.OnAudioFocusChangeListener listener) {
        return TtsAudioUtil.requestFocusFull(listener, 3, 3);
    }

    public static int requestFocusWithHint(final AudioManager.OnAudioFocusChangeListener listener, final int durationHint) {
        return TtsAudioUtil.requestFocusFull(listener, 3, durationHint);
    }

    public static int requestFocusFull(final AudioManager.OnAudioFocusChangeListener listener, final int streamType, final int durationHint) {
        return TtsAudioUtil.audioManager.requestAudioFocus(listener, streamType, durationHint);
    }

    static {
        TtsAudioUtil.audioManager = (AudioManager)GlobalUtil.getContext().getSystemService("audio");
    }
}
