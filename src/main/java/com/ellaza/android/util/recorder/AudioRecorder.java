/*
 * Records microphone audio as AAC through one shared MediaRecorder behind the VoiceRecorder
 * interface. startRecord configures and starts the recorder and stamps the start time; stopRecord
 * stops and resets it, stores the elapsed milliseconds and reports the path and duration to the
 * listener. The state field gates the calls: a start while not idle is rejected with an error, and
 * a stop does nothing unless recording. release frees the MediaRecorder, and the next start
 * creates a new one.
 */
package com.ellaza.android.util.recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.ellaza.android.util.audio.SampleRates;
import com.ellaza.android.util.audio.VoiceRecorder;

import java.io.IOException;

public class AudioRecorder implements VoiceRecorder {

    private static final String TAG = "RecordingService";

    /**
     * isRecording only tests for idle, so preparing counts as recording.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_PREPARING = 0;

    private static final int STATE_RECORDING = 1;

    private int state = STATE_IDLE;


    private MediaRecorder recorder = null;

    private long startTime;
    private int duration;
    private RecordListener listener;
    private String outputPath;

    private static class InstanceHolder {
        private static AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static VoiceRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void prepareRecorder() {
        state = STATE_PREPARING;
        // Kept across recordings after reset and only rebuilt after release.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // MediaRecorder requires the source before the output format and the encoder after it, so
        // this order matters.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(SampleRates.findSampleRate());
    }

    @Override
    public int getVolume() {
        // Scale the peak amplitude to a decibel-like value
        int value = recorder.getMaxAmplitude() / 600;
        // For example 6000 gives 10 and then 20; 32767 gives 54 and then 34; any amplitude below
        // 1200 gives 0.
        if (value > 1)
            value = (int) (20 * Math.log10(value));
        else
            value = 0;
        return value;
    }

    @Override
    public boolean isRecording() {
        return state != STATE_IDLE;
    }

    @Override
    public void startRecord(String outputPath) {
        if (state != STATE_IDLE) {
            if (listener != null) {
                listener.onError(new Throwable("\u6b63\u5728\u5f55\u5236\u4e2d, \u7981\u6b62\u65b0\u5f00\u542f\u5f55\u97f3"));
            }
            return;
        }

        prepareRecorder();

        this.outputPath = outputPath;
        recorder.setOutputFile(outputPath);

        try {
            recorder.prepare();
            recorder.start();
            state = STATE_RECORDING;
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            // Reset returns the recorder to its initial state so the next startRecord can
            // configure it again.
            recorder.reset();
            state = STATE_IDLE;
            if (listener != null) {
                listener.onError(new Throwable("\u5f55\u5236\u4e2d\u51fa\u73b0\u9519\u8bef"));
            }
        }
    }

    @Override
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public int getDuration() {
        if (state == STATE_RECORDING) {
            // Live elapsed milliseconds while recording; otherwise the duration stored by the last
            // successful stop.
            return (int) (SystemClock.elapsedRealtime() - startTime);
        } else {
            return duration;
        }
    }

    @Override
    public void release() {
        if (recorder == null) {
            return;
        }
        if (state == STATE_RECORDING) {
            // stop is only called when recording has actually started.
            recorder.stop();
        }
        recorder.release();
        recorder = null;
        state = STATE_IDLE;
    }

    @Override
    public void stopRecord() {
        if (state == STATE_RECORDING) {
            boolean finished = false;
            try {
                recorder.stop();
                recorder.reset();
                if (startTime != 0) {
                    duration = (int) (SystemClock.elapsedRealtime() - startTime);
                }
                finished = true;
            } catch (Exception e) {
                if (listener != null) {
                    state = STATE_IDLE;
                    listener.onError(e);
                }
            } finally {
                // Whether stop succeeded or threw, the recorder is reset and the state returns to
                // idle.
                state = STATE_IDLE;
                recorder.reset();
            }
            if (finished && listener != null) {
                state = STATE_IDLE;

                // With the state idle, getDuration returns the duration stored just above.
                listener.onFinish(outputPath, getDuration());
            }
        }
    }
}
