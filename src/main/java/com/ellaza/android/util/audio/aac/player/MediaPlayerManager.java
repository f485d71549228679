/*
 * Extends MediaPlayer to keep a Status value the platform class does not expose, set after each
 * state-changing call succeeds. Each override calls the superclass first, so a call that throws
 * leaves the recorded status unchanged. It registers itself as the real completion listener and
 * forwards to the listener given to setOnCompletionListener.
 */
package com.ellaza.android.util.audio.aac.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 对系统的MediaPlayer进行简单包装，以帮助管理其播放状态
 */
public class MediaPlayerManager extends MediaPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * 标识播放状态
     */
    public enum Status {
        IDLE,           // 闲置状态, 此时未开始准备
        INITIALIZED,    // 已指定数据源, 准备开始
        STARTED,        // 正在进行播放
        PAUSED,         // 暂停播放
        STOPPED,        // 停止播放
        COMPLETED       // 播放完成
    }

    private MediaPlayerManager.Status status = MediaPlayerManager.Status.IDLE;
    private OnCompletionListener completionListener;

    public MediaPlayerManager() {
        // Registered through super so the override below cannot displace it; outside listeners are
        // only stored and called from onCompletion.
        super.setOnCompletionListener(this);
    }

    public MediaPlayerManager.Status getStatus() {
        return status;
    }

    public boolean isCompleted() {
        return status == MediaPlayerManager.Status.COMPLETED;
    }

    /**
     * Changes only the recorded value; the underlying player is not touched.
     */
    public void setStatus(MediaPlayerManager.Status status) {
        this.status = status;
    }

    /**
     * 此处的onCompletion回调会在音频播放完成后执行
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Recorded before forwarding, so the forwarded listener already sees COMPLETED from
        // getStatus.
        status = MediaPlayerManager.Status.COMPLETED;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        status = MediaPlayerManager.Status.PAUSED;
    }

    @Override
    public void reset() {
        super.reset();
        status = MediaPlayerManager.Status.IDLE;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        // No prepared status exists; the value stays INITIALIZED through prepareAsync until start
        // sets STARTED.
        status = MediaPlayerManager.Status.INITIALIZED;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void start() {
        super.start();
        status = MediaPlayerManager.Status.STARTED;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        status = MediaPlayerManager.Status.STOPPED;
    }

}
