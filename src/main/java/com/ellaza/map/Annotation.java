/*
 * Wraps a native annotation handle and runs every native call under NativeEnv.SyncObject. The
 * public constructors create the native object from Point or NdsPoint coordinates, differing only
 * in the isNds flag, and mark it as owned; the package constructor adopts an existing handle
 * without ownership. freeNativeMemory destroys only owned objects and zeroes the handle. After
 * that, every accessor skips native code and returns its default. Finalization calls
 * freeNativeMemory as a fallback.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 标记类。
 */
public class Annotation extends Mark {

	// /////////////////////////////////////////////////////////
	// 常量定义
	// /////////////////////////////////////////////////////////
	private static final String TAG = "[Annotation]";
	
	// /////////////////////////////////////////////////////////
	// 类定义
	// /////////////////////////////////////////////////////////
	/**
	 * 转向放大图可点击区域范围枚举定义
	 */
	public class Area {
		/** 无 */
		public final static int none = 0;
		/** 放大图 */
		public final static int icon = 1;
		/** 左箭头 */
		public final static int leftButton = 2;
		/** 下一目标 */
		public final static int middleButton = 3;
		/** 右箭头 */
		public final static int rightButton = 4;
	}

	// /////////////////////////////////////////////////////////
	// 方法定义
	// /////////////////////////////////////////////////////////
	/**
	 * 构造函数，包含有偏移量。
	 * 
	 * @param iconId
	 *            标注图标。
	 * @param location
	 *            物理坐标点。
	 * @param alongRoad
	 *            沿路径。
	 * @param offset
	 *            偏移量。
	 */
	public Annotation(int iconId, Point location, int alongRoad, Vector2DF offset) {
		// The false flag tells native code the coordinates are not NDS; mCreated records that this
		// instance owns the handle and must destroy it.
		mHandle = nativeCreate(iconId, location.x, location.y, alongRoad, offset.getX(), offset.getY(), false);
		mCreated = true;
	}
	
	/**
	 * 构造函数，包含有偏移量。
	 * 
	 * @param iconId
	 *            标注图标。
	 * @param location
	 *            NdsPoint。
	 * @param alongRoad
	 *            沿路径。
	 * @param offset
	 *            偏移量。
	 */
	public Annotation(int iconId, NdsPoint location, int alongRoad, Vector2DF offset) {
		mHandle = nativeCreate(iconId, location.x, location.y, alongRoad, offset.getX(), offset.getY(), true);
		mCreated = true;
	}

	/**
	 * Adopts a handle owned elsewhere; mCreated stays false, so freeNativeMemory only drops the
	 * reference and never destroys the native object.
	 */
	Annotation(long handle) {
		mHandle = handle;
		mCreated = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		try {
			// Releases resources the caller did not free; after an earlier explicit
			// freeNativeMemory the handle is zero and this does nothing.
			freeNativeMemory();
		} finally {
			
			super.finalize();
		}
	}
	
	/**
	 * 释放标记资源
	 */
	public void freeNativeMemory() {
		
		// Holding the shared lock keeps any other call synchronized on SyncObject from running
		// during destruction; the zero check makes repeat calls harmless.
		synchronized(NativeEnv.SyncObject) {
		if (mHandle != 0L) {
			
			if (mCreated) {
			
			    nativeDestroy(mHandle);
			    mCreated = false;
			}
			// Zeroed whether or not the handle was owned, so later calls on this wrapper fall
			// through to their defaults.
			mHandle = 0L;
		}
		}
	}
	
	long getAnnotation() {
		return mHandle;
	}
	
	/**
	 * 获取当前图标（Icon）上显示的文本。
	 * 
	 * @return
	 *               文本。
	 */
	public String getIconText() {
		// Empty string, not null, when the handle has been released.
		String iconText = "";
		
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    iconText = nativeGetIconText(mHandle);
	    	}
		}
		return iconText;
	}
	
	/**
	 * 获取标注的Z层级。
	 * 
	 * @return
	 *              标注的Z层级。
	 */
	public int getZLevel() {
		int zLevel = 0;
		
		// Zero is returned when the handle has been released.
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    zLevel = nativeGetZLevel(mHandle);
	    	}
		}
		
		return zLevel;
	}
	
	/**
	 * Passes the rectangle's four edges to native code; returns Area.none when the handle has been
	 * released.
	 */
	public int hitTest(Rect area) {
		int testResult = Area.none;
		
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    testResult = nativeHitTest(mHandle, area.left, area.top, area.right, area.bottom);
	    	}
		}
		return testResult;
	}
	
	/**
	 * 设置当前图标（Icon）。
	 * 
	 * @param iconId
	 *             新图标编号。
	 * @param offset
	 *             偏移量。
	 */
	public void setIcon(int iconId, Vector2DF offset) {
		// Ignored after release, and the offset is read only while the handle is nonzero.
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetIcon(mHandle, iconId, offset.getX(), offset.getY());
	    	}
		}
	}
	
	/**
	 * 设置图标上显示的文本。
	 * 
	 * @param text
	 *           文本。
	 * @param color
	 *           文本颜色。
	 * @param textSize
	 *           文本大小。
	 * @param offset
	 *           偏移量。
	 */
	public void setIconText(String text, int color, int textSize, Vector2DF offset) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetIconText(mHandle, text, color, textSize, offset.getX(), offset.getY());
	    	}
		}
	}
	
	/**
	 * 设置文字大小。
	 * 
	 * @param textSize
	 */
	public void setIconTextSize(int textSize) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetIconTextSize(mHandle, textSize);
	    	}
		}
	}
	
	/**
	 * 设置放大图标注是否被选中。
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetSelected(mHandle, selected);
	    	}
		}
	}
	
	/**
	 * 设置标注的Z层级。
	 * 
	 * @param zLevel
	 */
	public void setZLevel(int zLevel) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetZLevel(mHandle, zLevel);
	    	}
		}
	}

	// /////////////////////////////////////////////////////////
	// Native方法声明
	// /////////////////////////////////////////////////////////
	private native static long nativeCreate(int iconId, int x, int y, int alongRoad, float xOffset, float yOffset, boolean isNds);

	private native static void nativeDestroy(long hAnnotation);

	private native static String nativeGetIconText(long hAnnotation);

	private native static int nativeGetZLevel(long hAnnotation);

	private native static int nativeHitTest(long hAnnotation, int left, int top, int right, int bottom);

	private native static void nativeSetIcon(long hAnnotation, int iconId, float offsetX, float offsetY);

	private native static void nativeSetIconText(long hAnnotation, String text, int color, int textSize, float offsetX, float offsetY);

	private native static void nativeSetIconTextSize(long hAnnotation, int textSize);

	private native static void nativeSetSelected(long hAnnotation, boolean isSelected);

	private native static void nativeSetZLevel(long hAnnotation, int zLevel);
}
