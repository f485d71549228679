/*
 * Encodes recorded PCM into a file on its own Looper thread. Producers copy frames into a
 * synchronized pending list with addFrame; each onPeriodicNotification encodes one pending frame,
 * and MSG_FINISH drains the rest, flushes the encoder, closes the file, notifies the listener and
 * quits the looper. MSG_INIT sets up the native encoder and the first-frame flag that the next
 * encoded frame consumes. getHandler blocks until run has created the handler, so the thread must
 * be started before it is called.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SilkRecordThread extends Thread
        implements AudioRecord.OnRecordPositionUpdateListener {

    static final int MSG_FINISH = 1;
    static final int MSG_INIT = 2;

    private FileOutputStream outputStream;

    private byte[] encodeBuffer;

    /**
     * Static, so shared by every instance; MSG_INIT sets it and the first encoded frame clears it.
     */
    private static boolean firstFrame;
    private EncodeHandler handler;

    private CountDownLatch initLatch = new CountDownLatch(1);

    private Listener.SuccinctListener listener;

    private List<PcmFrame> pendingFrames = Collections.synchronizedList(new ArrayList<PcmFrame>());

    public SilkRecordThread(String outputPath, int encodeBufferSize) throws FileNotFoundException {
        outputStream = new FileOutputStream(outputPath);
        // Half the given size, so 2048 gives 1024 bytes; it holds both encoded frames and the
        // final flush.
        encodeBuffer = new byte[encodeBufferSize / 2];
    }

    private void finishEncoding() {
        // The encoder's remaining output is written before the file is closed and the native
        // encoder released.
        int length = SilkUtil.flushEncoder(encodeBuffer);
        if (length > 0) {
            try {
                outputStream.write(encodeBuffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SilkUtil.closeEncoder();

        // The listener is called only after the file has been closed.
        if (listener != null) {
            listener.onEvent();
        }
    }

    private int encodeNextFrame() {
        // Returns the frame's sample count, or 0 for an empty list; a frame added with length 0
        // also returns 0 and so ends the drain in MSG_FINISH.
        int len = 0;
        if (pendingFrames.size() > 0) {
            // Taking index 0 encodes frames in the order they were added.
            PcmFrame frame = pendingFrames.remove(0);

            short[] inputSamples = frame.getSamples();

            len = frame.getLength();

            int outputBytes = SilkUtil.encode(firstFrame, inputSamples, len, encodeBuffer);
            if (firstFrame) {
                firstFrame = false;
            }
            if (outputBytes > 0) {
                try {
                    outputStream.write(encodeBuffer, 0, outputBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return len;
    }

    public void addFrame(short[] frame, int len) {
        // PcmFrame stores a copy, so the caller may reuse its array for the next read.
        pendingFrames.add(new PcmFrame(frame, len));
    }

    public Handler getHandler() {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    public void setOutputPath(String outputPath) throws FileNotFoundException {
        this.outputStream = new FileOutputStream(outputPath);
    }

    public void setListener(Listener.SuccinctListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodeNextFrame();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new EncodeHandler(this);
        initLatch.countDown();
        Looper.loop();
    }

    private class PcmFrame {
        private short[] samples;
        private int length;

        public PcmFrame(short[] samples, int length) {
            this.samples = samples.clone();
            this.length = length;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }
    }

    private static class EncodeHandler extends Handler {

        /**
         * Held weakly, so the handler does not keep the thread object reachable on its own.
         */
        WeakReference<SilkRecordThread> recorderRef;

        EncodeHandler(SilkRecordThread recorder) {
            recorderRef = new WeakReference<SilkRecordThread>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    SilkRecordThread recordThread = recorderRef.get();

                    // Drain all queued frames before closing the encoder
                    int len;
                    do {
                        len = recordThread.encodeNextFrame();
                    } while (len > 0);

                    // Messages still queued on this handler are dropped before the encoder is
                    // closed and the looper quits.
                    removeCallbacksAndMessages(null);

                    recordThread.finishEncoding();

                    // Ends Looper.loop, so run returns and this thread takes no further messages.
                    getLooper().quit();
                    break;
                case MSG_INIT:
                    firstFrame = true;

                    // Apart from the sample rate and constant bit rate, the builder defaults
                    // apply: 24000 Hz maximum internal rate, 20 percent loss, 25000 bit/s,
                    // complexity 0, two channels, DTX and FEC off.
                    SilkEncodeOptions options = new SilkEncodeOptions.Builder()
                            .setSampleRate(SilkUtil.SAMPLE_RATE)
                            .setCbr(true)
                            .build();
                    SilkUtil.initEncoder(2, options.getSampleRate(), options.getMaxInternalSampleRate(), options.getPacketLossPercent(),
                            options.getBitRate(), options.getComplexity(), options.getChannels(),
                            options.getDtx(), options.getInbandFec(),
                            options.getCbr());

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
