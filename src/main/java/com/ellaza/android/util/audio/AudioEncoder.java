/*
 * Contract for an encoder that writes to an output file, reports start, finish or error to an
 * optional listener, and can be toggled or released.
 */
package com.ellaza.android.util.audio;

import androidx.annotation.Nullable;

/**
 * 音频编码器.
 * <p>
 */
public interface AudioEncoder {
	/**
	 * 是否编码.
	 */
	boolean isEncoding();

	/**
	 * 开始编码.
	 */
	void startEncoding(String outputFile, @Nullable EncodingListener listener);

	/**
	 * 释放.
	 */
	void release();

	public static interface EncodingListener {
		void onStart();

		void onFinish();

		void onError(Throwable th);
	}

	void setEnabled(boolean enable);
}
