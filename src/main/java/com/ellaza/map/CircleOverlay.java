/*
 * Wraps a native circle overlay whose center and radius can be used in Point or NDS coordinates,
 * chosen by a boolean passed to native code. The public constructors create and own the native
 * object, put it on layer 0 and seed a Java-side style cache with Style.both. Every native call
 * holds NativeEnv.SyncObject and is skipped once the handle is zero, in which case getters return
 * fixed defaults. Only the style is cached in Java; every other property is read back from native
 * code on each call.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

/**
 * 圆形叠加物
 */
public class CircleOverlay extends Overlay {

	// /////////////////////////////////////////////////////////
	// 常量定义
	// /////////////////////////////////////////////////////////
	private static final String TAG = "[CircleOverlay]";
	
	// /////////////////////////////////////////////////////////
	// 类定义
	// /////////////////////////////////////////////////////////
	/**
	 * 叠加物风格。
	 */
	public class Style {

		/** 仅有区域 */
		public final static int areaOnly = 1;
		/** 仅有边界线 */
		public final static int borderOnly = 2;
		/** 都有（区域和边界线） */
		public final static int both = 3;
	}

	// /////////////////////////////////////////////////////////
	// 成员变量定义
	// /////////////////////////////////////////////////////////
	private int mStyle;
	
	// /////////////////////////////////////////////////////////
	// 方法定义
	// /////////////////////////////////////////////////////////
	private CircleOverlay(long handle) {
		// Wraps an existing handle without setting mCreated or the layer, and leaves mStyle at 0,
		// which matches no Style constant.
		super(handle);
	}

	/**
	 * 通过圆心和半径创建圆形叠加物。
	 * 
	 * @param center
	 *            圆心点。
	 * @param radius
	 *            圆半径。
	 */
	public CircleOverlay(Point center, float radius) {
		// isNds false: center and radius go to native code as given.
		super(nativeCreate(center.x, center.y, radius, false));
		setLayer(0);
		mCreated = true;
		// Cache behind getStyle and setStyle; it is never read from native code, so it reflects
		// only changes made through setStyle.
		mStyle = Style.both;
	}

	/**
	 * 通过NDS圆心和半径创建圆形叠加物。
	 * 
	 * @param center
	 *            圆心点（NDS坐标）。
	 * @param radius
	 *            圆半径，创建时转换为NDS长度。
	 */
	public CircleOverlay(NdsPoint center, float radius) {
		// The radius is converted with len2NdsLen before creation, whereas setRadiusNds expects a
		// value already in NDS length.
		super(nativeCreate(
			center.x, center.y, NaviCoreUtil.len2NdsLen(radius), true));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}

