/*
 * Singleton that plays group chat voice messages one at a time through the shared
 * VoiceRecordManager instance, auto-plays unread entries from the group voice list, and records
 * new voices with a timer that stops on silence or length. The current bean, playing and mute
 * state live in the manager, while the auto-play position is kept here in currentVoice,
 * waitingAutoPlay and autoPlayPaused. Playback runs from playVoice to PlayCallback, then
 * afterPlay, then a posted next(), which picks the following unread, downloaded voice. Recording
 * pauses auto-play first and resumes it when the recorder reports finish or error, after which a
 * clip of at least one second is uploaded.
 */
package com.ellaza.android.controller;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.manager.VoiceEventInfo;
import com.ellaza.android.manager.VoiceEventType;
import com.ellaza.android.manager.group.GroupVoiceManager;
import com.ellaza.android.manager.group.VoiceRecordManager;
import com.ellaza.android.manager.ttsAudio.TtsAudioUtil;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.audio.VoiceRecorder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**********************************
 * 多媒体消息控制类(麦,内放)
 * Define The voice of chat
 ***********************************/
@TraceAnnotation
public class VoiceController {
    private boolean waitingAutoPlay;//是否等待语音自动播放
    private boolean autoPlayPaused;//是否暂停语音自动播放
    /**
     * Auto-play cursor: the last entry passed or played in the group list; null makes next() start
     * at index 0.
     */
    private ChatVoiceBean currentVoice;
    /**
     * Created by startRecorder when absent, and cancelled and set to null by stopRecorder and by
     * both recorder callbacks.
     */
    private Timer timer;
    /**
     * Recorder volume above this counts as speech and refreshes lastActiveTime.
     */
    private final static int VOICE_VOLUME_THRESHOLD = 10;
    /**
     * Recording stops once the time since the last loud tick is strictly over this, checked on
     * one-second ticks.
     */
    private final static int SILENCE_TIMEOUT_MS = 3000;
    /**
     * Hard cap on one recording, tested on each tick before the silence check.
     */
    private final static int MAX_RECORD_MS = 60000;
    /**
     * During group navigation the saved bar volume percent is multiplied by this factor, so
     * playback runs at 30 percent of it.
     */
    private static final float AUTO_PLAY_VOLUME_RATIO = 0.3f;
    /**
     * Package-visible so PlayCallback can announce PLAY_STOP to the same listeners.
     */
    WeakGenericListeners<VoiceEventInfo> listeners = new WeakGenericListeners<>();
    /**
     * Elapsed-realtime start of the current recording, read by the timer task for the
     * MAX_RECORD_MS cap.
     */
    long startTime;
    /**
     * Elapsed-realtime of the last loud tick; written by startRecorder and by the timer thread.
     */
    long lastActiveTime = 0;
    private VoiceController() {

    }

    public static class Holder {
        /**
         * Built when Holder is first initialised, normally by the first getInstance call.
         */
        public static VoiceController instance = new VoiceController();
    }

    public static VoiceController getInstance() {
        return Holder.instance;
    }

    private boolean isRecording() {
        return VoiceRecordManager.VoiceRecordHolder.instance.isRecording();
    }

    /**
     * The playing voice is held by the recording manager; playVoice sets it and the stop paths
     * clear it.
     */
    public ChatVoiceBean getCurrPlayVoice() {
        return VoiceRecordManager.VoiceRecordHolder.instance.getVoiceBean();
    }

    public boolean isWaitingAutoPlay() {
        return waitingAutoPlay;
    }

    /**********************************
     * 内放相关接口
     ***********************************/
    public void autoPlay(boolean isStart) {
        // Starting points the cursor at the newest entry, the last in the list, so only voices
        // after it are auto-played; with an empty list the cursor is left unchanged.
        if (isStart) {
            ArrayList<ChatVoiceBean> list = ChatController.getInstance().getGroupVoiceList();
            waitingAutoPlay = true;
            if (list.size() > 0) {
                currentVoice = list.get(list.size() - 1);
            }
        } else {
            waitingAutoPlay = false;
            currentVoice = null;
        }
    }

