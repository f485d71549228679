package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

/**
 * 变宽度线叠加物类，用于显示箭头。
 */
public class ArrowOverlay extends Overlay {

	// /////////////////////////////////////////////////////////
	// 常量定义
	// /////////////////////////////////////////////////////////
	private static final String TAG = "[ArrowOverlay]";

	// /////////////////////////////////////////////////////////
	// 方法定义
	// /////////////////////////////////////////////////////////
	/**
	 * 通过箭头信息构造箭头叠加物。
	 * 
	 * @param info
	 *            多边形顶点信息。
	 */
	public ArrowOverlay(ArrowInfo info) {
		// The long from getPoints and its count go straight to native code; no Java point arrays
		// are built.
		super(nativeCreate(info.getPoints(), info.getPointNumber()));
		// Marks the handle as created by this object; it is set only after super has stored the
		// handle.
		mCreated = true;
	}

	/**
	 * 通过一组点完成创建叠加物，点列表不闭合。
	 * 
	 * @param points
	 *            点矩阵。
	 */
	public ArrowOverlay(Point[] points) {
		// The line is open by default.
		super(create(points, false));
		mCreated = true;
	}

	/**
	 * 通过一组点完成创建叠加物。
	 * 
	 * @param points
	 *            点矩阵。
	 * @param isClosed
	 *            true，点列表构成闭合图形（多边形），false，点列表不闭合。
	 */
	public ArrowOverlay(Point[] points, boolean isClosed) {
		super(create(points, isClosed));
		mCreated = true;
	}

	/**
	 * Splits the points into parallel x and y arrays of equal length. An empty array gives empty
	 * arrays, and a null element throws NullPointerException before any native call.
	 */
	private static long create(Point[] points, boolean isClosed) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for(int i = 0; i < points.length; i++)
		{
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return nativeCreateWithPoints(x, y, isClosed);
	}

	/**
	 * 设置箭头的外边框是否显示
	 * @param isShow
	 *            -true 显示 -false 不显示 
	 */
	public void enableBorder(boolean isShow) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
	    		nativeEnableBorder(mHandle, isShow);
	    	}
		}
	}
	
	/**
	 * 获取箭头的高度
	 * 
	 * @return 箭头高度
	 */
	public float getHeight() {
		// Returns 0 once the handle is released; getWidth does the same.
		float height = 0;
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				height = nativeGetHeight(mHandle);
	    	}
		}
		return height;
	}

	/**
	 * 获取箭头的宽度
	 * 
	 * @return 箭头宽度
	 */
	public float getWidth() {
		float width = 0;
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				width = nativeGetWidth(mHandle);
	    	}
		}
		return width;
	}

	/**
	 * 设置箭头的边框颜色
	 * @param color
	 *            -[argb]
	 */
	public void setBorderColor(int color) {
		if (mHandle != 0L) {
			nativeSetBorderColor(mHandle, color);
		}
	}

	/**
	 * 设置箭头的高度
	 * 
	 * @param height
	 *            箭头高度
	 */
	public void setHeight(float height) {
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetHeight(mHandle, height);
			}
		}
	}
	
	/**
	 * 设置箭头的侧面颜色
	 * @param color
	 *            -[argb]
	 */
	public void setSideFaceColor(int color) {
		if (mHandle != 0L) {
			nativeSetSideFaceColor(mHandle, color);
		}
	}

	/**
	 * 设置箭头的宽度
	 * 
	 * @param width
	 *            箭头宽度
	 */
	public void setWidth(float width) {
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}
	
	// /////////////////////////////////////////////////////////
	// Native方法声明
	// /////////////////////////////////////////////////////////
	private native static long nativeCreate(long points, int nPointNumber);
	
	/**
	 * 设置箭头边框显示
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 */
	private native static void nativeEnableBorder(long hAnnotation, boolean isShow);

	/**
	 * 获取箭头的高度
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * 
	 * @return
	 *            箭头的高度
	 */
	private native static float nativeGetHeight(long hAnnotation);

	/**
	 * 获取箭头的宽度
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * 
	 * @return
	 *            箭头的宽度
	 */
	private native static float nativeGetWidth(long hAnnotation);

	/**
	 * 设置箭头的边框颜色
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * @param color
	 *            箭头的边框颜色
	 */
	private native static void nativeSetBorderColor(long hAnnotation, int color);

	/**
	 * 设置箭头的高度
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * @param height
	 *            箭头的高度
	 */
	private native static void nativeSetHeight(long hAnnotation, float height);
	
	/**
	 * 设置箭头的侧面颜色
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * @param color
	 *            箭头的侧面颜色
	 */
	private native static void nativeSetSideFaceColor(long hAnnotation, int color);
	
	/**
	 * 设置箭头的宽度
	 * 
	 * @param hAnnotation
	 *            叠加物句柄。
	 * @param width
	 *            箭头的宽度
	 */
	private native static void nativeSetWidth(long hAnnotation, float width);
	
	private native static long nativeCreateWithPoints(int[] x, int[] y, boolean isClosed);
}