	/**
	 * 获取圆边框颜色。
	 * 
	 * @return 圆边框颜色。
	 */
	public int getBorderColor() {
		int color = 0;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        color = nativeGetBorderColor(mHandle);
	    	}
		}
		return color;
	}

	/**
	 * 获取圆线型样式。
	 * 
	 * @return 圆样式。{@link com.ellaza.map.Mark.Style}。
	 */
	public int getBorderStyle() {
		// Fallback returned when the handle has been released.
		int style = 12;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    style = nativeGetBorderStyle(mHandle);
	    	}
		}
		return style;
	}

	/**
	 * 获取圆线型边宽（默认0）。
	 * 
	 * @return 圆线型边宽。
	 */
	public float getBorderWidth() {
		float width = 0;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    width = nativeGetBorderWidth(mHandle);
	    	}
		}
		return width;
	}

	/**
	 * 获取圆心点坐标。
	 * 
	 * @return 圆心点坐标。
	 */
	public Point getCenter() {
		Point center = null;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        // The cast assumes the false flag yields a Point; the result is null when the
		        // handle has been released.
		        center = (Point)nativeGetCenter(mHandle, false);
	    	}
		}
		return center;
	}
	
	/**
	 * 获取圆心点坐标（NDS）。
	 * 
	 * @return 圆心点坐标（NDS）。
	 */
	public NdsPoint getCenterNds() {
		NdsPoint ndsPoint = null;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        // The true flag requests the NDS form; the result is null when the handle has been
		        // released.
		        ndsPoint = (NdsPoint) nativeGetCenter(mHandle, true);
	    	}
		}
		return ndsPoint;
	}
	
	/**
	 * 获取圆半径。
	 * 
	 * @return 圆半径。
	 */
	public float getRadius() {
		float radius = 0;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
			    // Reads with the non-NDS flag; getRadiusNds reads the same circle with the NDS
			    // flag.
			    radius = nativeGetRadius(mHandle, false);
	    	}
		}
		return radius;
	}
	
	/**
	 * 获取圆的半径（NDS）。
	 * @return 圆半径（NDS）。
	 */
	public float getRadiusNds() {
		float radius = 0;
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
	    		radius = nativeGetRadius(mHandle, true);
	    	}
		}
		return radius;
	}
	
	/**
	 * 获取圆的风格
	 * 
	 * @return 圆的风格
	 */
	public int getStyle() {
		return mStyle;
	}

	/**
	 * 设置圆边框颜色。
	 * 
	 * @param color
	 *            圆边框颜色。
	 */
	public void setBorderColor(int color) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetBorderColor(mHandle, color);
	    	}
		}
	}

	/**
	 * 设置圆线型样式。
	 * 
	 * @param style
	 *            圆线型样式。{@link com.ellaza.map.Mark.Style}。
	 */
	public void setBorderStyle(int style){
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetBorderStyle(mHandle, style);
	    	}
		}
	}

	/**
	 * 设置圆边框宽度。
	 * 
	 * @param width
	 *            边框宽度。
	 */
	public void setBorderWidth(float width) {
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetBorderWidth(mHandle, width);
	    	}
		}
	}

	/**
	 * 设置圆心点位置。
	 * 
	 * @param center
	 *            圆心点位置的坐标 。
	 */
	public void setCenter(Point center){
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        // center is dereferenced only inside the handle check, so after release even a
		        // null center is accepted.
		        nativeSetCenter(mHandle, center.x, center.y, false);
	    	}
		}
	}

	/**
	 * 设置圆心点位置（NDS）。
	 * 
	 * @param center
	 *            圆心点位置的坐标。
	 */
	public void setCenterNds(NdsPoint center){
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		       nativeSetCenter(mHandle, center.x, center.y, true);
	    	}
		}
	}
	
	/**
	 * 设置圆半径。
	 * 
	 * @param radius
	 *            圆半径。
	 */
	public void setRadius(float radius){
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetRadius(mHandle, radius, false);
	    	}
		}
	}
	
	/**
	 * 设置圆半径（NDS）。
	 * 
	 * @param radius
	 *            圆半径（NDS）。
	 */
	public void setRadiusNds(float radius){
		if (mHandle != 0L) {
	    	synchronized(NativeEnv.SyncObject) {
		        // Expects an NDS length already; no len2NdsLen conversion happens here, unlike the
		        // NDS constructor.
		        nativeSetRadius(mHandle, radius, true);
	    	}
		}
	}
	
	/**
	 * 设置圆的风格。
	 * 
	 * @param style
	 *            圆的风格
	 */
	public void setStyle(int style) {
		// Skips the native call when the requested style equals the cache; after release, neither
		// the native object nor mStyle changes.
		if (mHandle != 0L && style != mStyle) {
	    	synchronized(NativeEnv.SyncObject) {
		        nativeSetStyle(mHandle, style);
	    	}
			mStyle = style;
		}
	}

	// /////////////////////////////////////////////////////////
	// Native方法声明
	// /////////////////////////////////////////////////////////
	private native static long nativeCreate(int x, int y, float radius, boolean isNds);

	private native static int nativeGetBorderColor(long hOverlay);

	private native static int nativeGetBorderStyle(long hOverlay);

	private native static float nativeGetBorderWidth(long hOverlay);

	private native static Object nativeGetCenter(long hOverlay, boolean isNds);

	private native static float nativeGetRadius(long hOverlay, boolean isNds);

	private native static void nativeSetBorderColor(long hOverlay, int color);

	private native static void nativeSetBorderStyle(long hOverlay, int style);

	private native static void nativeSetBorderWidth(long hOverlay, float width);

	private native static void nativeSetCenter(long hOverlay, int x, int y, boolean isNds);

	private native static void nativeSetRadius(long hOverlay, float radius, boolean isNds);
	
	private native static void nativeSetStyle(long hOverlay, int style);
}
