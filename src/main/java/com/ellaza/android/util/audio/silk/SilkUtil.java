/*
 * Binds Java to the native codec library: static methods set up, run, flush and close the decoder
 * and encoder, and SAMPLE_RATE gives the rate the play and record classes in this package use.
 */
package com.ellaza.android.util.audio.silk;

import com.ellaza.android.util.audio.SampleRates;

public class SilkUtil {
    static {
        // Loaded in the static initializer, so a missing library makes the first use of any member
        // of this class throw.
        System.loadLibrary("silk_codec");
    }

    /**
     * Chosen once when the class initializes.
     */
    protected static final int SAMPLE_RATE = SampleRates.findSampleRate();

    protected static final int CHANNEL_IN_CONFIG = 16;
    protected static final int CHANNEL_OUT_CONFIG = 4;
    protected static final int AUDIO_ENCODING = 2;

    protected static final int RECORD_CHANNELS = 1;
    protected static final int PLAY_CHANNELS = 1;
    protected static final int BYTES_PER_SAMPLE = 2;

    public native String getVersion();
    public native static int decode(boolean firstTime, byte[] buffer, int len, short[] out);
    public native static int encode(boolean firstTime, short[] in, int len, byte[] buffer);
    public native static int flushEncoder(byte[] buffer);
    public native static int initDecoder(int sampleRate, boolean useFec);
    public native static void closeDecoder();
    public native static int initEncoder(int mode, int sampleRate, int maxInternalSampleRate, int packetLossPercent, int bitRate,
                                          int complexity, int channels, int useDtx, int useInbandFec, int useCbr);
    public native static void closeEncoder();
    public native static String getErrorMsgByCode(int code);
}
