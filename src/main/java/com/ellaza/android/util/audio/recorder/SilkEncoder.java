package com.ellaza.android.util.audio.recorder;

import com.ellaza.android.util.audio.silk.SilkEncodeOptions;
import com.ellaza.android.util.audio.silk.SilkUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes 16-bit PCM to SILK through SilkUtil, one frame per call; there is one native encoder, so
 * this is a single instance.
 */
public class SilkEncoder {
	private static final SilkEncoder INSTANCE = new SilkEncoder();

	private int sampleRate;
	private boolean prepared;

	private SilkEncoder() {
	}

	public static SilkEncoder getInstance() {
		return INSTANCE;
	}

	/**
	 * @param bitsPerSample <br>only 16-bit samples are supported<br>
	 */
	public void prepare(int sampleRate, int channels, int bitsPerSample) {
		this.sampleRate = sampleRate;
	}

	public void start() {
		SilkEncodeOptions options = new SilkEncodeOptions.Builder().setSampleRate(sampleRate).setCbr(true).build();
		SilkUtil.initEncoder(2, options.getSampleRate(), options.getMaxInternalSampleRate(),
				options.getPacketLossPercent(), options.getBitRate(), options.getComplexity(), options.getChannels(),
				options.getDtx(), options.getInbandFec(), options.getCbr());
		prepared = true;
	}

	/**
	 * Encodes len bytes of little-endian 16-bit PCM from data and writes the result to output.
	 */
	public void encode(boolean firstFrame, byte[] data, int len, byte[] buffer, OutputStream output) {
		if (!prepared) {
			return;
		}
		short[] samples = new short[len / 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		int outputBytes = SilkUtil.encode(firstFrame, samples, samples.length, buffer);
		if (outputBytes > 0) {
			try {
				output.write(buffer, 0, outputBytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (prepared) {
			SilkUtil.closeEncoder();
			prepared = false;
		}
	}
}
