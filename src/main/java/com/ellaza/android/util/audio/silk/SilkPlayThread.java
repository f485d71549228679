/*
 * Runs a Looper thread at urgent audio priority that decodes an encoded file chunk by chunk and
 * writes the PCM into a shared AudioTrack. startDecode blocks until the thread's handler exists
 * and then posts a decode request; stopDecode and the end of each decode go through stopPlayback,
 * which sets the volatile stopped flag the decode loop polls. Each request carries the
 * stopRequests count from when it was posted, so a request overtaken by a flushing stop leaves its
 * loop before decoding anything. Closing the decoder and stream and calling onStart happen on the
 * looper when MSG_CLOSE arrives.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioEncoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class SilkPlayThread extends Thread implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final static int MSG_CLOSE = 1;
    public final static int MSG_DECODE = 2;

    private AudioTrack audioTrack;

    private CountDownLatch readyLatch;

    private byte[] encodedBuffer;
    private short[] pcmBuffer;

    /**
     * Starts true, so the first stopPlayback only counts; the looper clears it when a decode
     * begins, and stopPlayback sets it again.
     */
    private volatile boolean stopped = true;

    /**
     * Counts flushing stop requests, so a decode that was queued before a later stop is skipped.
     */
    private volatile int stopRequests;

    private DecodeHandler handler;


    /**
     * bufferSize sizes the encoded read buffer in bytes and pcmBufferSize the decoded sample array
     * in shorts.
     */
    public SilkPlayThread(AudioTrack audioTrack, int bufferSize, int pcmBufferSize) {
        this.audioTrack = audioTrack;
        this.encodedBuffer = new byte[bufferSize];
        this.pcmBuffer = new short[pcmBufferSize];
        this.readyLatch = new CountDownLatch(1);

    }

    /**
     * needFlush pauses the track and drops queued PCM, so an interrupted stream goes silent at
     * once. A natural end passes false and stops the track, which lets the buffered tail play.
     */
    private synchronized void stopPlayback(boolean needFlush) {
        // Counted even when nothing is playing, so a decode that is queued but not yet started is
        // still invalidated.
        if (needFlush) stopRequests++;
        // Only the first stop after a decode begins passes this check, so exactly one MSG_CLOSE is
        // queued per decode.
        if (stopped) return;

        stopped = true;

        if (needFlush) {
            audioTrack.pause();
            audioTrack.flush();
        } else {
            audioTrack.stop();
        }

        Message.obtain(handler, MSG_CLOSE).sendToTarget();
    }

    public void startDecode(@NonNull FileInputStream in, AudioEncoder.EncodingListener listener) {
        stopPlayback(true);

        // Wait until the looper thread has created its handler
        try {
            // The thread must already be started, because only run counts this latch down.
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Message.obtain(handler, MSG_DECODE, stopRequests, 0, new DecodeRequest(in, listener)).sendToTarget();
    }

    public void stopDecode() {
        stopPlayback(true);
        handler.setListener(null);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        Looper.prepare();
        handler = new DecodeHandler();
        // Released only after the handler is assigned, so a caller leaving await sees it.
        readyLatch.countDown();
        Looper.loop();
    }

    @Override
    public void onMarkerReached(AudioTrack track) {

    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {

    }

    private class DecodeRequest {
        FileInputStream stream;
        AudioEncoder.EncodingListener listener;

        DecodeRequest(FileInputStream stream, AudioEncoder.EncodingListener listener) {
            this.stream = stream;
            this.listener = listener;
        }
    }

    private class DecodeHandler extends Handler {
        private AudioEncoder.EncodingListener listener;
        private FileInputStream stream;

        private boolean firstTime;

        private void setListener(AudioEncoder.EncodingListener listener) {
            this.listener = listener;
        }

        private boolean decodeChunk() throws IOException {
            int read = stream.read(encodedBuffer);
            int len = SilkUtil.decode(firstTime, encodedBuffer, read,
                    pcmBuffer);
            // Only the first chunk after each decode request passes true to the decoder.
            firstTime = false;
            if (len > 0) {
                // In stream mode this write blocks while the track's buffer is full, which paces
                // decoding to playback.
                audioTrack.write(pcmBuffer, 0, len);
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE:
                    // The native decoder and the request's stream are released on the same thread
                    // that used them.
                    SilkUtil.closeDecoder();

                    if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                        Log.d(LogTag.AUDIO, "\u56de\u6536\u89e3\u7801\u5668...");
                    }

                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                case MSG_DECODE:
                    // Initialized per request and paired with the closeDecoder that the
                    // stopPlayback call below leads to.
                    SilkUtil.initDecoder(SilkUtil.SAMPLE_RATE, true);

                    DecodeRequest request = (DecodeRequest) msg.obj;
                    listener = request.listener;
                    stream = request.stream;

                    stopped = false;
                    firstTime = true;
                    audioTrack.play();

                    if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                        Log.d(LogTag.AUDIO, "\u5f00\u59cb\u89e3\u7801\u5de5\u4f5c...");
                    }

                    try {
                        // For example, a request posted with arg1 3 followed by a stopDecode
                        // before it runs finds stopRequests at 4 and skips decoding, even though
                        // stopped was just cleared above.
                        while (!stopped && msg.arg1 == stopRequests) {
                            if (!decodeChunk()) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                        Log.d(LogTag.AUDIO, "\u89e3\u7801\u505c\u6b62...");
                    }

                    // After a flush this returns at once; on a natural end it stops the track so
                    // the buffered tail plays, and queues MSG_CLOSE.
                    stopPlayback(false);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
