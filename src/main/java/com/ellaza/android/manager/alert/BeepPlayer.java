/*
 * Plays a short bundled beep and/or a brief vibration as an alert, each switched on by its own
 * flag. BeepPlayer prepares one MediaPlayer in advance and reuses it for every alert, rewinding
 * after each play and rebuilding it if the media server dies. The player is only built by
 * ensurePlayer while sound is enabled, so enable sound before calling it.
 */
package com.ellaza.android.manager.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.Closeable;
import java.io.IOException;

public class BeepPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    public static final int MODE_ALERT = 0x01;

    /**
     * 提示音音量
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * 震动时长
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 是否启动音频
     */
    private boolean soundEnabled;

    /**
     * 是否启动震动
     */
    private boolean vibrateEnabled;

    /**
     * 音频播放器
     */
    private MediaPlayer player = null;



    public BeepPlayer() {
        // soundEnabled starts false, so this call creates no player; a later ensurePlayer after
        // setSoundEnabled(true) is needed before sound can play.
        ensurePlayer();
    }

    /**
     * Returns a prepared player, or null after releasing it if the resource cannot be loaded or
     * prepared.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed once setDataSource has used it.
                file.close();
            }
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            mediaPlayer.release();
            return null;
        }
    }

    /**
     * 播放提示音
     */
    @SuppressLint("MissingPermission")
    public synchronized void playAlert() {
        if (soundEnabled && player != null) {
            // If the player is missing, the vibration below still runs.
            player.start();
        }

        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) GlobalUtil.getMainActivity().getSystemService(
                    Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 启动或停用声音
     */
    public void setSoundEnabled(boolean b) {
        soundEnabled = b;
    }

    /**
     * 启动或停用震动
     */
    public void setVibrateEnabled(boolean b) {
        vibrateEnabled = b;
    }

    public synchronized void ensurePlayer() {
        if (soundEnabled && player == null) {
            // Lets the hardware volume keys adjust the same music stream the beep plays on.
            GlobalUtil.getMainActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            player = createPlayer(GlobalUtil.getMainActivity());
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinding here lets the next start replay the beep from the beginning.
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // the media server died: recreate the player
            mp.release();
            player = null;
            // Rebuilds the player only while sound is still enabled.
            ensurePlayer();
        }
        // Returning true marks the error as handled, so the completion listener is not called.
        return true;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }
}
