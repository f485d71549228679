/*
 * Records microphone PCM through one shared AudioRecord and streams it to an EncodeThread that
 * writes the output file. startRecord prepares the recorder and encoder thread, then runs a read
 * loop on a GlobalThreadManager thread. The loop queues each chunk to the encoder and updates the
 * volume. Once stopRecord sets the flag, it stops the recorder and sends MSG_STOP. When encoding
 * finishes, the finish listener clears the recording state and reports the path and duration to
 * the RecordListener.
 */
package com.ellaza.android.util.audio.recorder;

import android.media.AudioRecord;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.audio.VoiceRecorder;

import java.io.FileNotFoundException;

/**
 * 基于PCM录制的录音器.
 * <p>
 */
public class PcmVoiceRecorder implements VoiceRecorder {

	private AudioRecord audioRecord = null;
	private boolean recording = false;
	private String outputPath;
	private byte[] buffer;
	private int bufferSize;
	private EncodeThread encodeThread;
	/**
	 * Volatile because stopRecord writes it on the caller's thread while the read loop polls it on
	 * a worker thread.
	 */
	private volatile boolean stopRequested;
	/**
	 * Root mean square over the individual bytes of the latest chunk.
	 */
	private int volume;// 音量
	private long startTime;
	/** 录音停止时记录的时长, 单位为毫秒 */
	private int stoppedDuration;
	private RecordListener listener;

