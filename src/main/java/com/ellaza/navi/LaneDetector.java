/*
 * Wraps a native lane detector. The constructor allocates it with an internal listener that turns
 * the native flat int array of icon ids into LaneIconId pairs and passes them to every registered
 * OnLaneDetectorListener. finalize releases the native handle.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 车道线检测器。
 * 检测导航的车道线信息。
 */
public class LaneDetector {

	/**
	 * 当有车道更新时触发。
	 */
	public interface OnLaneDetectorListener {
		/**
		 * 当导航有新车到线信息时触发。
		 * @param event 取{@link Event}定义的值之一。
		 * @param obj 根据{@code event}定义。
		 * @see Event
		 */
		void onLaneDetectorEvent(int event, Object obj);
	}

	/**
	 * 事件。
	 */
	public static class Event {
		/**
		 * 预留。
		 */
		public static final int none = 0;
		/**
		 * 显示图像。<br>
		 * {@code obj}为{@link LaneIconId}类型时表示需要显示图像。
		 */
		public static final int showImages = 1;

		/**
		 * 隐藏图像。<br>
		 * {@code obj}为null。
		 */
		public static final int hideImages = 2;
	}

	/**
	 * 创建对象。
	 */
	public LaneDetector() {
		mHandle = nativeAlloc(new InternalLaneDetectorListener() {
			public void onLaneDetectorEvent(int event, int[] laneIconIds) {
				LaneIconId[] temp = null;
				if (event == Event.showImages) {
					// The native array holds x,y pairs back to back, so half its length is the
					// count. A length of 6 gives 3 ids built from indexes 0-1, 2-3 and 4-5, and an
					// odd trailing value is dropped. For any event other than showImages, temp
					// stays null.
					int count = laneIconIds.length >> 1;
					temp = new LaneIconId[count];
					
					for (int i = 0; i < count; ++i) {
						temp[i] = new LaneIconId(laneIconIds[i << 1], laneIconIds[(i << 1) + 1]);
					}
				}

				for (OnLaneDetectorListener listener : mListeners) {
					listener.onLaneDetectorEvent(event, temp);
				}
			}
		});
	}

	/**
	 * 添加一个车道线检测器侦听器。
	 * @param listener 侦听器对象。
	 */
	public void addListener(OnLaneDetectorListener listener) {
		mListeners.add(listener);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Checking for zero and then resetting the handle lets nativeFree run at most once for
		// this object.
		if (mHandle != 0) {
			nativeFree(mHandle);
			mHandle = 0;
		}
		super.finalize();
	}
	
	/**
	 * 移除一个车道线检测器侦听器。
	 * @param listener 侦听器对象。
	 */
	public void removeListener(OnLaneDetectorListener listener) {
		mListeners.remove(listener);
	}

	public static class LaneIconId {
		public int x, y;

		public LaneIconId(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Formats the pair as "x-y.png": x 3 and y 7 give "3-7.png", the same name LaneView
		 * appends to its asset prefix.
		 */
		public String toString() {
			StringBuilder builder = new StringBuilder();

			builder.append(x);
			builder.append('-');
			builder.append(y);
			builder.append(".png");

			return builder.toString();
		}
	}

	private interface InternalLaneDetectorListener {
		void onLaneDetectorEvent(int event, int[] laneIconIds);
	}
    
	private static native long nativeAlloc(InternalLaneDetectorListener listener);
	private static native void nativeFree(long handle);

    private long mHandle = 0;
    private ArrayList<OnLaneDetectorListener> mListeners = new ArrayList<OnLaneDetectorListener>();
}
