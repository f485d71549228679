package com.ellaza.android.util.audio.silk;

/**
 * This class describes the encoder options passed to the SILK encoder.
 * Instances of this class can be created through the {@link SilkEncodeOptions.Builder}
 * class.
 */
public class SilkEncodeOptions {
    /**
     * Package-private ints. Boolean options are stored as 1 or 0 because SilkUtil.initEncoder
     * takes int flags.
     */
    int sampleRate;
    int maxInternalSampleRate;
    int packetLossPercent;
    int bitRate;
    int complexity;
    int channels;
    int useDtx;
    int useInbandFec;
    int useCbr;


    /**
     * See {@link Builder#setSampleRate(int)}
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * See {@link Builder#setChannels(int)}
     */
    public int getChannels() {
        return channels;
    }

    /**
     * See {@link Builder#setInbandFec(boolean)}
     */
    public int getInbandFec() {
        return useInbandFec;
    }

    /**
     * See {@link Builder#setDtx(boolean)}
     */
    public int getDtx() {
        return useDtx;
    }

    /**
     * See {@link Builder#setMaxInternalSampleRate(int)}
     */
    public int getMaxInternalSampleRate() {
        return maxInternalSampleRate;
    }


    /**
     * See {@link Builder#setComplexity(int)}
     */
    public int getComplexity() {
        return complexity;
    }


    /**
     * See {@link Builder#setPacketLossPercent(int)}
     */
    public int getPacketLossPercent() {
        return packetLossPercent;
    }


    /**
     * See {@link Builder#setCbr(boolean)}
     */
    public int getCbr() {
        return useCbr;
    }


    /**
     * See {@link Builder#setBitRate(int)}
     */
    public int getBitRate() {
        return bitRate;
    }


    /**
     * Values are stored exactly as given, with no range checks.
     */
    public SilkEncodeOptions(int sampleRate, int maxInternalSampleRate, int packetLossPercent, int bitRate, int complexity, int channels, int dtx, int inbandFec, int cbr) {
        this.sampleRate = sampleRate;
        this.maxInternalSampleRate = maxInternalSampleRate;
        this.packetLossPercent = packetLossPercent;
        this.bitRate = bitRate;
        this.complexity = complexity;
        this.channels = channels;
        this.useDtx = dtx;
        this.useInbandFec = inbandFec;
        this.useCbr = cbr;
    }

    /**
     * Defaults are 24000 Hz for both sample rate and max internal rate, 20% expected loss, 25000
     * bit/s, complexity 0 and 2 channels. DTX, inband FEC and CBR are off.
     */
    public static class Builder {
        int sampleRate = 24000;
        int maxInternalSampleRate = 24000;
        int packetLossPercent = 20;
        int bitRate = 25000;
        int complexity = 0;
        /**
         * Callers that never call setChannels get 2 channels.
         */
        int channels = 2;
        int useDtx = 0;
        int useInbandFec = 0;
        int useCbr = 0;

        /**
         * Copies the current values, so later setter calls do not change an instance already
         * built. The builder can be reused.
         */
        public SilkEncodeOptions build() {
            return new SilkEncodeOptions(sampleRate, maxInternalSampleRate, packetLossPercent, bitRate, complexity, channels, useDtx, useInbandFec, useCbr);
        }


        /**
         * Sets the sampling rate of the input signal (in Hz).
         *
         * @param sampleRate The sample rate.
         */
        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }


        /**
         * Sets the number of channels of the input signal.
         *
         * @param channels The channels.
         */
        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }


        /**
         * Sets the encoder's inband FEC setting.
         *
         * @param inbandFec The new configuration.
         */
        public Builder setInbandFec(boolean inbandFec) {
            // true becomes 1 and false becomes 0, matching the int flags the native encoder takes.
            useInbandFec = inbandFec ? 1 : 0;
            return this;
        }


        /**
         * Sets the encoder's discontinuous transmission setting.
         *
         * @param dtx The new configuration.
         */
        public Builder setDtx(boolean dtx) {
            useDtx = dtx ? 1 : 0;
            return this;
        }


        /**
         * Sets the encoder's maximum internal sample rate.
         *
         * @param sampleRate The max internal sample rate.
         */
        public Builder setMaxInternalSampleRate(int sampleRate) {
            this.maxInternalSampleRate = sampleRate;
            return this;
        }


        /**
         * Sets the encoder's complexity setting.
         *
         * @param complexity The new complexity value.
         */
        public Builder setComplexity(int complexity) {
            this.complexity = complexity;
            return this;
        }


        /**
         * Sets the encoder's expected packet loss percentage.
         *
         * @param lossPercent The new packet loss percentage.
         */
        public Builder setPacketLossPercent(int lossPercent) {
            this.packetLossPercent = lossPercent;
            return this;
        }


        /**
         * Sets the encoder's constant bit-rate setting.
         *
         * @param cbr The new configuration.
         */
        public Builder setCbr(boolean cbr) {
            useCbr = cbr ? 1 : 0;
            return this;
        }


        /**
         * Sets the encoder's bit-rate in bits/second units.
         *
         * @param bitRate The new output bitrate.
         */
        public Builder setBitRate(int bitRate) {
            // Every setter returns this so calls can be chained. None of them validate their
            // input.
            this.bitRate = bitRate;
            return this;
        }
    }
}
