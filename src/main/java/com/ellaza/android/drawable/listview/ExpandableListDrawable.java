/*
 * Stacks the groups of a BaseExpandableListAdapter vertically, each rendered by its own
 * GridListDrawable with the group's title and child strings, with separator bands between groups,
 * and maps touch points back to group and child indices. setAdapter reads every group and child as
 * a string and builds one collapsed, uniformly styled grid per group. getMinimumHeight sums the
 * grid heights and separators, caching the total and each group's cumulative bottom in
 * groupHeights, which hitTest uses through findGroupAt. Changing group visibility or separator
 * height clears that cache, and draw walks currentY down from the top of the bounds.
 */
package com.ellaza.android.drawable.listview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.BaseExpandableListAdapter;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.drawable.BackgroundTextDrawable;
import com.ellaza.android.drawable.GridListDrawable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展列表项，每一组都是一个 {@link GridListDrawable}，各个组大小可以不相等
 */
public class ExpandableListDrawable extends SimpleDrawable {
	public static final int NOT_FOUND = -1;
	public static final int NO_VALUE = -1;
	public static final int WRAP_CONTENT = -2;
	private BaseExpandableListAdapter adapter;
	/**
	 * Vertical position advanced by drawGroup and drawSeparator during one draw.
	 */
	private int currentY;
	private List<String> groupTitles = new ArrayList<String>();
	private List<Integer> groupHeights = new ArrayList<Integer>();
	private List<GridListDrawable> groupDrawables = new ArrayList<GridListDrawable>();
	/**
	 * Child strings keyed by group title; groups sharing a title share one entry, which holds the
	 * children of the last such group read.
	 */
	private Map<String, ArrayList<String>> childTitles = new HashMap<String, ArrayList<String>>();
	/**
	 * Bounds captured at the start of each draw, giving drawGroup the left and right edges for
	 * every group.
	 */
	private Rect myBounds;
	private Rect tmpRect = new Rect();
	/**
	 * Total height computed by getMinimumHeight; 0 means it has not been computed yet.
	 */
	private int cachedHeight = 0;
	/**
	 * 列表的分隔线，可以是一个Drawable对象，或者一个颜色值
	 */
	private Drawable separator;
	/**
	 * 分割线的高度
	 */
	private int separatorHeight;
	/**
	 * Color for separator bands when no separator drawable is set; white means no band is drawn.
	 */
	private int backgroundColor = Color.WHITE;
	/**
	 * Inset of separator bands from the left and right bounds; groups are not inset.
	 */
	private int paddingLeft;
	private int paddingRight;

	private void clearGroupHeights() {
		groupHeights.clear();
		cachedHeight = 0;
	}

	/**
	 * Draws a band separatorHeight tall at currentY between the paddings, preferring the drawable
	 * over the color, and moves currentY past it.
	 */
	private void drawSeparator(Canvas canvas) {
		if (!hasSeparator()) {
			return;
		}
		Rect bounds = getBounds();
		tmpRect.set(bounds.left + paddingLeft, currentY, bounds.right - paddingRight, currentY
				+ separatorHeight);
		if (separator != null) {
			separator.setBounds(tmpRect);
			separator.draw(canvas);
		} else if (backgroundColor != Color.WHITE) {
			int oldColor = paint.getColor();
			paint.setColor(backgroundColor);
			canvas.drawRect(tmpRect, paint);
			paint.setColor(oldColor);
		}
		currentY += separatorHeight;
	}

	/**
	 * The group's height comes from its own getMinimumHeight, so an expanded or collapsed grid
	 * takes whatever height it reports and the next band starts directly below.
	 */
	private void drawGroup(Canvas canvas, int groupIndex) {
		GridListDrawable groupDrawable = groupDrawables.get(groupIndex);
		int groupHeight = groupDrawable.getMinimumHeight();
		groupDrawable.setBounds(new Rect(myBounds.left, currentY, myBounds.right, currentY
				+ groupHeight));
		groupDrawable.draw(canvas);
		currentY += groupHeight;
	}

	/**
	 * Maps a y coordinate, taken from the top of the list since groupHeights starts from 0, to the
	 * group whose cumulative range contains it; returns NOT_FOUND when getMinimumHeight has not
	 * filled the heights or y is negative. Example: groupHeights [102, 184] send y 50 to group 0,
	 * y 150 to group 1 and y 200 to NOT_FOUND, while y 102 on a boundary goes to the upper group.
	 */
	private int findGroupAt(Point pos) {
		int y = pos.y;
		if(Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)){
			String trace = " -->> groupHeight = " + Arrays.toString(groupHeights.toArray()) + ",y = " + y;
			Log.d(LogTag.QUERY_VIEWER, trace);
			LogUtil.printConsole(trace);
		}
		if(groupHeights.size() == 0 || y < 0){
			return NOT_FOUND;
		}
		
