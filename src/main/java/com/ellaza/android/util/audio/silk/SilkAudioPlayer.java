/*
 * Plays a file of encoded audio by streaming decoded PCM into a mono 16-bit AudioTrack, while a
 * SilkPlayThread does the reading and decoding. startEncoding opens the file, lets initTrack build
 * the track and thread on demand, starts the track and hands the stream and listener to the
 * thread. setEnabled interrupts the current decode, and release stops the thread and frees the
 * track so both are built again on the next start.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioEncoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SilkAudioPlayer implements AudioEncoder {

    private static class InstanceHolder {
        private static SilkAudioPlayer INSTANCE = new SilkAudioPlayer();
    }

    public static AudioEncoder getInstance() {
        return SilkAudioPlayer.InstanceHolder.INSTANCE;
    }

    private SilkPlayThread decodeThread;
    private EncodingListener listener;

    private AudioTrack audioTrack = null;

    private boolean playing = false;

    private int bufferSize;
    private int bufferUnit;

    /**
     * Returns false after reporting to the listener when the track cannot be built; an existing
     * initialized track is kept, and the thread is only created when none exists.
     */
    private boolean initTrack() {
        if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            int trackSampleRate = SilkUtil.SAMPLE_RATE;

            // Evaluates to 128 bytes, the size of each encoded read on the decode thread.
            bufferUnit = 1 * 2 * 64;

            try {
                bufferSize = AudioTrack.getMinBufferSize(trackSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

                // Grow the buffer until it holds at least 60 units
                while (bufferSize < bufferUnit * 60) {
                    // For example a minimum of 3840 bytes doubles once to 7680 and stops, since
                    // 7680 equals 60 units of 128.
                    bufferSize = bufferSize * 2;
                }

                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, trackSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

                // The constructor can leave the track uninitialized without throwing, so the state
                // is checked here.
                if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    if (listener != null) {
                        listener.onError(new Throwable("\u64ad\u653e\u5668\u521d\u59cb\u5316\u9519\u8bef..."));
                    }
                    return false;
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
                return false;
            }
        }

        if (decodeThread == null) {
            // Created on first use and again after release, with a 128-byte read buffer and a PCM
            // array of bufferSize shorts.
            decodeThread = new SilkPlayThread(audioTrack, bufferUnit, bufferSize);
            decodeThread.start();
        }

        return true;
    }

    @Override
    public synchronized void startEncoding(String source, EncodingListener listener) {
        this.listener = listener;
        FileInputStream in = null;
        try {
            in = new FileInputStream(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(e);
            }
            return;
        }

        if (!initTrack()) {
            return;
        }

        audioTrack.play();
        // startDecode first flushes any decode still running, then queues this file; the flag is
        // set without waiting for decoding to begin.
        decodeThread.startDecode(in, listener);
        playing = true;
    }

    @Override
    public boolean isEncoding() {
        // Uses the track's play state rather than the playing field, so it turns false once the
        // thread stops the track at the end of a file.
        return audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (decodeThread != null) {
            // stopDecode also clears the thread's listener; onStart below is sent by this method
            // itself when enabled is true, and enabled false reports nothing.
            decodeThread.stopDecode();
        }

        playing = false;

        if (enabled) {
            if (listener != null) {
                listener.onStart();
            }
        }

        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "\u64ad\u653e\u505c\u6b62");
        }
    }

    @Override
    public void release() {
        if (decodeThread != null) {
            // The decode thread is bound to the track being released, so a new one is created with the next track.
            decodeThread.stopDecode();
            decodeThread = null;
        }
        if (audioTrack != null) {
            // stop is only called on a track that is not already stopped, before it is released.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
            playing = false;
        }
    }
}
