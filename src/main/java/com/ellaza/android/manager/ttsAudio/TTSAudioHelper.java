/*
 * Coordinates TTS playback with Android audio focus and phone calls through a single enum
 * instance. initTTSAudioHelper must run first. It registers a background listener and applies the
 * saved volume. Unless isAvailable2() is true, it also sets up TtsAudioUtil's TTS listener and a
 * call-state listener that mutes during calls and restores the saved volume afterwards. ttsBegin
 * and ttsEnd bracket each announcement by requesting and then abandoning focus with the same
 * listener, but only in non-car mode and only while isAvailable2() is false.
 */
package com.ellaza.android.manager.ttsAudio;

import android.media.AudioManager;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.manager.interaction.WeLinkNaviManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.receiver.CallStateManager;

/**
 * Description: 语音播报音频管理,播报时需要获取音频焦点,播报结束后需要让出焦点
 *
 */
public enum TTSAudioHelper {
    TTS_AUDIO_HELPER;
    /**
     * Mutes TTS output when a call starts and restores the stored volume when it ends; it is
     * installed only by initTTSAudioHelper, and only when isAvailable2() is false.
     */
    private CallStateManager.CallStateListener mChangeListener;
    /**
     * The same listener object goes to both the focus request and the focus abandon, which is how
     * AudioManager pairs the two calls; its callback only logs focus changes.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private Listener.SuccinctListener onTurnToBackground;
    private boolean isCarMode;

    private TTSAudioHelper() {
        this.mChangeListener = new CallStateManager.CallStateListener() {
            @Override
            public void onCallStarted() {
                TtsAudioUtil.muteVolume();
            }

            @Override
            public void onCallEnded() {
                TtsAudioUtil.restoreVolume();
            }
        };
        this.mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                    Log.i(LogTag.LIGHT_NAVI, String.format("audio 焦点更改了 focusChange:%s", focusChange));
                }
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "获取到焦点");
                        }//获取到焦点:
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "失去音频焦点");
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "失去音频焦点");
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "失去音频焦点");
                        }
                        break;
                }
            }
        };
        this.onTurnToBackground = new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                GlobalUtil.isBackGround();//是否处于后台
            }
        };
        // Car mode is read once, when the enum constant is built, so a later change to the mobile
        // setting is not seen by ttsBegin or ttsEnd.
        this.isCarMode = !AppPreferences.isMobile();
    }

    public void initTTSAudioHelper() {
        // Registered on every call, so calling init twice adds the background listener twice.
        GlobalUtil.addBackGroundListener(this.onTurnToBackground);
        //当前WL-LINK
        if (!WeLinkNaviManager.SingletonHolder.INSTANCE.isAvailable2()) {
            TtsAudioUtil.initTtsListener();
            CallStateManager.CallStateHolder.INSTANCE.setListener(this.mChangeListener);
        }
        // This runs even when the call listener is skipped, so the player always starts at the
        // stored value, which setVolume expects to be in the 0 to 1 range.
        final float value = SettingsPreferences.barVolumePercent.get();
        TtsAudioUtil.setVolume(value, value);
    }

    /**
     * Returns without touching focus when isAvailable2() is true or in car mode; otherwise the
     * request result is only logged and the method does nothing further with it.
     */
    public void ttsBegin() {
        if (WeLinkNaviManager.SingletonHolder.INSTANCE.isAvailable2()) {
            return;
        }
        if (!this.isCarMode) {
            final int focusRequestHint = TtsAudioUtil.requestFocus(mOnAudioFocusChangeListener);
            if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                Log.i(LogTag.TTS_AUDIO, "获取音频焦点");
            }
            switch (focusRequestHint) {
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                        Log.i(LogTag.TTS_AUDIO, "获取焦点失败");
                    }
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                        Log.i(LogTag.TTS_AUDIO, "获取焦点成功");
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same guards as ttsBegin, so focus is abandoned only under the conditions in which
     * it would have been requested; isCarMode cannot differ between the two calls, but
     * isAvailable2() is read fresh each time.
     */
    public void ttsEnd() {
        if (WeLinkNaviManager.SingletonHolder.INSTANCE.isAvailable2()) {
            return;
        }
        if (!this.isCarMode) {
            TtsAudioUtil.abandonFocus(mOnAudioFocusChangeListener);
            if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                Log.i(LogTag.TTS_AUDIO, "释放音频焦点");
            }
        }
    }
}
