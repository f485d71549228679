/*
 * Manages the single process-wide real-scene model engine through static native calls. It counts
 * init and cleanup calls, so the engine is set up on the first init and torn down when the count
 * returns to zero. Init hands the engine a proxy listener that forwards each event to whichever
 * listener setListener stores later, and also starts Real3dDataDriver. Viewport, draw, debug,
 * offset, URL and mask-texture calls pass through only while the count is above zero; otherwise
 * they log or are silently skipped.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

/**
 * 该类管理实景模型。
 *
 *
 */
public class Real3d {
	private static final String TAG = "[Real3d]";

	/**
	 * 实景模型事件定义，由监听器接收。
	 *
	 */
	public class Real3dEvent {
		// 实景模型将要出现。
		public static final int WILL_APPEAR = 1;
		
		// 实景模型已经出现。
		public static final int DID_APPEAR = 2;
		
		// 实景模型将要消失。
		public static final int WILL_DISAPPEAR = 3;
		
		// 实景模型已经消失。
		public static final int DID_DISAPPEAR = 4;
		
		// 表示实景模型需要重绘。
		public static final int NEEDS_DISPLAY = 5;
	}
	
	/**
	 * 监听器。目前只能设置一个。
	 *
	 */
	public interface Listener {
		// 收到实景模型事件时触发。
		// realEvent
		//		Real3d事件。
		// 不允许阻塞该函数。
		void onReal3dEvent(int realEvent);
	}
	
	// 需要单体模式。
	private static class SingletonHolder {
		/**
		 * Not final and filled lazily by getInstance, unlike the eager holder in Real3dDataDriver.
		 */
		public static Real3d instance;
	}
	
	private Real3d() {

	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static Real3d getInstance() {
		if (SingletonHolder.instance == null) {
			SingletonHolder.instance = new Real3d();
		}
		return SingletonHolder.instance;
	}
	
	/**
	 * 设置视点偏移，可以实现天空盒的偏移。
	 *
	 * @param x
	 *            x方向偏移
	 * @param y
	 *            y方向偏移
	 */
	public static native void nativeSetViewOffset(float x, float y);
	
	/**
	 * 设置实景索引文件的路径。
	 *
	 * @param url
	 *            实景索引文件的路径
	 */
	private static native void nativeSetUrl(String url);
	
	private static native void nativeSetMaskDrawerTexturePathAndMethod(String texturePath, int indexMethod);
	/**
	 * 实景模型初始化。
	 *
	 */
	public static native void nativeInit(Listener listener);
	
	/**
	 * 实景模型释放。
	 *
	 */
	public static native void nativeCleanup();

	/**
	 * 设置地图显示区域。
	 *
	 * @param left
	 *            显示区域的左上角x坐标
	 * @param top
	 *            显示区域的左上角y坐标
	 * @param right
	 *            显示区域的右下角x坐标
	 * @param bottom
	 *            显示区域的右下角y坐标
	 */
	public static native void nativeSetViewport(int left, int top, int right, int bottom);

	/**
	 * 绘图函数，由应用程序调用。
	 *
	 * @param left
	 *            显示区域的左上角x坐标
	 * @param top
	 *            显示区域的左上角y坐标
	 * @param right
	 *            显示区域的右下角x坐标
	 * @param bottom
	 *            显示区域的右下角y坐标
	 */
	public static native void nativeDraw(int left, int top, int right, int bottom);

	/**
	 * 是否绘制Debug信息，会在屏幕左上角显示帧率。
	 *
	 * @param bEnable
	 *            {@code true}表示使能。
	 */
	public static native void nativeEnableDebugInfo(boolean bEnable);
	
	// 引用计数，使用init和cleanup共同维持。
	private int mReferenceCount = 0;
	
	/**
	 * Stored by setListener and read by the proxy on each event, so it can change without calling
	 * nativeInit again.
	 */
	private Listener mListener = null;
	
	// 传给底层的监听器，将事件转发给mListener。
	private Listener mListenerProxy = null;
	
	/**
	 * Only the first call, which takes the count from 0 to 1, creates the proxy, calls nativeInit
	 * and starts Real3dDataDriver; later calls only log, so each init must be matched by one
	 * cleanup.
	 */
	public void init() {
		++mReferenceCount;
		
		if (mReferenceCount == 1) {
			synchronized (NativeEnv.SyncObject) {
				// Native code keeps this proxy fixed while mListener may be swapped; if mListener
				// is null the event is simply dropped.
				mListenerProxy = new Listener() {
					@Override
					public void onReal3dEvent(int realEvent) {
						if (mListener != null)
							mListener.onReal3dEvent(realEvent);
					}
				};
				nativeInit(mListenerProxy);
				
				Real3dDataDriver.getInstance().init();
			}
		} else {
			Logger.d(TAG, "[init] Real3d has Inited");
		}
	}
	
	/**
	 * nativeCleanup runs only when the count drops back to exactly 0.
	 */
	public void cleanup() {
		--mReferenceCount;
		
		if (mReferenceCount == 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCleanup();
			}
		}
	}
	
	/**
	 * Called from Real3dView.onDrawFrame, which already holds NativeEnv.SyncObject, so it takes no
	 * lock itself.
	 */
	protected void setViewport(Rect area) {
		if (mReferenceCount > 0) {
			nativeSetViewport(area.left, area.top, area.right, area.bottom);
		} else {
			Logger.d(TAG, "[setViewport] Real3d UNINITAILIZED");
		}
	}

	protected void draw(Rect area) {
		if (mReferenceCount > 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeDraw(area.left, area.top, area.right, area.bottom);
			}
		} else {
			Logger.d(TAG, "[draw] Real3d UNINITAILIZED");
		}
	}

	public void enableDebugInfo(boolean bEnable) {
		if (mReferenceCount > 0) {
			nativeEnableDebugInfo(bEnable);
		} else {
			Logger.d(TAG, "[enableDebugInfo] Real3d UNINITAILIZED");
		}
	}
	
	/**
	 * A listener set while the count is 0 is dropped rather than kept for a later init; Real3dView
	 * therefore calls init before setListener.
	 */
	public void setListener(Listener listener) {
		if (mReferenceCount > 0) {
			mListener = listener;
		} else {
			Logger.d(TAG, "[setListener] Real3d UNINITAILIZED");
		}
	}
	
	public void setViewOffset(float x, float y) {
		if (mReferenceCount > 0) {
			nativeSetViewOffset(x, y);
		} else {
			Logger.d(TAG, "[setViewOffset] Real3d UNINITAILIZED");
		}
	}
	
	/**
	 * Unlike the other setters, it checks the count inside the lock and skips silently when
	 * uninitialized.
	 */
	public void setUrl(String url) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetUrl(url);
			}
		}
	}
	
	public void setMaskDrawerTexturePathAndMethod(String texturePath, int indexMethod) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetMaskDrawerTexturePathAndMethod(texturePath, indexMethod);
			}
		}
	}
}