	public static VoiceRecorder getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 根据文件路径创建录音文件等操作
	 */
	// AudioRecord对象的state为AudioRecord.STATE_INITIALIZED时调用start()才有效
	private boolean prepareRecord() {
		// Rebuilds the AudioRecord only when none exists or the existing one failed to initialize;
		// otherwise the earlier bufferSize and buffer are reused.
		if (audioRecord == null || (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)) {
			bufferSize = AudioRecord.getMinBufferSize(AudioConstants.SAMPLE_RATE,
					AudioConstants.CHANNEL_CONFIG, AudioConstants.AUDIO_FORMAT);
			int frameSize = AudioConstants.SAMPLE_RATE;
			buffer = new byte[bufferSize * 2];

			audioRecord = new AudioRecord(AudioConstants.AUDIO_SOURCE,
					AudioConstants.SAMPLE_RATE, AudioConstants.CHANNEL_CONFIG,
					AudioConstants.AUDIO_FORMAT, bufferSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				if (listener != null) {
					listener.onError(new Throwable("设备不支持录制采样..."));
				}
				return false;
			}

			// The period is in frames, so at 16000 Hz a callback arrives every 16000 frames, about
			// once per second; each callback encodes one queued frame.
			audioRecord.setPositionNotificationPeriod(frameSize); // 帧回调
		}

		// A new EncodeThread is needed when none exists or the previous one has quit after
		// finishing; a live thread is only pointed at the new output file.
		if (encodeThread == null || !encodeThread.isAlive()) {
			try {
				encodeThread = new EncodeThread(outputPath, bufferSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
				return false;
			}
			encodeThread.setFinishListener(new Listener.SuccinctListener() {
				@Override
				public void onEvent() {
					// Runs on the encoder thread after the file is closed; clearing encodeThread
					// makes the next prepareRecord build a fresh thread.
					encodeThread = null;
					recording = false;
					if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
						Log.d(LogTag.AUDIO, "编码结束, 完成录音");
					}
					if (listener != null) {
						// recording is already false here, so getRecordedDuration returns the
						// value captured by stopRecord.
						listener.onFinish(outputPath, getRecordedDuration());
					}
				}
			});
			encodeThread.start();

			// getHandler blocks until the new thread's Looper is ready, so notifications are
			// delivered on the encoder thread.
			audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
		} else {
			try {
				encodeThread.setOutputPath(outputPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public  int getVolume() {
		// Clamps to the 10000 maximum of the VoiceRecorder contract, e.g. a raw 12000 reads as
		// 10000; getRawVolume returns the unclamped value.
		return this.volume >= 10000 ? 10000 : this.volume;
	}

	@Override
	public  boolean isRecording() {
		return recording;
	}

	@Override
	public synchronized void startRecord(String path) {
		// Refuses overlapping recordings. recording stays true until the encoder's finish listener
		// clears it, not merely until stopRecord.
		if (recording) {
			if (listener != null) {
				listener.onError(new Throwable("正在录制中, 禁止新开启录音"));
			}
			return;
		}

		this.outputPath = path;
		if (!prepareRecord()) {
			return;
		}

		if (audioRecord != null) {
			audioRecord.startRecording();
			if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
				Log.d(LogTag.AUDIO, "开始录制: " + this.outputPath);
			}

			recording = true;
		}

		startTime = SystemClock.elapsedRealtime();
		stopRequested = false;
		GlobalThreadManager.getInstance().execute(new Runnable() {

			private void updateVolume(byte[] data, int n) {
				double v = 0.0;
				for (int i = 0; i < n; i++) {
					// Sums squares of signed bytes, which are then divided by n and rooted, e.g.
					// bytes 3 and -4 give sqrt(25/2), cast to 3.
					v += data[i] * data[i];
				}
				if (n > 0) {
					volume = (int) Math.sqrt(v / n);
				}
				android.util.Log.e(AudioConstants.TAG, "mVolume = " + PcmVoiceRecorder.this.volume);
			}

			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

				// Queued before any frame, so the encoder is prepared and firstFrame is set before
				// encoding begins.
				Message.obtain(encodeThread.getHandler(), EncodeThread.MSG_START).sendToTarget();

				// Reading continues until stopRecord sets this flag from another thread, or until
				// release drops the recorder.
				while (!stopRequested) {
					// Uses a local copy each pass because release may set audioRecord to null from
					// another thread; null ends the loop.
					AudioRecord record = audioRecord;
					if (record != null) {
						int bufferReadResult = record.read(buffer, 0, bufferSize);

						if (bufferReadResult > 0) {
							// Only positive read results are queued; zero or negative error codes
							// are skipped and reading continues.
							encodeThread.addFrame(buffer, bufferReadResult);
							updateVolume(buffer, bufferReadResult);
						}
					} else {
						break;
					}
				}

				AudioRecord record = audioRecord;
				if (record != null) {
					record.stop();
				}
				if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "录音停止");
				}

				// Sent after the recorder stops, so the encoder drains every frame queued above
				// before closing the file.
				Message.obtain(encodeThread.getHandler(), EncodeThread.MSG_STOP).sendToTarget();
			}
		});
	}

	@Override
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	public int getRawVolume() {
		return volume;
	}

	/**
	 * 获取录制时长.
	 */
	public int getRecordedDuration() {
		if (this.recording) {
			return (int) (SystemClock.elapsedRealtime() - this.startTime);
		} else {
			return this.stoppedDuration;
		}
	}

	@Override
	public void release() {
		if (audioRecord != null) {
			// Stops an active recording first, then frees the native recorder; clearing the field
			// also ends a running read loop.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) { // 正在录制时先停止录制
				audioRecord.stop();
			}
			audioRecord.release();
			audioRecord = null;
		}
	}

	@Override
	public void stopRecord() {
		// Only raises the flag. The read loop then stops the recorder, and onFinish arrives later
		// from the encoder thread once the file is complete.
		stopRequested = true;
		// startTime is 0 only before any startRecord, and then stoppedDuration is left unchanged.
		if (startTime != 0) {
			stoppedDuration = (int) (SystemClock.elapsedRealtime() - startTime);
		}
	}

	// 用静态内部类实现延迟加载的单例, 无需同步
	private static class InstanceHolder {
		private static PcmVoiceRecorder instance = new PcmVoiceRecorder();
	}

	/** 不让外部调用者初始化 */
	private PcmVoiceRecorder() {
	}
}
