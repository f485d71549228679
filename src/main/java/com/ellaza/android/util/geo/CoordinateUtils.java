package com.ellaza.android.util.geo;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ellaza.android.query.bean.Poi;

import java.util.LinkedList;
import java.util.List;

/**
 * 经纬度相关工具类
 */
public class CoordinateUtils {

	/**
	 * Gets the Point from the specified parameters, with the two values swapped.
	 * @param x used as the y-coordinate of the point
	 * @param y used as the x-coordinate of the point
	 * @return {@link Point}
	 */
	public static Point toPoint(int x, int y) {
		// Arguments are swapped: toPoint(1, 2) yields Point(2, 1).
		return new Point(y, x);
	}

	/**
	 * Divides both parameters by 100000 and returns them as a string formatted "{@literal y,x}".
	 * @param x the value placed after the comma
	 * @param y the value placed before the comma
	 * @return String
	 */
	public static String toCoordinateString(int x, int y) {
		double xx = x;
		xx /= 100000.0;
		double yy = y;
		yy /= 100000.0;
		// y comes first. Example: x=3990000, y=11640000 gives "116.4,39.9".
		return String.valueOf(yy) + "," + String.valueOf(xx);
	}

	/**
	 * Multiplies the value of {@code point} with 100000
	 * and returns as a scaled point.
	 * @param point {@link PointF}
	 * @return {@link Point}
	 */
	public static Point toScaledPoint(PointF point) {
		double x = point.x;
		double y = point.y;
		x *= 100000.0;
		y *= 100000.0;
		// The cast truncates toward zero and clamps out-of-range values to Integer.MAX_VALUE or
		// MIN_VALUE. For example, 1.5 becomes 150000.
		return new Point((int) x, (int) y);
	}

	/**
	 * Returns a scaled {@link Rect} from the {@code rect} param.
	 * @param rect {@link RectF}
	 * @return Rect
	 */
	public static Rect toScaledRect(RectF rect) {
		double left = rect.left;
		double top = rect.top;
		double right = rect.right;
		double bottom = rect.bottom;
		left *= 100000.0;
		top *= 100000.0;
		right *= 100000.0;
		bottom *= 100000.0;
		// Each edge is truncated separately, so a very small rect can collapse to zero width or
		// height.
		return new Rect((int) left, (int) top, (int) right, (int) bottom);
	}

	/**
	 * Returns a new duplicated POI list.
	 * @param src the original POI list
	 */
	public static List<Poi> copyPois(List<Poi> src) {
		// Always returns a new list, which is empty for null or empty input. The Poi objects
		// themselves are shared, not copied.
		List<Poi> dest = new LinkedList<Poi>();

		if (src == null || src.size() == 0) {
			return dest;
		}

		int size = src.size();
		for (int i = 0; i < size; i++) {
			Poi item = src.get(i);
			dest.add(item);
		}

		return dest;
	}

	public static boolean isValidName(String name) {
		return false;
	}
	
	public static void ignorePoi(Poi item) {
	}
}
