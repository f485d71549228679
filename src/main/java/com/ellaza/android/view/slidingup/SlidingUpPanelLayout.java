package com.ellaza.android.view.slidingup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a main content and one panel that slides up from the bottom. The panel rests
 * collapsed (only its peek height shows), anchored (part way up), expanded (its top at the
 * expanded state top) or hidden, and is DRAGGING while a finger moves it. The panel child is the
 * view given to setSlideableView, else the last child whose LayoutParams.panelType is 1, else the
 * second child.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public enum PanelState {
		EXPANDED,
		COLLAPSED,
		ANCHORED,
		HIDDEN,
		DRAGGING
	}

	/**
	 * Slide and state callbacks. slideOffset is 0 collapsed and 1 expanded; topAreaHeight is the
	 * height in pixels that the panel covers; dragging is true while a finger moves the panel.
	 */
	public interface SlideCallback {
		void onSlide(View panel, float slideOffset, float topAreaHeight, boolean dragging);

		void onStateChanged(View panel, PanelState prevState, PanelState newState);
	}

	public static class LayoutParams extends MarginLayoutParams {
		/** 1 marks the sliding panel child. */
		public int panelType;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private final List<SlideCallback> slideCallbacks = new ArrayList<SlideCallback>();
	private final int touchSlop;
	private final Paint shaderPaint = new Paint();

	private View slideableView;
	private View collapsedView;
	private View scrollableView;
	private View titleView;
	private ScrollOffsetProvider scrollableViewHelper = new ScrollViewOffsetProvider();
	private OnClickListener fadeOnClickListener;
	private PanelScrollListener posConfirmedListener;

	/** Collapsed height; -1 takes the collapsed view's height. */
	private int panelHeight = -1;
	private int expandedStateTop;
	private int anchorTop = -1;
	private float anchorPoint = 1.0f;
	private boolean anchorMeasured;
	private boolean canExpanded = true;
	private boolean dragable = true;
	private boolean touchLocked;

	private int shaderMode = -1;
	private float shaderSize;
	private int[] shaderColors;

	private PanelState panelState = PanelState.COLLAPSED;
	/** The panel's current top while laid out or dragged; -1 until the first layout. */
	private int panelTop = -1;

	private float downY;
	private int dragStartTop;
	private boolean dragging;
	private boolean downInDragArea;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void addPanelSlideListener(SlideCallback listener) {
		if (listener != null && !slideCallbacks.contains(listener)) {
			slideCallbacks.add(listener);
		}
	}

	public void setSlideableView(View view) {
		slideableView = view;
		requestLayout();
	}

	public void setCollapsedView(View view) {
		collapsedView = view;
		requestLayout();
	}

	public void setScrollableView(View view) {
		scrollableView = view;
	}

	public void setTitleView(View view) {
		titleView = view;
	}

	public void setScrollableViewHelper(ScrollOffsetProvider helper) {
		scrollableViewHelper = helper;
	}

	public void setFadeOnClickListener(OnClickListener listener) {
		fadeOnClickListener = listener;
	}

	public void setPosConfirmedListener(PanelScrollListener listener) {
		posConfirmedListener = listener;
	}

	public void setPanelHeight(int height) {
		panelHeight = height;
		requestLayout();
	}

	public void setExpandedStateTop(int top) {
		expandedStateTop = top;
		requestLayout();
	}

	/** The anchored panel top in pixels; it is used before the anchor point. */
	public void setAnchorTop(int top) {
		anchorTop = top;
		requestLayout();
	}

	/** The anchored offset, 0 collapsed to 1 expanded. */
	public void setAnchorPoint(float point) {
		anchorPoint = point;
		anchorTop = -1;
		requestLayout();
	}

	/** Anchors the panel at its own measured height. */
	public void setAnchorMeasured(boolean measured) {
		anchorMeasured = measured;
		requestLayout();
	}

	/** A locked panel ignores touch and passes it on to the views below. */
	public void setTouchLocked(boolean locked) {
		touchLocked = locked;
	}

	public void setDragable(boolean dragable) {
		this.dragable = dragable;
	}

	/** Without expanding, the highest state is ANCHORED; an expanded panel moves there. */
	public void setCanExpanded(boolean canExpanded) {
		this.canExpanded = canExpanded;
		if (!canExpanded && panelState == PanelState.EXPANDED) {
			setPanelState(PanelState.ANCHORED);
		}
	}

	/**
	 * Mode 1 dims the main content above the panel with the first colour as the panel rises;
	 * mode 2 draws a gradient of the given size above the panel's top.
	 */
	public void setShader(int mode, float size, int... colors) {
		shaderMode = mode;
		shaderSize = size;
		shaderColors = colors;
		invalidate();
	}

	public PanelState getPanelState() {
		return panelState;
	}

	public void setPanelState(PanelState state) {
		if (state == null || state == PanelState.DRAGGING) {
			throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
		}
		if (state == PanelState.EXPANDED && !canExpanded) {
			state = PanelState.ANCHORED;
		}
		if (state == panelState) {
			return;
		}
		if (getHeight() > 0 && getSlideableView() != null) {
			panelTop = topForState(state);
			requestLayout();
			dispatchSlide(false);
		}
		changeState(state);
	}

	public int getCollapsedViewHeight() {
		if (panelHeight >= 0) {
			return panelHeight;
		}
		return collapsedView != null ? collapsedView.getMeasuredHeight() : 0;
	}

	public int getSlideRange() {
		return Math.max(0, getCollapsedTop() - expandedStateTop);
	}

	/** The anchored offset, 0 collapsed to 1 expanded. */
	public float getAnchorPoint() {
		int range = getSlideRange();
		if (range > 0) {
			if (anchorTop >= 0) {
				return clamp((getCollapsedTop() - anchorTop) / (float) range);
			}
			View panel = getSlideableView();
			if (anchorMeasured && panel != null) {
				return clamp((panel.getMeasuredHeight() - getCollapsedViewHeight()) / (float) range);
			}
		}
		return anchorPoint;
	}

	/** The panel's offset, 0 collapsed to 1 expanded. */
	public float getSlideOffset() {
		int range = getSlideRange();
		if (range == 0) {
			return 0;
		}
		return (getCollapsedTop() - currentTop()) / (float) range;
	}

	private View getSlideableView() {
		if (slideableView != null && slideableView.getParent() == this) {
			return slideableView;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).panelType == 1) {
				return child;
			}
		}
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getCollapsedTop() {
		return getMeasuredHeight() - getCollapsedViewHeight();
	}

	private int topForState(PanelState state) {
		switch (state) {
			case EXPANDED:
				return expandedStateTop;
			case ANCHORED:
				return getCollapsedTop() - (int) (getAnchorPoint() * getSlideRange());
			case HIDDEN:
				return getMeasuredHeight();
			default:
				return getCollapsedTop();
		}
	}

	private int currentTop() {
		return panelTop < 0 || panelState != PanelState.DRAGGING && getHeight() == 0 ? topForState(panelState) : panelTop;
	}

	private static float clamp(float value) {
		return Math.max(0f, Math.min(1f, value));
	}

	private void changeState(final PanelState state) {
		final PanelState prev = panelState;
		panelState = state;
		if (prev == state) {
			return;
		}
		// The callbacks hear of it after the caller's own work, as at the end of a slide: a state
		// set while the program handles an event may send events of its own from them.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				View panel = getSlideableView();
				for (SlideCallback callback : new ArrayList<SlideCallback>(slideCallbacks)) {
					callback.onStateChanged(panel, prev, state);
				}
			}
		});
	}

	private void dispatchSlide(boolean isDragging) {
		View panel = getSlideableView();
		float offset = getSlideOffset();
		float covered = getMeasuredHeight() - currentTop();
		for (SlideCallback callback : new ArrayList<SlideCallback>(slideCallbacks)) {
			callback.onSlide(panel, offset, covered, isDragging);
		}
		if (titleView != null) {
			// the title (shadow) view fades in as the panel rises
			titleView.setAlpha(clamp(offset));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View panel = getSlideableView();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int available = child == panel ? height - expandedStateTop : height;
			int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
			int childHeight;
			if (lp.height >= 0) {
				childHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, available - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
			} else {
				childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, available - lp.topMargin - lp.bottomMargin), MeasureSpec.AT_MOST);
			}
			child.measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View panel = getSlideableView();
		if (panelState != PanelState.DRAGGING) {
			panelTop = topForState(panelState);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int top = child == panel ? panelTop : lp.topMargin;
			child.layout(lp.leftMargin, top, lp.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private boolean isInDragArea(float x, float y) {
		// The drag view while it is on screen; a collapsed panel whose drag view lies below the
		// screen's edge is dragged by what shows of it.
		View area = scrollableView != null && scrollableView.isShown()
				&& scrollableView.getGlobalVisibleRect(new Rect()) ? scrollableView : getSlideableView();
		if (area == null) {
			return false;
		}
		int[] self = new int[2];
		int[] target = new int[2];
		getLocationOnScreen(self);
		area.getLocationOnScreen(target);
		float screenX = self[0] + x;
		float screenY = self[1] + y;
		return screenX >= target[0] && screenX < target[0] + area.getWidth()
				&& screenY >= target[1] && screenY < target[1] + area.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchLocked || !dragable || getSlideableView() == null || panelState == PanelState.HIDDEN) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				downInDragArea = isInDragArea(ev.getX(), ev.getY());
				return false;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (!downInDragArea || Math.abs(dy) <= touchSlop) {
					return false;
				}
				// A panel at its highest state leaves an upward move to the list.
				if (dy < 0 && (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED && !canExpanded)) {
					return false;
				}
				// A scrolled list scrolls back first when it is dragged down.
				if (dy > 0 && scrollableView != null && scrollableViewHelper != null
						&& scrollableViewHelper.getScrollOffset(scrollableView, true) > 0) {
					return false;
				}
				startDrag(ev.getY());
				return true;
			case MotionEvent.ACTION_UP:
				return isFadeClick(ev.getY());
			default:
				return false;
		}
	}

	/** The faded content above a raised panel, which takes a click when a listener is set. */
	private boolean isFadeArea(float y) {
		return fadeOnClickListener != null && y < currentTop()
				&& (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED);
	}

	private boolean isFadeClick(float y) {
		if (!dragging && isFadeArea(y)) {
			fadeOnClickListener.onClick(this);
			return true;
		}
		return false;
	}

	private void startDrag(float y) {
		dragging = true;
		downY = y;
		dragStartTop = currentTop();
		panelTop = dragStartTop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchLocked || !dragable || getSlideableView() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				downInDragArea = isInDragArea(ev.getX(), ev.getY());
				return downInDragArea || isFadeArea(ev.getY());
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					if (!downInDragArea || Math.abs(ev.getY() - downY) <= touchSlop) {
						return true;
					}
					startDrag(ev.getY());
				}
				int highest = canExpanded ? expandedStateTop : topForState(PanelState.ANCHORED);
				panelTop = Math.max(highest, Math.min(getCollapsedTop(), dragStartTop + (int) (ev.getY() - downY)));
				changeState(PanelState.DRAGGING);
				requestLayout();
				dispatchSlide(true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					settle();
					return true;
				}
				return ev.getActionMasked() == MotionEvent.ACTION_UP && isFadeClick(ev.getY());
			default:
				return true;
		}
	}

	/** Moves a released panel to the nearest resting state. */
	private void settle() {
		PanelState target = PanelState.COLLAPSED;
		int best = Math.abs(panelTop - topForState(PanelState.COLLAPSED));
		PanelState[] candidates = canExpanded ? new PanelState[] {PanelState.ANCHORED, PanelState.EXPANDED}
				: new PanelState[] {PanelState.ANCHORED};
		for (PanelState candidate : candidates) {
			int distance = Math.abs(panelTop - topForState(candidate));
			if (distance < best) {
				best = distance;
				target = candidate;
			}
		}
		int top = topForState(target);
		if (posConfirmedListener != null) {
			int range = getSlideRange();
			posConfirmedListener.onScrolled(top, dragStartTop, range, range == 0 ? 0 : (getCollapsedTop() - top) / (float) range);
		}
		panelTop = top;
		panelState = PanelState.DRAGGING;
		requestLayout();
		dispatchSlide(false);
		changeState(target);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shaderMode == -1 || shaderColors == null || shaderColors.length == 0 || getSlideableView() == null) {
			return;
		}
		int top = currentTop();
		if (shaderMode == 1) {
			int color = shaderColors[0];
			int alpha = (int) (((color >>> 24) & 0xff) * clamp(getSlideOffset()));
			shaderPaint.setShader(null);
			shaderPaint.setColor((alpha << 24) | (color & 0x00ffffff));
			canvas.drawRect(0, 0, getWidth(), top, shaderPaint);
		} else if (shaderMode == 2 && shaderColors.length > 1) {
			shaderPaint.setShader(new LinearGradient(0, top - shaderSize, 0, top, shaderColors, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, top - shaderSize, getWidth(), top, shaderPaint);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
}
