package com.ellaza.android.util;

import android.graphics.Rect;
import android.view.View;

import com.ellaza.map.MapRenderer;

/**
 * Screen rectangles for fitting map content, and a few number helpers.
 */
public class ViewRectUtil {
	/** shrinkRect takes this fraction of the width and of the height off each side */
	static final float SHRINK_FRACTION = 0.1f;

	/**
	 * The part of content not covered by the given panels, in content's coordinates. Each panel
	 * may be null; left and top panels push the rect's left and top edges past their far side,
	 * right and bottom panels pull the right and bottom edges back to their near side.
	 */
	public static Rect getInsetVisibleBounds(View content, View left, View top, View right, View bottom,
			boolean notPortrait) {
		Rect result = new Rect(0, 0, content.getWidth(), content.getHeight());
		int[] origin = new int[2];
		content.getLocationInWindow(origin);
		Rect panel = new Rect();
		if (boundsIn(left, origin, panel)) {
			result.left = Math.max(result.left, panel.right);
		}
		if (boundsIn(top, origin, panel)) {
			result.top = Math.max(result.top, panel.bottom);
		}
		if (boundsIn(right, origin, panel)) {
			result.right = Math.min(result.right, panel.left);
		}
		if (boundsIn(bottom, origin, panel)) {
			result.bottom = Math.min(result.bottom, panel.top);
		}
		return result;
	}

	private static boolean boundsIn(View view, int[] origin, Rect out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0] - origin[0];
		int y = location[1] - origin[1];
		out.set(x, y, x + view.getWidth(), y + view.getHeight());
		return true;
	}

	/**
	 * Takes SHRINK_FRACTION of the width off the left and right and of the height off the top and
	 * bottom, so content fitted into the rect keeps clear of its edges.
	 */
	public static void shrinkRect(Rect rect) {
		int dx = (int) (rect.width() * SHRINK_FRACTION);
		int dy = (int) (rect.height() * SHRINK_FRACTION);
		rect.inset(dx, dy);
	}

	/**
	 * @return <br>the number, or 0 when text is not a number<br>
	 */
	public static double parseDoubleSafe(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * The zoom level at which the map shows the given scale; the scale halves with each level.
	 */
	public static float scaleToZoomLevel(float scale) {
		return (float) (Math.log(MapRenderer.zoomLevel2Scale(0) / scale) / Math.log(2));
	}
}
