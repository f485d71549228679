/*
 * Runs a Looper thread that hands queued PCM frames to SilkEncoder and writes the results to a
 * file. Producers call addFrame from any thread into a synchronized list. AudioRecord periodic
 * notifications, delivered on this thread's handler, each encode one frame. MSG_START prepares the
 * encoder. MSG_STOP drains the remaining frames, flushes and closes the file, releases the
 * encoder, fires the finish listener and quits the looper. getHandler blocks until run has created
 * the handler, so start must be called first.
 */
package com.ellaza.android.util.audio.recorder;

import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.audio.silk.SilkUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * @Description: 编码线程</p>
 */
public class EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
	final static int MSG_STOP = 1;
	final static int MSG_START = 2;

	/**
	 * Static, so it is shared by every instance. MSG_START sets it, and the first encoded frame
	 * clears it, so only that frame is encoded with the flag true.
	 */
	private static boolean firstFrame = false;

	/**
	 * Scratch output buffer sized from the recorder's minimum buffer size, reused for each encode
	 * and for the final flush.
	 */
	private byte[] buffer;
	private SilkEncoder encoder;
	private List<PcmFrame> pendingFrames;

	private FileOutputStream output;
	private EncodeHandler handler;
	/**
	 * Counted down once run has assigned handler; getHandler waits on it.
	 */
	private CountDownLatch handlerReady = new CountDownLatch(1);

	private Listener.SuccinctListener finishListener;

	public EncodeThread(String filename, int bufferSize) throws FileNotFoundException {
		encoder = SilkEncoder.getInstance();
		pendingFrames = Collections.synchronizedList(new ArrayList<PcmFrame>());
		output = new FileOutputStream(filename);
		buffer = new byte[bufferSize];
	}

	public Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException th) {
			// Restores the interrupt flag; in that case handler may still be null when returned.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	// 开始编码
	public void startEncoder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			encoder.prepare(AudioConstants.SAMPLE_RATE, 2, 16);
			encoder.start();
		}
	}

	// 结束编码
	private void finishEncoding()  {
		// A positive return is taken as the number of bytes in buffer to write; zero or less
		// writes nothing.
		int outputLength = SilkUtil.flushEncoder(buffer);
		if (outputLength > 0) {
			try {
				output.write(buffer, 0, outputLength);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (encoder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			encoder.release();

		}
		if (finishListener != null) {
			finishListener.onEvent();
		}
	}

	private int encodeNextFrame() {
		if (pendingFrames.size() > 0) {
			// Takes the oldest frame first, so frames are encoded in the order addFrame queued
			// them. It returns 0 once the queue is empty, which ends the drain loop in MSG_STOP.
			PcmFrame curFrame = pendingFrames.remove(0);
			byte[] data = curFrame.getData();
			int len = curFrame.getLength();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				encoder.encode(firstFrame, data, len, buffer, output);
			}
			firstFrame = false;
			return len;
		}
		return 0;
	}

	public void addFrame(byte[] data, int length) {
		// PcmFrame clones data, so the caller may reuse its read buffer as soon as this returns.
		pendingFrames.add(new PcmFrame(data, length));
	}

	public void setOutputPath(String path) throws FileNotFoundException {
		this.output = new FileOutputStream(path);
	}

	public void setFinishListener(Listener.SuccinctListener finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public void onMarkerReached(AudioRecord record) {

	}

	@Override
	public void onPeriodicNotification(AudioRecord record) {
		Log.e(AudioConstants.TAG, "audio--DataEncodeThread  onPeriodicNotification");

		// Encodes at most one frame per notification; frames left over are drained on MSG_STOP.
		encodeNextFrame();
	}

	@Override
	public void run() {
		// The Looper must exist before the Handler is created on this thread, and the latch opens
		// only after handler is assigned.
		Looper.prepare();

		handler = new EncodeHandler(this);
		handlerReady.countDown();

		Looper.loop();
	}

	// 待编码的一帧PCM数据
	private class PcmFrame {
		private byte[] data;
		private int length;

		public PcmFrame(byte[] data, int length) {
			this.data = data.clone();
			this.length = length;
		}

		public byte[] getData() {
			return data;
		}

		public int getLength() {
			return length;
		}
	}

	private class EncodeHandler extends Handler {
		WeakReference<EncodeThread> owner;

		EncodeHandler(EncodeThread parent) {
			owner = new WeakReference<EncodeThread>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				Log.d(LogTag.AUDIO, "audio--DataEncodeThread  PROCESS_START");

				firstFrame = true;
				startEncoder();

				break;

			case MSG_STOP:
				Log.d(LogTag.AUDIO, "audio--DataEncodeThread  PROCESS_STOP");

				EncodeThread owner = this.owner.get();
				// Encodes every frame still queued, so audio read after the last notification is
				// still written.
				while (owner.encodeNextFrame() > 0)
					;
				// Drops queued messages and callbacks on this handler so nothing encodes after the
				// file is closed.
				removeCallbacksAndMessages(null);

				owner.finishEncoding();
				getLooper().quit();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
