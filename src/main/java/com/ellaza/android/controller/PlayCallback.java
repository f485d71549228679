/*
 * Receives playback callbacks for one voice bean and reports them to the VoiceController that
 * started it. Error and start both go to controller.afterPlay, which clears the playing voice,
 * announces PLAY_STOP, restores the TTS volume and posts the next auto-play step. Finish repeats
 * the clearing, announcement and volume restore itself but does not call next().
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.manager.VoiceEventInfo;
import com.ellaza.android.manager.VoiceEventType;
import com.ellaza.android.manager.group.VoiceRecordManager;
import com.ellaza.android.manager.ttsAudio.TtsAudioUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.audio.AudioEncoder;

class PlayCallback implements AudioEncoder.EncodingListener {
    /**
     * Package-visible controller whose listeners and sendEvent are shared with the controller's
     * own stop path.
     */
    final VoiceController controller;
    final ChatVoiceBean bean;

    PlayCallback(VoiceController controller, ChatVoiceBean bean) {
        this.controller = controller;
        this.bean = bean;
    }

    @Override
    public void onError(Throwable ex) {
        if (Log.isLoggable(LogTag.AUDIO, Log.WARN)) {
            Log.d(LogTag.AUDIO, "playVoice --> onError");
            Log.e(LogTag.AUDIO, ex.getMessage());
        }
        // The error toast is posted through the global handler rather than shown on the thread
        // that delivered the callback.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.play_error));
            }
        });
        controller.afterPlay(bean);
    }

    @Override
    public void onStart() {
        if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
            Log.i(LogTag.AUDIO, "语音播放结束: " + bean.getId());
        }
        controller.afterPlay(bean);
    }

    @Override
    public void onFinish() {
        VoiceRecordManager.VoiceRecordHolder.instance.setVoiceBean(null);
        VoiceEventInfo info = new VoiceEventInfo();
        info.setChatVoice(bean);
        info.setEvent(VoiceEventType.PLAY_STOP);
        controller.listeners.conveyEvent(info);
        controller.sendEvent(R.id.event_group_voice_start_stop);
        // Volume goes back to full only during group navigation, the same condition under which
        // playVoice lowered it.
        if (GroupUserController.getInstance().isGroupNaviActive()) {
            TtsAudioUtil.setVolume(1f, 1f);
        }
    }
}
