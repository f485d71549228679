/*
 * Lays out a title bar with up to three children in left, right and center slots, kept in a
 * SparseArray keyed by the POSITION_ constants. Views must enter through setView, which fills the
 * slot before adding the child; every addView and addViewInLayout override throws otherwise, and
 * the remove overrides empty the slot. onMeasure measures the side views, works out the room left
 * for the center view and sets tooLong. onLayout reads that flag to either center the title across
 * the full width or left-align it between the side views. Side views are centered vertically
 * within title_height and the title within the full height.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class TitleView extends ViewGroup {

	public static final int POSITION_LEFT = 0;
	public static final int POSITION_RIGHT = 1;
	public static final int POSITION_CENTER = 2;

	/** 默认title高度 */
	private int title_height = 200;
	/**
	 * Slot lookup used by measure and layout; a removed view leaves a null value under its key.
	 */
	private SparseArray<View> viewSparseArray = new SparseArray<View>();
	/** 标题宽度超标，左边栏右边栏挤压中间栏 */
	private boolean tooLong = false;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void checkView(View v) {
		// A child is accepted only if setView already placed it in a slot.
		if (viewSparseArray.indexOfValue(v) == -1) {
			throw new RuntimeException("use setView()");
		}
	}

	private int getMargin(View v, boolean isLeft) {
		// Returns 0 for a null or GONE view and for layout params without margins; otherwise the
		// left or the right margin as asked.
		int result = 0;
		if (!isAvailable(v)) {
			return result;
		}

		LayoutParams layoutParams = v.getLayoutParams();

		if (!(layoutParams instanceof MarginLayoutParams)) {
			return result;
		}

		if (layoutParams == null) {
			return result;
		}

		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;

		if (isLeft) {
			result = marginLayoutParams.leftMargin;
		} else {
			// 距离下级的距离
			result = marginLayoutParams.rightMargin;
		}
		return result;
	}

	/**
	 * With no arguments the result stays Integer.MIN_VALUE.
	 */
	private int getMax(Integer... is) {
		int max = Integer.MIN_VALUE;
		for (int i : is) {
			if (i > max) {
				max = i;
			}
		}
		return max;
	}

	private int getMaxMargin(View forwardV, View afterV) {
		// The gap between two neighbours is the larger of their facing margins rather than the
		// sum, so margins of 8 and 12 give a gap of 12.
		int forwardR = getMargin(forwardV, false);
		int afterL = getMargin(afterV, true);
		return Math.max(forwardR, afterL);
	}

	private boolean isAvailable(View v) {
		return (v != null && GONE != v.getVisibility());
	}

	/** 从view阵列中移除，但没有在ViewGroup中移除 */
	private void removeViewInArray(View view) {
		// A view in no slot is ignored; a found slot is set to null rather than removed.
		int indexOfValue = viewSparseArray.indexOfValue(view);

		if (indexOfValue == -1) {
			return;
		} else {
			viewSparseArray.setValueAt(indexOfValue, null);
		}
	}

	private void removeViewInArray(int start, int count) {
		// Runs before the superclass removal, while getChildAt still returns the views being
		// removed.
		while (count != 0) {
			removeViewInArray(getChildAt(start));
			start++;
			count--;
		}
	}

	private int widthSize(int position, int widthMeasureSpec, int heightMeasureSpec) {
		// Turns the child's layout params into measure specs and returns its measured width, or 0
		// when the slot is empty or GONE.
		View v = viewSparseArray.get(position);
		if (isAvailable(v)) {
			LayoutParams lp = v.getLayoutParams();

			// A WRAP_CONTENT width keeps the AT_MOST spec passed in by the caller.
			if (lp.width == LayoutParams.MATCH_PARENT) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(
						MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
			} else if (lp.width >= 0) {
				// 固定为字面量
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			}

			if (lp.height == LayoutParams.MATCH_PARENT) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.EXACTLY);
				if (lp instanceof MarginLayoutParams) {
					MarginLayoutParams margin = (MarginLayoutParams) lp;
					// Subtracting from the packed spec lowers only its size part, since
					// MeasureSpec keeps the mode in the high bits.
					heightMeasureSpec -= margin.topMargin + margin.bottomMargin;
				}
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.AT_MOST);
			} else if (lp.height >= 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}

			v.measure(widthMeasureSpec, heightMeasureSpec);
		}
		int width;
		if (isAvailable(v)) {
			width = v.getMeasuredWidth();
		} else {
			width = 0;
		}
		return width;
	}

	@Override
	public void addView(View child) {
		// Each add overload checks the slot first, so a view added directly rather than through
		// setView throws.
		checkView(child);
		super.addView(child);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, LayoutParams params) {
		checkView(child);
		return super.addViewInLayout(child, index, params);
	}

	@Override
	public void addView(View child, int index) {
		checkView(child);
		super.addView(child, index);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, LayoutParams params,
			boolean preventRequestLayout) {
		checkView(child);
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	public void addView(View child, LayoutParams params) {
		checkView(child);
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int width, int height) {
		checkView(child);
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		checkView(child);
		super.addView(child, index, params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (Log.isLoggable(LogTag.UI_TITLE, Log.DEBUG)) {
			Log.i(LogTag.UI_TITLE, " -->> , changed = " + changed + ", left = " + l + ", top = "
					+ t + ", right = " + r + ", bottom = " + b + ", tooLong = " + tooLong);
		}

		// Children are laid out in this view's own coordinates.
		r -= l;
		b -= t;
		l = 0;
		t = 0;
		// Always 0, so children sit exactly at their own margins.
		int margin = 0;
		View left = viewSparseArray.get(POSITION_LEFT);
		if (isAvailable(left)) {
			int width = left.getMeasuredWidth();
			int height = left.getMeasuredHeight();
			// Side views are centered in title_height, not in the full height; a title_height of
			// 200 and a child of 80 give a top of 60.
			int titleTop = (title_height - height) / 2;

			LayoutParams lp = left.getLayoutParams();
			int leftMargin = 0;
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams marginLp = (MarginLayoutParams) lp;
				leftMargin = marginLp.leftMargin;
			}
			int bottom = t + titleTop + height;
			int top = t + titleTop;
			left.layout(margin + leftMargin + l, top, margin + leftMargin + l + width, bottom);
		}
		View right = viewSparseArray.get(POSITION_RIGHT);

		if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
			Log.v(LogTag.UI_TITLE, " -->> , right = " + r);
		}
		if (isAvailable(right)) {
			int width = right.getMeasuredWidth();
			int height = right.getMeasuredHeight();
			int titleTop = (title_height - height) / 2;

			LayoutParams lp = right.getLayoutParams();
			int rightMargin = 0;
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams marginLp = (MarginLayoutParams) lp;
				rightMargin = marginLp.rightMargin;
			}
			// Right-aligned inside the right margin: a width of 1080, a child of 120 and a margin
			// of 16 give left 944 and right 1064.
			right.layout(r - width - margin - rightMargin, t + titleTop, r - margin - rightMargin,
					height + t + titleTop);
		}

		View title = viewSparseArray.get(POSITION_CENTER);

		if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
			Log.v(LogTag.UI_TITLE, " -->> , center = " + title);
		}

		if (isAvailable(title)) {
			int width = title.getMeasuredWidth();
			int height = title.getMeasuredHeight();
			// Unlike the side views, the title is centered in the whole measured height.
			int fixedTop = t + (b - t - height) / 2;

			// 居左
			if (tooLong) {
				// Reads the edges the side views received above, so they must be laid out before
				// the title.
				if (isAvailable(left)) {
					l = left.getRight();
				}
				if (isAvailable(right)) {
					r = right.getLeft();
				}
				if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
					Log.v(LogTag.UI_TITLE, " -->> , l = " + l + ", r = " + r);
				}

				// Stretches the title from the left view's right edge to the right view's left
				// edge, each inset by the larger facing margin.
				title.layout(
						margin + l + getMax(getMargin(left, false), getMargin(title, true)),
						fixedTop,
						r - margin - getMax(getMargin(right, true), getMargin(title, false)),
						fixedTop + height);

				if (title instanceof TextView) {
					((TextView) title).setGravity(Gravity.LEFT);
				}
			} else {
				// 居中
				int canStandCenterW = r - l;

				// Centered on the full width, which onMeasure allows only where the title clears
				// both side views. For example, a width of 1080 and a title of 400 give an offset
				// of 340.
				int titleMargin = (canStandCenterW - width) / 2;

				title.layout(margin + l + titleMargin, fixedTop, margin
						+ l + titleMargin + width, fixedTop + height);

				if (title instanceof TextView) {
					((TextView) title).setGravity(Gravity.CENTER);
				}
				if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
					Log.v(LogTag.UI_TITLE, " -->> 可居中,measuredWidth = " + width
							+ ",centerHorizontalMargin = " + titleMargin + ",width = "
							+ canStandCenterW + ",left = " + l + ",l = " + (margin + l
							+ titleMargin));
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Children may be at most as wide as this view.
		int width = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);

		int leftWidth = widthSize(POSITION_LEFT, width, heightMeasureSpec);
		int rightWidth = widthSize(POSITION_RIGHT, width, heightMeasureSpec);

		// Gap between left and center, and between center and right, counted with collapsed
		// margins.
		int maxWidth1 = getMaxMargin(viewSparseArray.get(POSITION_LEFT),
				viewSparseArray.get(POSITION_CENTER));
		int maxWidth2 = getMaxMargin(viewSparseArray.get(POSITION_CENTER),
				viewSparseArray.get(POSITION_RIGHT));
		// 除去两边和中间之间的距离后，中间可用的宽度
		int limitWidth = layoutWidth - (leftWidth + rightWidth + maxWidth1 + maxWidth2);

		View centerView = viewSparseArray.get(POSITION_CENTER);

		int centerWidth;
		// A MATCH_PARENT title fills whatever the side views and gaps leave, and is always laid
		// out left-aligned.
		if (centerView != null && centerView.getLayoutParams() != null
				&& centerView.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
			// 中间视图填满可用范围
			int centerAllMax = MeasureSpec.makeMeasureSpec(limitWidth, MeasureSpec.AT_MOST);
			centerWidth = widthSize(POSITION_CENTER, centerAllMax, heightMeasureSpec);
			tooLong = true;
		} else {
			centerWidth = widthSize(POSITION_CENTER, width, heightMeasureSpec);
			// Centered on the full width, the title must clear the wider side on both sides.
			if (centerWidth >= layoutWidth - 2 * getMax(leftWidth + maxWidth1, rightWidth + maxWidth2)) {
				tooLong = true;
			} else {
				tooLong = false;
			}
		}
		int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (Log.isLoggable(LogTag.UI_TITLE, Log.DEBUG)) {
			Log.i(LogTag.UI_TITLE, " -->> , tooLong = " + tooLong + ", limitWidth = " + limitWidth
					+ ", leftViewWidth = " + leftWidth + ", rightViewWidth = " + rightWidth
					+ ", layoutHeight = " + layoutHeight + ", title_height = " + title_height
					+ ", centerWidth = " + centerWidth);
		}
		// Never shorter than title_height, whatever height the parent offers.
		setMeasuredDimension(layoutWidth, Math.max(layoutHeight, title_height));
	}

	@Override
	public void removeAllViews() {
		// Slots are emptied before the children are detached, so no stale view stays registered.
		viewSparseArray.clear();
		super.removeAllViews();
	}

	@Override
	public void removeAllViewsInLayout() {
		viewSparseArray.clear();
		super.removeAllViewsInLayout();
	}

	@Override
	protected void removeDetachedView(View child, boolean animate) {
		removeViewInArray(child);
		super.removeDetachedView(child, animate);
	}

	@Override
	public void removeView(View view) {
		removeViewInArray(view);
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		removeViewInArray(getChildAt(index));
		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		removeViewInArray(view);
		super.removeViewInLayout(view);
	}

	@Override
	public void removeViews(int start, int count) {
		removeViewInArray(start, count);
		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		removeViewInArray(start, count);
		super.removeViewsInLayout(start, count);
	}

	/**
	 * No relayout is requested here; the new height applies on the next measure and layout pass.
	 */
	public void setTitle_height(int title_height) {
		this.title_height = title_height;
	}

	public void setView(int postion, View v) {
		View oldView = viewSparseArray.get(postion);
		if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE) && v != null) {
			LayoutParams lp = v.getLayoutParams();
			if (lp != null) {
				Log.d(LogTag.UI_TITLE, "2 v-->> " + oldView + ",v.width() = " + lp.width
						+ ",v.height() = " + lp.height);
			}
		}

		// Passing the view already in the slot changes nothing.
		if (oldView == v) {
			return;
		}
		// The slot is filled before addView, because addView calls checkView and would throw
		// otherwise; passing null just empties the slot.
		viewSparseArray.put(postion, v);

		// The previous view is detached, and a new view is added even while GONE.
		if (oldView != null) {
			removeView(oldView);
		}
		if (v != null) {
			addView(v);
		}
	}
}
