/*
 * Wraps a native polygon object for the map. Each public constructor copies its vertices into
 * separate x and y int arrays, creates the native object through nativeCreate with a flag saying
 * whether the values are screen or Nds coordinates, and hands the returned handle to Overlay. The
 * style and border getters and setters forward to the native object under NativeEnv.SyncObject,
 * and do nothing or return 0 when the handle is 0. The two hit tests run in Java on the vertex
 * array kept by whichever constructor was used.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 该类用来管理地图上的面对象。
 *
 */
public class PolygonOverlay extends Overlay {
	private static final String TAG = "[PolygonOverlay]";

	// 多边形的点屏幕坐标。
	private Point[] mPoints = null;

	// 多边形的点对应的Nds坐标。
	private NdsPoint[] mNdsPoints = null;
	
	/**
	 * 表面样式。
	 */
	public class Style {
		// 仅绘制封闭区域。
		public static final int areaOnly = 1;
		
		// 仅绘制边框。
		public static final int borderOnly = 2;
		
		// 既绘制区域，又绘制边框。
		public static final int both = areaOnly | borderOnly;
	}
	
	/**
	 * 创建一个多边形。
	 *
	 * @param points
	 *            多边形的点坐标，每个点是屏幕坐标。
	 */
	public PolygonOverlay(Point[] points) {
		// create runs before super because constructor arguments are evaluated first, so the
		// native object exists before Overlay receives its handle.
		super(create(points));
		mPoints = points;
		setLayer(0);
		mCreated = true;
	}

