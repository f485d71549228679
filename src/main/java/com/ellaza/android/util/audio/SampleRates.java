/*
 * Picks the recording sample rate. A nonzero stored setting wins. Otherwise, the first candidate
 * that AudioRecord accepts for 16-bit PCM is saved to the setting and returned.
 */
package com.ellaza.android.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.ellaza.android.config.GroupRouteSettings;

/**
 * @Description: 采样率有效性检测器
 *          </p>
 */
public class SampleRates {
	private final static int[] SAMPLE_RATES =
	{ 8000, 24000, 44100, 16000, 32000, 47250, 48000 };

	public static int findSampleRate() {
		int sampleRate = GroupRouteSettings.supportSamplingRate.get();
		if (sampleRate != 0) {
			return sampleRate;
		}
		// Candidates are tried in array order, so if 8000 is accepted it is chosen even when
		// higher rates would work.
		for (int rate : SAMPLE_RATES) {
			try {
				int bufferSize =
						AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT,
								AudioFormat.ENCODING_PCM_16BIT);
				// A negative result is an error code for a rejected rate; if every rate fails, the
				// method returns 0.
				if (bufferSize < 0) {
					continue;
				} else {
					sampleRate = rate;
					// 设置采样率
					GroupRouteSettings.supportSamplingRate.set(sampleRate);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sampleRate;
	}
}