    /**
     * Mutes any playing voice. If auto-play is on for the group and not already paused, the pause
     * is recorded; a voice that was playing is set back to status 1 and the cursor moves one entry
     * before it, so resuming replays it. For example, playing index 4 puts the cursor at index 3,
     * and next() later picks index 4 again.
     */
    public void pauseAutoPlay() {
        boolean isPlaying = false;
        if (VoiceRecordManager.VoiceRecordHolder.instance.isPlaying()) {
            stopPlay(true);
            isPlaying = true;
        }
        if (!autoPlayPaused && GroupRouteSettings.isAutoPlay(ChatController.getInstance().getGroupId2())) {
            //暂停播放时,如果当前正在播放语音,将该语音加入播放队列中
            if (isPlaying && currentVoice != null) {
                currentVoice.setStatus(1);
                ArrayList<ChatVoiceBean> list = ChatController.getInstance().getGroupVoiceList();
                // At index 0, or for a voice missing from the list (indexOf gives -1), the result
                // is negative, the cursor becomes null and next() restarts at index 0.
                int index = list.indexOf(currentVoice) - 1;
                if (index >= 0) {
                    currentVoice = list.get(index);
                } else {
                    currentVoice = null;
                }
            }
            autoPlayPaused = true;
        }

    }

    /**
     * Clears the pause and tries the next voice at once. It does nothing when no pause was
     * recorded, such as when auto-play was off at pause time.
     */
    public void resumeAutoPlay() {
        if (autoPlayPaused) {
            autoPlayPaused = false;
            next();
        }
    }

    public void addPlayStatusListener(Listener.GenericListener<VoiceEventInfo> listener) {
        listeners.add(listener);
    }

