/*
 * A BaseView that turns touches on a ClickRegionDrawable background into per-region clicks and
 * long clicks. On ACTION_DOWN, handleTouch records the region under the finger and shows the press
 * point. It does so at once, or, inside a scrolling ancestor, only after the tap timeout once
 * TapRunnable confirms the view has not moved. It then schedules LongPressRunnable if the drawable
 * is long-clickable. ACTION_UP dispatches a click unless a long click already succeeded, while
 * moving out of the region or ACTION_CANCEL drops the press and cancels pending runnables. The
 * pressedRegion, tapPending and longPressed fields carry this state between events and posted
 * runnables.
 */
package com.ellaza.android.poidetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.mapbarmap.view.BaseView;

public class PartClickableBaseView extends BaseView {

	/** LongPressRunnable __延迟任务 */
	private LongPressRunnable longPressRunnable;
	/** ResetPressRunnable __延迟重置按压点 */
	private ResetPressRunnable resetPressRunnable;
	/** TapRunnable __延迟判断滑动的事件 */
	private TapRunnable tapRunnable = null;
	/** tapRunnable是否等待执行 */
	private boolean tapPending;
	/** 长按是否完成 */
	private boolean longPressed;

	private ClickRegionDrawable contentDrawable;

	private final int touchSlop;

	/**
	 * Scratch buffer for getLocationInWindow. ACTION_DOWN copies its values into TapRunnable
	 * before TapRunnable overwrites it, so the two window positions can be compared.
	 */
	int[] location = new int[2];

	/** 最近一次的按压区域，均包含根据此变量判断是否处于点击或者长按状态 */
	private ClickRegionDrawable.HitRegion pressedRegion;

	public PartClickableBaseView(Context context) {
		this(context, null);
	}