		if(y <= groupHeights.get(0)) {
			return 0;
		}
		
		// groupHeights holds the accumulated bottom of each group
		for(int i = 0; i < groupHeights.size(); i++){
			if(y <= groupHeights.get(i) && y >= groupHeights.get(i - 1)) {
				return i;
			}
		}
		
		return NOT_FOUND;
	}

	/**
	 * Builds one grid per title in list order, handing it the child list stored under that title.
	 */
	private void createGroupDrawables() {
		for (String groupTitle : groupTitles) {
			GridListDrawable groupDrawable = createGroupDrawable();
			groupDrawable.setTitle(groupTitle);
			groupDrawable.appendItems(childTitles.get(groupTitle));
			groupDrawables.add(groupDrawable);
		}
	}

	/**
	 * Clears the earlier state, then reads the adapter's groups and children, turning each value
	 * into a string by concatenation, so a null value becomes the text null.
	 */
	private void init() {
		int groupCount = adapter.getGroupCount();
		clearGroupHeights();
		groupTitles.clear();
		groupDrawables.clear();
		childTitles.clear();
		for (int i = 0; i < groupCount; i++) {
			groupTitles.add(adapter.getGroup(i) + "");
			int childCount = adapter.getChildrenCount(i);
			ArrayList<String> childList = new ArrayList<String>(childCount);
			for (int childCursor = 0; childCursor < childCount; childCursor++) {
				childList.add(adapter.getChild(i, childCursor) + "");
			}
			childTitles.put(adapter.getGroup(i) + "", childList);
		}
		createGroupDrawables();
	}

	/**
	 * Every group gets the same fixed styling, including two columns, a title row with expand
	 * arrows and right-aligned child chips, and starts collapsed.
	 */
	private GridListDrawable createGroupDrawable() {
		GridListDrawable d = new GridListDrawable();
		d.setGridColumns(2);
		d.setItemWidth(LayoutUtils.getPxByDimens(R.dimen.F4));
		d.setPadding(LayoutUtils.getPxByDimens(R.dimen.M1));
		d.setPaddingBottom(0);
		d.setColumnSpacing(LayoutUtils.getPxByDimens(R.dimen.M1));
		d.setGridMargin(LayoutUtils.getPxByDimens(R.dimen.OM7));
		d.setItemWidth(LayoutUtils.getPxByDimens(R.dimen.CT16));
		d.setGridPadding(LayoutUtils.getColorById(R.color.FC2));

		d.setTitleSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		d.setTitleColor(LayoutUtils.getColorById(R.color.FC4));
		d.setTitleHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H6));
		d.setTextOffsetX(LayoutUtils.getPxByDimens(R.dimen.handcar_navi_turnpic_margin_top));
		d.setArrowRes(R.drawable.search_child_normal_icon);
		d.setArrowExpandedRes(R.drawable.search_child_expend_icon);
		d.setArrowOffsetRight(LayoutUtils.getPxByDimens(R.dimen.M1));
		d.setBackgroundDrawable(null);
		d.setHeaderDrawable(null);
		BackgroundTextDrawable childDrawable = new BackgroundTextDrawable();
		childDrawable.setGravity(Gravity.RIGHT);
		childDrawable.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
		childDrawable.setFillColor(LayoutUtils.getColorById(R.color.BC16));
		d.setItemDrawable(childDrawable);
		d.setExpanded(false);
		return d;
	}

	/**
	 * Separators need either a drawable or a non-white color, and a positive height.
	 */
	private boolean hasSeparator() {
		return (separator != null || backgroundColor != Color.WHITE) && separatorHeight > 0;
	}

	public String getGroupTitle(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.view.SimpleDrawable#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		myBounds = getBounds();
		if(Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)){
			String trace = " -->> myBounds = " + myBounds + ",parent = " + Arrays.toString(groupTitles.toArray());
			Log.d(LogTag.QUERY_VIEWER, trace);
			LogUtil.printConsole(trace);
		}
		if (groupTitles == null || groupTitles.size() == 0) {
			return;
		}
		currentY = myBounds.top;
		int i = 0;
		while (i < groupTitles.size()) {
			drawGroup(canvas, i);
			// Separators are drawn only between groups, not after the last one.
			if (i != groupTitles.size() - 1) {
				drawSeparator(canvas);
			}
			i++;
		}
	}

	/**
	 * Reports whether the group's grid is expanded; positions out of range return false.
	 */
	public boolean isGroupVisible(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= groupDrawables.size()) {
			if(Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)){
				String trace = " -->> 隐藏失败";
				Log.d(LogTag.QUERY_VIEWER, trace);
				LogUtil.printConsole(trace);
			}
			return false;
		}
		return groupDrawables.get(groupPosition).isExpanded();
	}

	/**
	 * Finds the children through the group's title, so groups with equal titles return the same
	 * children.
	 */
	public String getChildTitle(int groupPosition, int childPosition) {
		return childTitles.get(getGroupTitle(groupPosition)).get(childPosition);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.view.SimpleDrawable#getMinimumHeight()
	 */
	@Override
	public int getMinimumHeight() {
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String trace = " -->> adapter = " + adapter + ",miniHeight = " + cachedHeight
					+ ",groupHeight = "
					+ Arrays.toString(groupHeights.toArray()) + "drawables = " + groupDrawables.size();
			Log.d(LogTag.QUERY_VIEWER, trace);
			LogUtil.printConsole(trace);
		}
		// Returns 0 without an adapter and the cached total when one exists. Otherwise each group
		// adds its height plus separatorHeight when separators are active, and when groupHeights
		// is empty each running total is recorded. Example: heights 100 and 80 with separator 2
		// give groupHeights [102, 184] and a total of 184.
		if (adapter == null) {
			return 0;
		}
		if (cachedHeight != 0 && groupHeights.size() != 0) {
			return cachedHeight;
		}
		boolean cacheGroupHeights = groupHeights.isEmpty();
		for (Drawable groupDrawable : groupDrawables) {
			cachedHeight += groupDrawable.getMinimumHeight();
			cachedHeight += hasSeparator() ? separatorHeight : 0;
			if (cacheGroupHeights) {
				groupHeights.add(cachedHeight);
			}
		}
		return cachedHeight;
	}

	/**
	 * Returns {group, child}; the child index comes from the group's grid given the same unchanged
	 * point, and both stay NO_VALUE when no group matches.
	 */
	public int[] hitTest(Point point) {
		int[] position = { NO_VALUE, NO_VALUE };
		position[0] = findGroupAt(point);
		if (position[0] >= 0 && position[0] < groupDrawables.size()) {
			GridListDrawable drawable = groupDrawables.get(position[0]);
			position[1] = drawable.getIndexAt(point);
		} else {
			position[1] = NO_VALUE;
		}
		return position;
	}

	/**
	 * @param adapter
	 */
	public void setAdapter(BaseExpandableListAdapter adapter) {
		// Resets the cached height and rebuilds every group from the adapter before redrawing.
		this.adapter = adapter;
		this.cachedHeight = 0;
		init();
		invalidateSelf();
	}

	/**
	 * @param backgroundColor
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		invalidateSelf();
	}

	/**
	 * @param separatorDrawable
	 */
	public void setSeparator(Drawable separatorDrawable) {
		this.separator = separatorDrawable;
		invalidateSelf();
	}

	/**
	 * @param separatorHeight
	 */
	public void setSeparatorHeight(int separatorHeight) {
		this.separatorHeight = separatorHeight;
		// Group heights include the separator, so the height cache is cleared.
		clearGroupHeights();
		invalidateSelf();
	}

	/**
	 * @param paddingLeft
	 */
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		invalidateSelf();
	}

	/**
	 * @param horizontalPadding
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.paddingRight = horizontalPadding;
		this.paddingLeft = horizontalPadding;
		invalidateSelf();
	}

	/**
	 * @param paddingRight
	 */
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		invalidateSelf();
	}

	public void setGroupVisible(int position, boolean visible) {
		// The cache is cleared before the range check, so even an invalid position forces the
		// heights to be counted again.
		clearGroupHeights();
		if (position < 0 || position >= groupDrawables.size()) {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String trace = " -->> 隐藏失败";
				Log.d(LogTag.QUERY_VIEWER, trace);
				LogUtil.printConsole(trace);
			}
			return;
		}
		groupDrawables.get(position).setExpanded(visible);
		invalidateSelf();
	}

}
