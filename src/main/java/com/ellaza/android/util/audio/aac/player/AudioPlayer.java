/*
 * Plays an audio file path through one shared MediaPlayerManager, behind the AudioEncoder
 * interface. startEncoding resets a lazily created player, sets the source and prepares it
 * asynchronously, and onPrepared then starts playback, so playback begins in a callback rather
 * than in startEncoding. The latest listener is kept in a field and gets start, finish and error
 * events from setEnabled, onCompletion, onError and an IOException from setDataSource. release
 * frees the player, and the next startEncoding builds a new one through createPlayer.
 */
package com.ellaza.android.util.audio.aac.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioEncoder;

import java.io.IOException;

public class AudioPlayer implements AudioEncoder, MediaPlayer.OnCompletionListener
        , MediaPlayer.OnPreparedListener
        , MediaPlayer.OnBufferingUpdateListener
        , MediaPlayer.OnErrorListener {

    private static final String TAG = "AudioPlayer";

    /**
     * Null before the first startEncoding or createPlayer and after release; getStatus reports
     * STOPPED for null, which keeps pausePlayback and resumePlayback away from it.
     */
    private MediaPlayerManager player;

    private EncodingListener listener;

    private static class InstanceHolder {
        private static AudioPlayer INSTANCE = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void startPlayback() {
        player.start();
    }

    /**
     * 开始播放指定音频.
     * @param source 数据来源, 音频文件路径
     * @param listener 监听器
     */
    @Override
    public void startEncoding(String source, @Nullable EncodingListener listener) {
        // The listener is replaced before the null check, so even a call with no source swaps it.
        this.listener = listener;
        if (source == null) {
            Log.d(LogTag.AUDIO, "\u6ca1\u6709\u53ef\u7528\u8d44\u6e90");
            return;
        }
        if (player == null) {
            createPlayer();
        }

        // Reset returns the player to its idle state, where setDataSource is accepted even if an
        // earlier clip is still playing or has completed.
        player.reset();

        try {
            player.setDataSource(source);
            // Errors during preparation arrive through onError, not through this catch.
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "\u8be5\u8d44\u6e90\u65e0\u6cd5\u64ad\u653e");
            if (this.listener != null) {
                this.listener.onError(e);
                if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                    Log.d(LogTag.AUDIO, "AudioPlayer --> onError " );
                }
            }
        }
    }

    @Override
    public boolean isEncoding() {
        return player == null ? false : player.isPlaying();
    }


    @Override
    public void setEnabled(boolean enabled) {
        if (player != null) {
            player.stop();
        }

        if (listener != null) {
            if (enabled) {
                listener.onStart();
            } else {
                listener.onFinish();
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public MediaPlayerManager.Status getStatus() {
        return player != null ? player.getStatus() : MediaPlayerManager.Status.STOPPED;
    }


    public void createPlayer() {
        // This object takes all four callbacks; completion passes first through
        // MediaPlayerManager's own listener, which records COMPLETED before forwarding here.
        player = new MediaPlayerManager();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
    }


    public void pausePlayback() {
        // Only a STARTED player is paused, so calls while preparing, stopped or completed do
        // nothing.
        if (getStatus() == MediaPlayerManager.Status.STARTED) {
            player.pause();
        }
    }


    public void resumePlayback() {
        // Only a PAUSED player resumes; a completed clip is not restarted here.
        if (getStatus() == MediaPlayerManager.Status.PAUSED) {
            startPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 通知控制实体播放完成
        if (listener != null) {
            if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                Log.d(LogTag.AUDIO, "AudioPlayer --> onPlayStop " );
            }
            // A natural end is reported through onStart, and no onFinish is sent here.
            listener.onStart();
        }
        Log.d(LogTag.AUDIO, "MediaPlayer onCompletion");

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 此回调用于网络缓冲, 暂时用不上
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(new Exception("mediaplayer\u64ad\u653e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38"));
            if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                Log.d(LogTag.AUDIO, "AudioPlayer --> onError " );
            }
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(LogTag.AUDIO, "MediaPlayer onPrepared");
        startPlayback();
    }

    /**
     * 释放播放资源
     */
    @Override
    public void release() {
        if (player == null) return;
        Log.d(LogTag.AUDIO, "release");
        player.release();
        // Clearing the field makes the next startEncoding create a fresh player rather than use
        // the released one.
        player = null;
    }
}
