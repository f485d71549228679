/*
 * Builds a multicoloured polyline overlay from Point or NdsPoint arrays plus a colour parameter
 * object, and reads or replaces its palette. Both create helpers flatten the points into parallel
 * x and y arrays. They pass the segment colour indices, palette and merge mode to one native
 * constructor and differ only in the isNds flag. Palette access holds NativeEnv.SyncObject and
 * does nothing once the handle is zero.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 彩色线叠加物类。
 */
public class ColorfulPolylineOverlay extends PolylineOverlay {

	// /////////////////////////////////////////////////////////
	// 常量定义
	// /////////////////////////////////////////////////////////
	private static final String TAG = "[ColorfulPolylineOverlay]";

	// /////////////////////////////////////////////////////////
	// 方法定义
	// /////////////////////////////////////////////////////////
	/**
	 * 由一组点创建叠加物。
	 * 
	 * @param points
	 *            点数组。
	 * @param colorParam
	 *            配色方案。
	 */
	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colorParam, boolean isClosed) {
		super(create(points, colorParam, isClosed));
		mCreated = true;
	}
	
	private static long create(Point[] points, ColorSpecifyParam colorParam, boolean isClosed) {
		// Parallel arrays where x[i] and y[i] come from points[i]; an empty input yields two
		// zero-length arrays, and a null entry throws before any native call.
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for(int i = 0; i < points.length; i++)
		{
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return nativeCreate(x, y, colorParam.segColorIndices, colorParam.pallette, colorParam.mergeMode, isClosed, false);
	}
	
	/**
	 * 获取线叠加物的配色方案。
	 */
	public int[] getPallette() {
		// Null, not an empty array, when the handle has been released.
		int[] pallette = null;
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				pallette = nativeGetPallette(mHandle);
	    	}
		}
		return pallette;
	}
	
	/**
	 * 设置线叠加物的配色方案。
	 * 
	 * @param pallette
	 *            新配色方案。
	 */
	public void setPallette(int[] pallette){
		if (mHandle != 0L) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetPallette(mHandle, pallette);
	    	}
		}
	}
	
	/**
	 * 通过一组点创建叠加物。
	 * 
	 * @param points
	 *            NdsPoint数组
	 * @param colorParam
	 *            线叠加物配色方案参数
	 */
	public ColorfulPolylineOverlay(NdsPoint[] points, ColorSpecifyParam colorParam, boolean isClosed) {
		super(create(points, colorParam, isClosed));
		mCreated = true;
	}
	
	private static long create(NdsPoint[] points, ColorSpecifyParam colorParam, boolean isClosed) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for(int i = 0; i < points.length; i++)
		{
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		// true marks the coordinates as NDS; otherwise identical to the Point helper.
		return nativeCreate(x, y, colorParam.segColorIndices, colorParam.pallette, colorParam.mergeMode, isClosed, true);
	}
	
	// /////////////////////////////////////////////////////////
	// Native方法声明
	// /////////////////////////////////////////////////////////
	private native static long nativeCreate(int[] x, int[] y, 
			byte[] segColorIndices, int[] pallette, int mergeMode, boolean isClosed, boolean isNds);

	private native static int[] nativeGetPallette(long hOverlay);

	private native static void nativeSetPallette(long hOverlay, int[] pallette);
}
