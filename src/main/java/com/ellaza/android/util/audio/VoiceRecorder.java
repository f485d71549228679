package com.ellaza.android.util.audio;

/**
 * 语音录制器.
 * <p>
 */
public interface VoiceRecorder {
	static interface RecordListener {
		/**
		 * 录制结束, 停止录制完成
		 */
		void onFinish(String outputPath, int recordDuration);

		/**
		 * 发生错误, 录制停止
		 */
		void onError(Throwable th);
	}

	/**
	 * 是否正在录制.
	 */
	boolean isRecording();

	/**
	 * 开始录制.
	 */
	void startRecord(String outputPath);

	/**
	 * This listener gets onFinish after stopRecord completes, or onError when recording cannot
	 * start or continue.
	 */
	void setListener(RecordListener listener);

	/**
	 * 当前音量, 最大为10000.
	 */
	int getVolume();

	/**
	 * 释放对象.
	 */
	void release();

	/**
	 * 结束录制，同{@link RecordListener#onFinish}相对应.
	 */
	void stopRecord();
}
