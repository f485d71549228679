/*
 * Plays one buffer of 16-bit PCM audio at 8000 Hz through an AudioTrack and tells a listener,
 * shortly after the sound should have ended, that playback is done. startAudioTrack builds the
 * track, writes the whole buffer, sets a marker three quarters of the way into it and starts
 * playback. When the marker fires, the time taken so far is used to estimate the remaining
 * quarter, and a Handler posts the completion callback after that delay. stopAudioTrack cancels
 * any pending callback and releases the track, so a stopped sound does not report completion.
 */
package cn.com.mirarex.android.navidog.navi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * 音频播放器
 * @category 使用方法:
 * // 创建实例类
 * PlaySound playSound = new PlaySound();
 * // 设置PlayerListener监听
 * playSound.setPlaySoundListener(new PlaySoundListener() {
 *		// 播放完成后调用
 *		public void onCompleteListener(PlaySound m){
 *		}
 *	});
 * // 启动音频
 * playSound.startAudioTrack(byte[], int);
 * // 停止音频播放
 * playSound.stopAudioTrack();
 */
public class PlaySound {
    /**
     * Set by startAudioTrack and cleared by stopAudioTrack.
     */
    private AudioTrack at = null;

    // 缓冲播放的时间
    private static long startTime = 0;

    // 用于延迟通知播放完成
    private Handler playSoundHandler = new Handler();

    /**
     * Reads listener when it runs, so a listener set after playback starts is still called; it
     * runs on the thread that constructed this object, since the Handler was created there.
     */
    private Runnable playRunnable = new Runnable(){
        @Override
        public void run() {
            if(listener != null){
                listener.onCompleteListener(PlaySound.this);
            }
        }
    };

    // 音频播放完成后会调用的回调函数
    public interface PlaySoundListener{
        void onCompleteListener(PlaySound m);
    }
    private PlaySoundListener listener=null;

    // 到达标记位置后，延迟一段时间再通知播放完成
    private void playStart() {
        // Example: the marker is reached 750 ms after start, which covers three quarters of the
        // audio, so the last quarter needs about 750 / 3 = 250 ms, and that is the delay used.
        long post = startTime / 3;
        playSoundHandler.postDelayed(playRunnable, post);
    }

    public void startAudioTrack(byte[] buffer, int size){
        /*
         * 使用AudioTrack类播放音频，参数说明：
         * streamType：即对应的AudioManager中的音频流类型。
         * sampleRateInHz：采样率。
         * channelConfig：声道配置。
         * audioFormat：音频格式，指定每次调用写入的采样数据是8位（ENCODING_PCM_8BIT）还是16位（ENCODING_PCM_16BIT）。
         * bufferSizeInBytes：AudioTrack内部的音频缓冲区的大小（以字节为单位）。
         * mode：数据加载模式（MODE_STREAM、MODE_STATIC）。
         * */
        at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_OUT_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, size,
                AudioTrack.MODE_STREAM);
        at.flush();
        // The whole buffer is written before play. The marker set next is size / 2 * 3 / 4:
        // halving turns bytes into 16-bit samples and the rest takes three quarters of them, so
        // size 16000 gives a marker at frame 6000.
        at.write(buffer, 0, buffer.length);
        // set notification marker position: the frame number
        at.setNotificationMarkerPosition(size / 2 * 3 / 4);
        at.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener(){
            @Override
            public void onMarkerReached(AudioTrack arg0) {
                // Turns the stored start time into the milliseconds elapsed up to the marker; this
                // relies on startTime having been set just before play.
                startTime = System.currentTimeMillis() - startTime;
                playStart();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });
        // Taken after setup and just before play, so the time measured at the marker covers
        // playback and not track creation.
        startTime = System.currentTimeMillis();
        at.setStereoVolume(at.getMaxVolume(), at.getMaxVolume());
        at.play();
    }

    public void stopAudioTrack() {
        // Removed first so a completion notice already queued from the marker cannot fire after
        // playback was stopped.
        playSoundHandler.removeCallbacks(playRunnable);
        if (at != null) {
            // 设置左右声道的大小为最小
            at.setStereoVolume(at.getMinVolume(), at.getMinVolume());
            // 暂停播放
            at.pause();
            // 终止Audio，释放掉内存中的音频数据和设置项
            at.stop();
            // 释放掉在系统在AudioTrack构造时占用的资源，并释放掉java层持有的对象
            at.release();
            // Cleared so a second stop call skips the release.
            at = null;
        }
    }

    /**
     * May be null, and the completion runnable then does nothing.
     */
    public void setPlaySoundListener(PlaySoundListener listener){
        this.listener=listener;
    }
}