	/**
	 * Splits the points into parallel arrays, e.g. (3,4),(5,6) gives xs {3,5} and ys {4,6}; false
	 * marks them as screen coordinates.
	 */
	private static long create(Point[] points) {
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; ++i) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return nativeCreate(xs, ys, false);
	}

	/**
	 * 创建一个多边形。
	 *
	 * @param points
	 *            多边形的点坐标，每个点是Nds坐标。
	 */
	public PolygonOverlay(NdsPoint[] points) {
		super(create(points));
		mNdsPoints = points;
		setLayer(0);
		mCreated = true;
	}

	/**
	 * Same split as the screen version, but passes true so the values are sent as Nds coordinates.
	 */
	private static long create(NdsPoint[] points) {
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; ++i) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return nativeCreate(xs, ys, true);
	}

	/**
	 * Wraps an existing handle without setting the layer, the stored points or mCreated.
	 */
	private PolygonOverlay(long handle) {
		super(handle);
	}
	
	/**
	 * 返回多边形的表面样式，该样式定义在PolygonOverlay.Style类中。
	 *
	 * @return 多边形的表面样式，多边形的表面样式，该样式定义在PolygonOverlay.Style类中。
	 */
	public int getStyle() {
		// A zero handle means there is no native object, so the getter returns 0 instead of
		// calling native code.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetStyle(mHandle);
			}
		}
		return 0;
	}

	/**
	 * 设置多边形的表面样式。
	 *
	 * @param style
	 *            多边形的表面样式，该样式定义在PolygonOverlay.Style类中。
	 */
	public void setStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
		}
	}

	/**
	 * 返回多边形的边框宽度，即多边形上下左右向外拓展的像素数。
	 *
	 * @return 多边形的边框宽度。
	 */
	public float getBorderWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderWidth(mHandle);
			}
		}
		return 0;
	}
	
	/**
	 * 设置多边形的边框宽度。
	 *
	 * @param borderWidth
	 *            多边形的边框宽度。
	 */
	public void setBorderWidth(float borderWidth) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, borderWidth);
			}
		}
	}
	
	/**
	 * 返回多边形的边框颜色，颜色的格式是RGB。
	 *
	 * @return 多边形的边框颜色，颜色的格式是RGB。
	 */
	public int getBorderColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderColor(mHandle);
			}
		}
		return 0;
	}
	
	/**
	 * 设置多边形的边框颜色。
	 *
	 * @param borderColor
	 *            多边形的边框颜色，颜色格式是RGB。
	 */
	public void setBorderColor(int borderColor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, borderColor);
			}
		}
	}
	
	/**
	 * 返回多边形的边框样式，边框样式通用跟路线样式中的名字对应。
	 *
	 * @return 多边形的边框样式。
	 */
	public int getBorderStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderStyle(mHandle);
			}
		}
		return 0;
	}
	
	/**
	 * 设置多边形的边框样式，边框样式通用跟路线样式中的名字对应。
	 *
	 * @param borderStyle
	 *            多边形的边框样式。
	 */
	public void setBorderStyle(int borderStyle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, borderStyle);
			}
		}
	}
	
	/**
	 * 判断一个点坐标是否在多边形内部。
	 *
	 * @param point
	 *            点坐标。
	 */
	public boolean isIn(Point point) {
		// Even-odd ray casting: each edge crossing the point's horizontal line to the left of the
		// point flips c, so an odd count means inside. Example: square (0,0),(10,0),(10,10),(0,10)
		// and point (5,5): only the edges at x=0 and x=10 span y=5, only x=0 lies left of 5, so c
		// ends true.
		int n = mPoints.length;
		// Fewer than three vertices cannot enclose an area, so the point counts as outside.
		if (n < 3)
			return false;
		// i下标的前一个
		int j = n - 1;
		boolean c = false;

		for (int i = 0; i < n; ++i) {
			// 若该边跨越点所在的水平线，且交点位于该点左侧，则翻转内外状态。
			if ( ( ( (mPoints[i].y > point.y) && (mPoints[j].y <= point.y))
						|| ( (mPoints[j].y > point.y) && (mPoints[i].y <= point.y)))
					&& (mPoints[i].x + (float) (point.y - mPoints[i].y) / (mPoints[j].y - mPoints[i].y)
							* (mPoints[j].x - mPoints[i].x) < point.x))
				c = !c;
			// j trails i by one so each pass checks the edge from vertex j to vertex i, starting
			// with the closing edge from the last vertex back to the first.
			j = i;
		}
		return c;
	}

	/**
	 * 判断一个点坐标是否在多边形内部。
	 *
	 * @param ndsPoint
	 *            Nds坐标。
	 */	
	public boolean isInNds(NdsPoint ndsPoint) {
		// Same even-odd test as isIn, run on the Nds vertices, so the query point must be an Nds
		// coordinate too.
		int n = mNdsPoints.length;
		if (n < 3)
			return false;
		int j = n - 1;
		boolean c = false;

		for (int i = 0; i < n; ++i) {
			if ( ( ( (mNdsPoints[i].y > ndsPoint.y) && (mNdsPoints[j].y <= ndsPoint.y))
						|| ( (mNdsPoints[j].y > ndsPoint.y) && (mNdsPoints[i].y <= ndsPoint.y)))
					&& (mNdsPoints[i].x + (float) (ndsPoint.y - mNdsPoints[i].y) / (mNdsPoints[j].y - mNdsPoints[i].y)
							* (mNdsPoints[j].x - mNdsPoints[i].x) < ndsPoint.x))
				c = !c;
			j = i;
		}
		return c;
	}
	
	/**
	 * The returned handle reaches mHandle through the Overlay constructor; isNds is true only on
	 * the Nds create path.
	 */
	private static native long nativeCreate(int []vertX, int []vertY, boolean isNds);
	private static native int nativeGetStyle(long handle);
	private static native void nativeSetStyle(long handle, int style);
	private static native float nativeGetBorderWidth(long handle);
	private static native void nativeSetBorderWidth(long handle, float width);
	private static native int nativeGetBorderColor(long handle);
	private static native void nativeSetBorderColor(long handle, int color);
	private static native int nativeGetBorderStyle(long handle);
	private static native void nativeSetBorderStyle(long handle, int style);
}
