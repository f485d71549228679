/*
 * Records 16-bit mono PCM from the microphone with AudioRecord and streams each block to a
 * SilkRecordThread, which encodes it into the file given to startRecord. startRecord calls
 * prepare, which builds the AudioRecord and encoder thread when needed. It then runs a pooled loop
 * that reads, forwards frames and updates an RMS volume until stopRecord sets a volatile flag.
 * After the loop the recorder is stopped and the encoder is told to finish. The encoder's
 * completion listener clears the recording flag and reports the path and duration.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.audio.VoiceRecorder;

import java.io.FileNotFoundException;

public class SilkRecorder implements VoiceRecorder {

	/**
	 * Lazy holder idiom: the JVM creates INSTANCE only when getInstance first touches
	 * InstanceHolder, and class initialization makes that single construction thread-safe.
	 */
	public static VoiceRecorder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static SilkRecorder INSTANCE = new SilkRecorder();
	}

	// 音量上限
	private static final int MAX_AMPLITUDE = 10000;

	/**
	 * After prepare this is always a whole multiple of the 20 ms frame size, so every full read
	 * hands the encoder complete frames.
	 */
	private int bufferSize; // 和SampleRate及帧长度相关
	private AudioRecord recorder = null;
	private short[] buffer;
	private SilkRecordThread encodeThread;
	private boolean recording = false;
	private VoiceRecorder.RecordListener listener;
	private String filePath;
	private long startTime;
	private int duration;
	/**
	 * Volatile because stopRecord writes it on the caller's thread while the read loop polls it on
	 * a pool thread.
	 */
	private volatile boolean stopRequested;

	private int volume;

	private SilkRecorder() {
	}

	/** 录制准备操作 */
	private boolean prepare() {
		
		if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			// 根据采样率, 设置录音最小长度
			bufferSize = AudioRecord.getMinBufferSize(SilkUtil.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			// Fifty 20 ms frames per second; at 16000 Hz this would be 320 samples.
			int frameSize = SilkUtil.SAMPLE_RATE / 50; // 每帧20ms的采样数
			
			// 缓冲区长度取帧长度的整数倍
			if (bufferSize % frameSize != 0) {
				// Rounds up to the next multiple, e.g. 1000 with frames of 320: 1000 % 320 = 40,
				// so 280 is added, giving 1280, four frames.
				bufferSize += frameSize - (bufferSize % frameSize);
			}

			buffer = new short[bufferSize];
			// 实例化录音对象
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SilkUtil.SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				if (listener != null) {
					listener.onError(new Throwable("设备不支持录制采样..."));
				}
				return false;
			}
			// 每读取frameSize个采样就进行通知
			recorder.setPositionNotificationPeriod(frameSize);
		}

		// A still-running encoder is reused by redirecting its output; only a new thread gets a
		// completion listener and registration with the recorder.
		if (encodeThread != null && encodeThread.isAlive()) {
			try {
				encodeThread.setOutputPath(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
				return false;
			}
		} else {
			try {
				encodeThread = new SilkRecordThread(filePath, bufferSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
				return false;
			}

			// 设置编码结束监听器
			encodeThread.setListener(new Listener.SuccinctListener() {

				@Override
				public void onEvent() {
					// Clearing the field makes the next prepare create and start a fresh encoder
					// thread.
					encodeThread = null;
					recording = false;
					if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
						Log.d(LogTag.AUDIO, "编码结束, 完成录音"); 
					}
					if (listener != null) {
						listener.onFinish(filePath, getDuration());
					}
				}
			});
			encodeThread.start();
			recorder.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
		}

		return true;
	}

	@Override
	public int getVolume() {
		int num = volume;
		if(volume >= MAX_AMPLITUDE) {
			num = MAX_AMPLITUDE;
		}
		
		return num;

	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	@Override
	public synchronized void startRecord(String filePath) {
		// The flag is cleared only by the encoder's completion listener, so a start after
		// stopRecord fails until encoding has finished.
		if (recording) {
			if (listener != null) {
				listener.onError(new Throwable("正在录制中, 禁止新开启录音"));
			}
			return;
		}

		this.filePath = filePath;

		if (!prepare()) {
			return;
		}

		if (recorder != null) {
			recorder.startRecording();

			if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
				Log.d(LogTag.AUDIO, "开始录制: " + this.filePath);
			}
			recording = true;
		}
		startTime = SystemClock.elapsedRealtime();
		stopRequested = false;
		GlobalThreadManager.getInstance().execute(new Runnable() {

			// 计算均方根作为音量
			private void computeVolume(short[] buffer, int size) {
				double amplitude = 0;
				for (int i = 0; i < size; i++) {
					// Sum of squares for the RMS, e.g. samples 3 and 4 give (9 + 16) / 2 = 12.5,
					// whose square root truncates to 3.
					amplitude += buffer[i] * buffer[i];
				}
				if (size > 0)
					volume = (int) Math.sqrt(amplitude / size);
			}

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				// 通知编码线程开始录制
				Message.obtain(encodeThread.getHandler(), 2).sendToTarget();

				while (!stopRequested) {
					// Reading the field into a local lets release null it mid-loop without a null
					// dereference; a null recorder ends the loop.
					AudioRecord record = recorder;
					if (record != null) {
						int bufferReadResult = record.read(buffer, 0, bufferSize);

						if (bufferReadResult > 0) {
							encodeThread.addFrame(buffer, bufferReadResult);

							computeVolume(buffer, bufferReadResult);
						}
					} else {
						break;
					}
				}
				AudioRecord record = recorder;
				if (record != null) {
					record.stop();
				}
				if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "录音停止");
				}
				// 通知编码线程录制结束
				Message.obtain(encodeThread.getHandler(), 1).sendToTarget();

			}
		});
	}

	@Override
	public void setListener(VoiceRecorder.RecordListener listener) {
		this.listener = listener;
	}

	public int getRawVolume() {
		return volume;
	}

	public int getDuration() {
		
		// recording stays true until the encoder finishes, so between stop and finish this still
		// reports live elapsed time; onFinish then sees the value fixed by stopRecord.
		if (recording) {
			return (int) (SystemClock.elapsedRealtime() - startTime);
		} else {
			return duration;
		}
	}

	@Override
	public void release() {
		if (recorder != null) {
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				recorder.stop();
			}
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void stopRecord() {
		stopRequested = true;

		// A zero startTime means no recording ever began, so there is no duration to store.
		if (startTime != 0) {
			duration = (int) (SystemClock.elapsedRealtime() - startTime);
		}
	}

}
