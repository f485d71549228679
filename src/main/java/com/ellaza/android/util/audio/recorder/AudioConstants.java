/*
 * Shared recording parameters: mono 16-bit PCM from the microphone, at the rate SampleRates picks
 * once, when this class is first loaded.
 */
package com.ellaza.android.util.audio.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.ellaza.android.util.audio.SampleRates;

public class AudioConstants {
	protected static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	protected static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	protected static final int SAMPLE_RATE = SampleRates.findSampleRate();

	protected static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

	protected static final String TAG = "she voice";
}