    /**
     * Walks the group list from the cursor. Entries whose status is not 1 are stepped over by
     * recursion, one call per entry. The first status-1 entry is played if downloaded; otherwise,
     * or at the end of the list, waitingAutoPlay is set so a new-message call can retry.
     */
    private void next() {
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "next() --> start=========================");
        }
        // With auto-play off for the group the cursor is dropped, so a later run starts from index
        // 0.
        if (!GroupRouteSettings.isAutoPlay(ChatController.getInstance().getGroupId2())) {
            currentVoice = null;
            return;
        }
        if (autoPlayPaused) {
            if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                Log.d(LogTag.AUDIO, "处于自动播放暂停状态.. 暂停自动下一语音播放");
            }
            return;
        }
        ArrayList<ChatVoiceBean> list = ChatController.getInstance().getGroupVoiceList();
        // A cursor no longer in the list gives indexOf -1, so the scan restarts at index 0.
        int index = currentVoice == null ? 0 : ChatController.getInstance().getGroupVoiceList().indexOf(currentVoice) + 1;
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "next() --> index = " + index);
        }
        if (index >= list.size()) {
            waitingAutoPlay = true;
            if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
                Log.i(LogTag.AUDIO, "next() --> 自动播放队列处于等待状态...");
            }
        } else {
            if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
                Log.i(LogTag.AUDIO, "next --> getStatus =" + list.get(index).getStatus());
            }
            if (list.get(index).getStatus() != 1) {
                if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
                    Log.i(LogTag.AUDIO, "next() --> 语音处于非未读状态, 跳过: " + list.get(index).getId());
                }
                currentVoice = list.get(index);
                next();
            } else {
                if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
                    Log.i(LogTag.AUDIO, "next() --> list.get(index).isDownLoaded() = " + list.get(index).isDownLoaded());
                }
                // An undownloaded unread voice holds the queue: the cursor stays before it, and a
                // later startExcuseNewVoiceMsg retries the same entry.
                if (list.get(index).isDownLoaded()) {
                    currentVoice = list.get(index);
                    playVoice(currentVoice);
                    waitingAutoPlay = false;
                } else {
                    waitingAutoPlay = true;
                }
            }
        }
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "next --> end=========================");
        }
    }

    /**
     * 接受消息的自动播放
     */
    public void startExcuseNewVoiceMsg(ChatVoiceBean bean) {
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "startExcuseNewVoiceMsg --> waitingAutoPlay =" + waitingAutoPlay);
        }
        // Acts only when the queue is idle; while a voice plays the flag is false, and afterPlay
        // reaches the new entry instead.
        if (waitingAutoPlay) {
            waitingAutoPlay = false;
            next();
        }
    }

    public void playById(String id) {
        // Plays the found bean without moving the auto-play cursor, so afterPlay's next()
        // continues from where auto-play was.
        ChatVoiceBean bean = ChatController.getInstance().findVoice(id, true);
        playVoice(bean);
    }

    /**
     * Refused while recording. Otherwise a missing file path is filled from GroupVoiceManager, the
     * bean becomes the manager's current voice, PLAY_START goes to listeners and the event cycle,
     * status 1 becomes 2, and the manager plays it with a PlayCallback that later leads to
     * afterPlay.
     */
    public void playVoice(@NonNull ChatVoiceBean bean) {
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "playVoice -->");
        }
        if (isRecording()) {
            if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                Log.d(LogTag.AUDIO, "当前正在录音, 禁止播放");
            }
            return;
        }
        if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
            Log.i(LogTag.AUDIO, "开始播放语音: " + bean);
        }
        if (bean.getFilePath() == null) {
            String voiceFilePath = GroupVoiceManager.getInstance().getVoiceFilePath(bean.getGroupid(), bean.getId());
            bean.setFilePath(voiceFilePath);
        }
        setCurrPlayVoice(bean);
        VoiceEventInfo info = new VoiceEventInfo();
        info.setChatVoice(bean);
        info.setEvent(VoiceEventType.PLAY_START);
        listeners.conveyEvent(info);
        sendEvent(R.id.event_group_voice_start_play);
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "playVoice -->bean.getStatus() --> " + bean.getStatus());
            Log.d(LogTag.AUDIO, "playVoice -->bean.getId() --> " + bean.getId());
        }
        // Marks an unread voice (1) as played (2) so next() skips it on later passes; other
        // statuses are left as they are.
        if (bean.getStatus() == 1) {
            bean.setStatus(2);
        }
        if (GroupUserController.getInstance().isGroupNaviActive()) {
            float volume = SettingsPreferences.barVolumePercent.get() * AUTO_PLAY_VOLUME_RATIO;
            TtsAudioUtil.setVolume(volume, volume);
        }
        VoiceRecordManager.VoiceRecordHolder.instance.playVoice(bean, new PlayCallback(this, bean));
        // Cleared after starting so a new-message call does not run next() over the voice now
        // playing.
        waitingAutoPlay = false;
    }

    /**
     * 播放语音动作结束后
     */
    void afterPlay(@NonNull ChatVoiceBean bean) {
        // The current voice is cleared before notifying, so listeners calling getCurrPlayVoice see
        // nothing playing.
        VoiceRecordManager.VoiceRecordHolder.instance.setVoiceBean(null);
        VoiceEventInfo info = new VoiceEventInfo();
        info.setChatVoice(bean);
        info.setEvent(VoiceEventType.PLAY_STOP);
        listeners.conveyEvent(info);
        sendEvent(R.id.event_group_voice_start_stop);
        if (GroupUserController.getInstance().isGroupNaviActive()) {
            TtsAudioUtil.setVolume(1f, 1f);
        }
        // next() is posted rather than called directly, so the following voice starts after this
        // callback returns, on the handler's thread.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    /**
     * stop play
     */
    public void stopPlay(boolean isStop) {
        // Only sets the manager's mute flag; pauseAutoPlay passes true to halt a playing voice.
        VoiceRecordManager.VoiceRecordHolder.instance.setMuted(isStop);
    }

    /**********************************
     * 麦克风相关接口
     ***********************************/

    /**
     * start voice record
     */
    public void startRecorder() {
        // Pausing first mutes any playing voice and puts it back in the queue; recordCallback
        // resumes auto-play when recording ends.
        pauseAutoPlay();
        VoiceRecordManager.VoiceRecordHolder.instance.startRecord(recordCallback);
        startTime = SystemClock.elapsedRealtime();
        // Reused if still present; each stop path sets it to null, so a fresh timer is usually
        // created.
        if (timer == null) {
            timer = new Timer();
        }
        lastActiveTime = SystemClock.elapsedRealtime();
        // Ticks every second from one second in, on the Timer's thread. For example, with the last
        // loud tick at 5 s, the 8 s tick sees exactly 3000 ms and continues, and the 9 s tick
        // stops the recording.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (SystemClock.elapsedRealtime() - startTime >= MAX_RECORD_MS) {
                    stopRecorder();
                    return;
                }
                if (VoiceRecordManager.VoiceRecordHolder.instance.getVolume() > VOICE_VOLUME_THRESHOLD) {
                    lastActiveTime = SystemClock.elapsedRealtime();
                } else if (SystemClock.elapsedRealtime() - lastActiveTime > SILENCE_TIMEOUT_MS) {
                    stopRecorder();
                }
            }
        }, 1000, 1000);
    }

    /**
     * stop voice record
     */
    public void stopRecorder() {
        stopRecorder(false);
    }

    /**
     * stop voice record
     */
    public void stopRecorder(boolean quit) {
        // The timer is cancelled here as well as in recordCallback; the null checks keep the
        // second cancel from running.
        VoiceRecordManager.VoiceRecordHolder.instance.stopRecord(quit);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Both outcomes cancel the timer, send event_group_stop_record_voice and resume auto-play;
     * only a finish can lead to an upload.
     */
    private VoiceRecorder.RecordListener recordCallback = new VoiceRecorder.RecordListener() {
        @Override
        public void onError(Throwable ex) {
            if (Log.isLoggable(LogTag.AUDIO, Log.WARN)) {
                Log.e(LogTag.AUDIO, ex.getMessage());
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            sendEvent(R.id.event_group_stop_record_voice);
            resumeAutoPlay();
        }

        /**
         * 录音完成: 音频文件 + 时长(毫秒)
         */
        @Override
        public void onFinish(final String file, int duration) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                Log.d(LogTag.AUDIO, "录音完成: %s, 时长: %d", file, duration);
            }
            sendEvent(R.id.event_group_stop_record_voice);
            resumeAutoPlay();
            // Clips under 1000 ms only show a toast and are not uploaded; 999 ms is rejected and
            // 1000 ms is uploaded.
            if (duration < 1000) {
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.record_to0_short));
                    }
                });
            } else {
                ChatVoiceBean voice = new ChatVoiceBean();
                // Id and uptime are both taken from System.currentTimeMillis(), read separately.
                voice.setId(String.valueOf(System.currentTimeMillis()));
                voice.setFilePath(file);
                // Integer division stores whole seconds, so 2999 ms becomes 2.
                voice.setTimelong(duration / 1000);
                voice.setUserid(LoginInfoManager.getInstance().getUserInfo().getUserId());
                // The photo is set only when user detail is loaded; otherwise it is left unset.
                if (UserInfoManager.getInstance().getUserDetail() != null) {
                    voice.setUserimg(UserInfoManager.getInstance().getUserDetail().getPhoto());
                }
                voice.setGroupid(ChatController.getInstance().getGroupId2());
                voice.setUptime(System.currentTimeMillis());
                ChatController.getInstance().uploadVoice(voice, false);
            }
        }
    };

    /********************
     * util
     ***************************/
    final void sendEvent(int eventId) {
        // Package-visible so PlayCallback sends the same event ids through the event manager's
        // cycle.
        EventManager.getInstance().sendToCycle(eventId);
    }

    private void setCurrPlayVoice(ChatVoiceBean bean) {
        VoiceRecordManager.VoiceRecordHolder.instance.setVoiceBean(bean);
    }
}
