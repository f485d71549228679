/*
 * Finds views under screen coordinates, turns view and resource ids into type/entry strings, and
 * measures the height of an activity's content area. The hit tests compare the point with the
 * position from getLocationOnScreen plus the measured size, and count the edges as inside. The
 * finders return the first touchable or direct child that contains the point.
 */
package com.ellaza.android.util.toast;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;

public class ViewUtils2 {

	public static final int MODE_STRICT = 0;
	public static final int MODE_LOOSE = 1;

	/**
	 * Ignores clickability, so any view that is not GONE, including an invisible one, can match.
	 */
	public static boolean isPointInView(View view, int x, int y) {
		return hitTest(view, x, y, true);
	}

	public static boolean hitTest(View view, int x, int y, boolean ignoreClickable) {
		if (view == null) {
			return false;
		}

		// Only GONE is excluded; INVISIBLE views are still tested by position.
		if (view.getVisibility() == View.GONE) {
			return false;
		}

		if (!ignoreClickable && !view.isClickable()) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];

		// Example: a view at (100, 200) measuring 50 by 30 matches x from 100 to 150 and y from
		// 200 to 230, both ends included.
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		return y >= top && y <= bottom && x >= left && x <= right;
	}

	/**
	 * Walks the touchables in the order getTouchables returns them, so where views overlap the
	 * first one listed wins; returns null when none contains the point.
	 */
	public static View findTouchableAt(View view, int x, int y) {
		ArrayList<View> touchables = view.getTouchables();

		for (View child : touchables) {
			if (isPointInView(child, x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Example: a view whose id is R.id.title gives "id/title". A view without an id gives a fixed
	 * message instead.
	 */
	public static String describeView(View v) {
		if (v == null) {
			return "view is null";
		}
		int viewId = v.getId();
		if (viewId == View.NO_ID) {
			return "view's id not set";
		}

		Resources resources = GlobalUtil.getResources();

		String typeName = resources.getResourceTypeName(viewId);
		String entryName = resources.getResourceEntryName(viewId);
		return String.format("%s/%s", typeName, entryName);
	}
	
	/**
	 * Tests only direct children, in index order, ignoring clickability. A group with no hit gives
	 * null, while a view that is not a group is returned unchanged without testing.
	 */
	public static View findClickableChildAt(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int childCount = vg.getChildCount();
			
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				
				if (isPointInView(child, x, y)) {
					return child;
				}
			}
			v = null;
		}
		return v;
	}

	/**
	 * If lookup fails, the "unset" defaults remain, giving "unset/unset", or "type/unset" when
	 * only the entry lookup failed.
	 */
	public static String getResourceName(int resId) {
		String typeName = "unset";
		String entryName = "unset";
		Resources resources = GlobalUtil.getResources();
		try {
			typeName = resources.getResourceTypeName(resId);
			entryName = resources.getResourceEntryName(resId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return String.format("%s/%s", typeName, entryName);
	}

	/**
	 * Subtracts the content view's top from the display height, read with getSize from API 13 and
	 * with getHeight before it. Example: a display 1920 px tall with content starting at 72 gives
	 * 1848.
	 */
	public static int getContentHeight(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		Point size = new Point();

		int top = activity.findViewById(android.R.id.content).getTop();
		int windowHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display defaultDisplay = windowManager.getDefaultDisplay();
			defaultDisplay.getSize(size);
			windowHeight = size.y;
		} else {
			windowHeight = windowManager.getDefaultDisplay().getHeight();
		}
		return windowHeight - top;
	}

}