	public PartClickableBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PartClickableBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// How far the view may shift in the window during the tap timeout and still count as a tap
		// rather than a scroll.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void onCancelPendingInputEvents() {
		super.onCancelPendingInputEvents();
		// Drops the pending long press and deferred tap so neither fires after input is cancelled.
		removeCallbacks(longPressRunnable);
		removeCallbacks(tapRunnable);
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		// When handleTouch does not claim the event, for example a touch outside every region,
		// BaseView handles it instead.
		return handleTouch(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	private void postLongPress() {
		if (getBackground() instanceof ClickRegionDrawable && ((ClickRegionDrawable) getBackground()).isLongClickable()) {
			if (longPressRunnable == null) {
				longPressRunnable = new LongPressRunnable();
			}
			// LongPressRunnable is created once and reused for every press.
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
		}
	}

	/**
	 * <br>功能简述: 通知drawable动画状态变化<br>
	 * <br>功能详细描述: <br>
	 * <br>注意: <br>
	 */
	private void invalidateContentDrawable() {
		if (contentDrawable != null) {
			contentDrawable.invalidateSelf();
		}
	}

	/**
	 * <br>功能简述: 触发点击事件<br>
	 */
	private void dispatchClick() {
		if (pressedRegion != null) {
			((ClickRegionDrawable) getBackground()).dispatchClick(pressedRegion, PartClickableBaseView.this);
		}

	}

	/**
	 * <br>功能简述: 触发长按事件<br>
	 */
	private boolean dispatchLongClick() {
		if (pressedRegion != null) {
			// Requires the background to still be a ClickRegionDrawable, as it was when the press
			// began.
			return ((ClickRegionDrawable) getBackground()).dispatchLongClick(pressedRegion, PartClickableBaseView.this);
		}
		return false;
	}

	/**
	 * <br>功能简述:处理事件分发，是在区域处理范围内的点击事件，则返回true，否则返回false<br>
	 * <br>功能详细描述:<br>
	 * <br>注意: <br>
	 * @param event
	 * @return
	 */
	private boolean handleTouch(MotionEvent event) {
		boolean result = false;
		final Drawable bg = getBackground();
		if (!(bg instanceof ClickRegionDrawable)) {
			return result;
		}
		ClickRegionDrawable crg = (ClickRegionDrawable) bg;
		if (!crg.isLongClickable() && !crg.isClickable()) { // 无需处理
			return result;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressed = false;
			pressedRegion = crg.findRegion(x, y);
			if (pressedRegion != null) {
				// Inside a scroller the highlight waits for the tap timeout, so a touch that
				// starts a scroll does not flash the region.
				if (isInScrollContainer()) {
					if (tapRunnable == null) {
						tapRunnable = new TapRunnable();
					}
					/* 记录点按块 */
					getLocationInWindow(location);
					tapRunnable.downX = x;
					tapRunnable.downY = y;
					tapRunnable.windowX = location[0];
					tapRunnable.windowY = location[1];
					// Stays true until TapRunnable runs or the finger lifts. ACTION_UP uses it to
					// tell a quick tap apart from one whose press is already shown.
					tapPending = true;
					postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
				} else {
					crg.setPressPoint(x, y);
					postLongPress();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedRegion = null;
			longPressed = false;
			crg.clearPressPoint(x, y);
			removeCallbacks(longPressRunnable);
			removeCallbacks(tapRunnable);
			break;
		case MotionEvent.ACTION_UP:
			// The finger lifted before the tap timeout, so the deferred highlight never appeared.
			// It is shown now and cleared after the pressed-state duration so the tap still gives
			// visible feedback.
			if (tapPending) {
				crg.setPressPoint(x, y);
				tapPending = false;
				removeCallbacks(tapRunnable);
				if (this.resetPressRunnable == null) {
					resetPressRunnable = new ResetPressRunnable();
				}
				postDelayed(resetPressRunnable, ViewConfiguration.getPressedStateDuration());
			} else {
				crg.clearPressPoint(x, y);
			}
			// A successful long click sets longPressed, which suppresses the click here. A press
			// that was cancelled or moved away has already set pressedRegion to null.
			if (pressedRegion != null && !longPressed) {
				removeCallbacks(longPressRunnable);
				dispatchClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger leaves the region the press is abandoned for the rest of the
			// gesture. Moving back in does not restore it, because isInPressedRegion is false
			// while pressedRegion is null.
			if (!isInPressedRegion(x, y)) { // 离开最初的按压区
				pressedRegion = null;
				crg.clearPressPoint(x, y);
				removeCallbacks(longPressRunnable);
				removeCallbacks(tapRunnable);
			}
		default:
			break;
		}
		// Events are claimed only while a press is active. For example, a DOWN outside all regions
		// returns false here and leaves the result to super.onTouchEvent.
		if (pressedRegion != null) {
			result = true;
		}
		return result;
	}

	/**
	 * <br>功能简述: 当前事件是否处于上次被按压区<br>
	 * <br>功能详细描述: <br>
	 * <br>注意: <br>
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInPressedRegion(int x, int y) {
		return pressedRegion != null && pressedRegion.contains(x, y);
	}

	/**
	 * <br>功能简述: 是否是在ScrollContainer中<br>
	 * <br>功能详细描述: <br>
	 * <br>注意: <br>
	 * @return
	 */
	public boolean isInScrollContainer() {
		boolean result = false;
		ViewParent p = getParent();
		// Walks up the ancestors until it finds a ScrollView, AbsListView or RecyclerView, or
		// until the parent is no longer a ViewGroup, as at the view root.
		while (p != null && p instanceof ViewGroup) {
			if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView) {
				result = true;
				break;
			}
			p = p.getParent();
		}
		return result;
	}

	/**
	 * 延迟判断事件，在此处理setpressed。一经tapPending就会被触发，在其中判断是否处于scroll
	 */
	private final class TapRunnable implements Runnable {

		public int downX;

		public int downY;

		public int windowX;

		public int windowY;

		@Override
		public void run() {
			tapPending = false;
			getLocationInWindow(location);
			// If the view moved by touchSlop or more in the window, for example 20px with a slop
			// of 16, the parent is treated as scrolling and no press or long press starts.
			if (Math.abs(windowX - location[0]) < touchSlop && Math.abs(windowY - location[1]) < touchSlop) {
				((ClickRegionDrawable) getBackground()).setPressPoint(downX, downY);
				postLongPress();
			}
		}
	}

	/**
	 * 延迟完成长按事件
	 */
	private final class LongPressRunnable implements Runnable {
		@Override
		public void run() {
			// Skipped when the view is detached. longPressed is set only when the listener returns
			// true.
			if (getParent() != null && dispatchLongClick()) {
				longPressed = true;
			}
		}
	}

	private final class ResetPressRunnable implements Runnable {
		@Override
		public void run() {
			// Clears the press with -1 after the pressed-state delay that follows a quick tap. The
			// type check covers a background that was replaced in the meantime.
			if (getBackground() instanceof ClickRegionDrawable) {
				((ClickRegionDrawable) getBackground()).clearPressPoint(-1, -1);
			}
		}
	}

	public void setContentDrawable(ClickRegionDrawable contentDrawable) {
		// The same drawable becomes the background, which is what handleTouch reads for regions
		// and listeners.
		this.contentDrawable = contentDrawable;
		super.setBackgroundDrawable(contentDrawable);
	}

}
