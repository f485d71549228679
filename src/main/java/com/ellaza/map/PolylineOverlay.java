/*
 * Wraps a native line object for the map, built from screen points, Nds points or an existing
 * route handle. Each public constructor creates the native object before the Overlay constructor
 * receives its handle, then sets layer 0 and marks it created. The outline color, stroke style and
 * width accessors forward to the native object under NativeEnv.SyncObject, and are skipped or
 * return 0 while the handle is 0. Unlike PolygonOverlay it keeps no copy of the points, so it has
 * no hit test.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 该类用来在地图上绘制一些线状物。
 *
 *
 */
public class PolylineOverlay extends Overlay {
	private static final String TAG = "[PolylineOverlay]";
	
	/**
	 * bClosed is passed through unchanged from the constructors; isNds is false for screen points
	 * and true for Nds points.
	 */
	private static native long nativeCreate(int []vertX, int []vertY, boolean bClosed, boolean isNds);
	/**
	 * Used only by the route-handle constructor.
	 */
	private static native long nativeCreateWithSegmentInfo(long routeHandle, boolean bClosed);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetOutlineColor(long handle, int outlineColor);
	private static native int nativeGetStrokeStyle(long handle);
	private static native void nativeSetStrokeStyle(long handle, int strokeStyle);
	private static native float nativeGetWidth(long handle);
	private static native void nativeSetWidth(long handle, float width);
	
	/**
	 * 创建一条线状物，使用屏幕坐标。
	 *
	 * @param points
	 *            点数组，每个点是屏幕坐标。
	 * @param bClosed
	 *            线状物是否需要填充从头部到尾部的连线。如果为{@code true}，则填充；
	 *            否则就不填充。
	 */
	public PolylineOverlay(Point[] points, boolean bClosed) {
		super(create(points, bClosed));
		setLayer(0);
		mCreated = true;
	}

	/**
	 * 创建一条线状物，使用Nds坐标。
	 *
	 * @param ndsPoints
	 *            点数组，每个点是Nds坐标。
	 * @param bClosed
	 *            线状物是否需要填充从头部到尾部的连线。如果为{@code true}，则填充；
	 *            否则就不填充。
	 */
	public PolylineOverlay(NdsPoint[] ndsPoints, boolean bClosed) {
		super(create(ndsPoints, bClosed));
		setLayer(0);
		mCreated = true;
	}

	/**
	 * 根据一段完整路线数据(由路线查询产生)创建线状物。
	 *
	 * @param routeHandle
	 *            路线数据的句柄，即RouteBase::mHandle。
	 * @param bClosed
	 *            线状物是否需要填充从头部到尾部的连线。如果为{@code true}，则填充；
	 *            否则就不填充。
	 */
	public PolylineOverlay(long routeHandle, boolean bClosed) {
		super(create(routeHandle, bClosed));
		setLayer(0);
		mCreated = true;
	}
	
	/**
	 * Protected so subclasses can wrap a handle they obtained themselves; it skips setLayer and
	 * mCreated.
	 */
	protected PolylineOverlay(long handle) {
		super(handle);
	}

	/**
	 * Splits the points into parallel x and y arrays with matching indexes, e.g. (1,2),(3,4) gives
	 * xs {1,3} and ys {2,4}.
	 */
	private static long create(Point[] points, boolean bClosed) {
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; ++i) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return nativeCreate(xs, ys, bClosed, false);
	}

	private static long create(NdsPoint[] points, boolean bClosed) {
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; ++i) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return nativeCreate(xs, ys, bClosed, true);
	}

	/**
	 * Passes the route handle straight through without checking it for zero.
	 */
	private static long create(long routeHandle, boolean bClosed) {
		return nativeCreateWithSegmentInfo(routeHandle, bClosed);
	}

	/**
	 * 返回线状物的边框颜色。
	 *
	 * @return 返回线状物的边框颜色。
	 */
	public int getOutlineColor() {
		// A zero handle returns 0 without touching native code, so callers cannot tell this apart
		// from a real color value of 0.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetOutlineColor(mHandle);
			}
		}
		return 0;
	}

	/**
	 * 设置线状物的边框颜色。
	 *
	 * @param outlineColor
	 *            边框颜色。
	 */
	public void setOutlineColor(int outlineColor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, outlineColor);
			}
		}
	}

	/**
	 * 获取路线的样式。
	 *
	 * @return 路线的样式。
	 */
	public int getStrokeStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetStrokeStyle(mHandle);
			}
		}
		return 0;
	}

	/**
	 * 设置路线的样式。
	 *
	 * @param strokeStyle
	 *            路线的样式。
	 */
	public void setStrokeStyle(int strokeStyle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStrokeStyle(mHandle, strokeStyle);
			}
		}
	}

	/**
	 * 返回线状物的宽度，即拓宽的像素个数。
	 *
	 * @return 返回线状物的宽度。
	 */
	public float getWidth() {
		// Same guard as the other getters: returns 0 when there is no native object.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetWidth(mHandle);
			}
		}
		return 0;
	}

	/**
	 * 设置线状物的宽度，即拓宽的像素个数。
	 *
	 * @param width
	 *            宽度。
	 */
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}
}
