/*
 * Adds pull-down and push-up gestures to a RecyclerView that always uses its own vertical
 * LinearLayoutManager. On each touch down it decides which directions are allowed for that
 * gesture. On move, half the finger distance, capped at MaxPullOffset, becomes headHeight or
 * footHeight; draw shifts the list by that amount and paints an indicator drawable in the gap. Two
 * PullStateTracker instances see every touch event and every height change and report state
 * changes back through listeners. On PULL_STOP or on release, an animator runs the height back to
 * zero and returns pullMode, which listeners, animators and draw all share, to NORMAL.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.pullhelper.PullIndicatorDrawable;
import com.ellaza.android.viewer.search.pullhelper.PullMode;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;
import com.ellaza.android.viewer.search.pullhelper.PullStateHolder;
import com.ellaza.android.viewer.search.pullhelper.PullStateObserver;
import com.ellaza.android.viewer.search.pullhelper.PullStateTracker;

public class PullRecyclerView extends RecyclerView {
	/**
	 * Passed to both trackers as the trigger threshold; read once from dimension resources when
	 * the class loads.
	 */
	public static final int PullTriggerHeight = LayoutUtils.getPxByDimens(R.dimen.CT31);
	/**
	 * Upper bound for computeOffset, also passed to both trackers as their maximum height.
	 */
	private static int MaxPullOffset = LayoutUtils.getPxByDimens(R.dimen.CT9);
	
	/**
	 * Picks which side's offset and indicator draw uses. Tracker listeners set it to PULL or PUSH,
	 * and the return animators set it back to NORMAL when they end or are cancelled.
	 */
	private PullMode pullMode = PullMode.NORMAL;
	/**
	 * Lets an indicator drawable's own invalidate redraw this whole view; scheduling requests are
	 * dropped.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
			// nothing
		}
		
		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			invalidate();
		}
		
		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
			// nothing
		}
	};
	
	private PullIndicatorDrawable pullDrawable;
	private PullIndicatorDrawable pushDrawable;
	
	private LinearLayoutManager layoutManager;
	/**
	 * headController follows the top (pull) gesture and footController the bottom (push) gesture;
	 * each gets heights only from its own setter.
	 */
	private PullStateTracker headController;
	private PullStateTracker footController;
	
	/**
	 * Driven by property name, so each frame goes through setHeadHeight or setFootHeight, which
	 * also updates the matching tracker.
	 */
	private ObjectAnimator headAnimator;
	private ObjectAnimator footAnimator;
	
	private float downY;															// 按下时的Y点
	private PullState pullState = PullState.NORMAL;									// 下拉状态
	private PullState pushState = PullState.NORMAL;									// 上拉状态
	/**
	 * Both flags are recomputed on every ACTION_DOWN; true blocks that direction for the rest of
	 * the gesture.
	 */
	private boolean pullFail;														// 下拉失败的时候
	private boolean pushFail;														// 上拉失败
	private int headHeight = 0; 													// 头部高度
	private int footHeight = 0; 													// 脚部高度
	/**
	 * Set through setTop; true stops the pull direction in isCanPull.
	 */
	private boolean pullDisabled;													// 禁止下拉翻页
	/**
	 * Set through setEnd; true stops the push direction in isCanPush.
	 */
	private boolean hasEnd;
	
	private Rect drawRect = new Rect();
	/**
	 * When true, draw skips the white background fill.
	 */
	private boolean notPort = false;
	
	public PullRecyclerView(Context context) {
		super(context);
		initView();
	}
	
	public PullRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PullRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Starts the foot return animation unless it is already running, and unblocks the push
	 * direction.
	 */
	private void resetPushState() {
		animateFootBack();
		pushFail = false;
	}
	
	private void resetPullState() {
		animateHeadBack();
		pullFail = false;
	}
	
	/**
	 * Resets only the side named by pullMode; in NORMAL nothing is animated or unblocked.
	 */
	private void resetState() {
		switch (pullMode) {
			case NORMAL:
				break;
			case PULL:
				resetPullState();
				break;
			case PUSH:
				resetPushState();
				break;
		}
	}
	
	/**
	 * Halves the drag distance with integer division and clamps it to 0..MaxPullOffset. Example:
	 * 91 gives 45; if MaxPullOffset were 40 the result would be 40; any negative input gives 0.
	 */
	private int computeOffset(int offset) {
		int currentHeadHeight = offset / 2;
		if (currentHeadHeight < 0) {
			return 0;
		} else if (currentHeadHeight > MaxPullOffset) {
			return MaxPullOffset;
		} else {
			return currentHeadHeight;
		}
	}
	
	/**
	 * Animators and trackers are built before the layout manager; super.setLayoutManager is called
	 * directly because this class's override throws.
	 */
	private void initView() {
		initAnimators();
		
		initPullControllers();
		
		layoutManager = new LinearLayoutManager(getContext());
		super.setLayoutManager(layoutManager);
	}
	
	private void initAnimators() {
		// Start and end values are set again in animateFootBack, since footHeight is still 0 here.
		footAnimator = ObjectAnimator.ofInt(this, "footHeight", footHeight, 0);
		footAnimator.setDuration(300);
		// End and cancel both reset, so an interrupted return still leaves the foot side NORMAL.
		// pullMode is assigned after updateState, so it ends NORMAL even if that update notifies
		// the listener that sets PUSH.
		footAnimator.addListener(new AnimatorListenerAdapter() {
			private void resetFootState() {
				footController.updateState(PullState.NORMAL);
				pullMode = PullMode.NORMAL;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetFootState();
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				resetFootState();
			}
		});
		// Mirrors the foot animator for the top side.
		headAnimator = ObjectAnimator.ofInt(this, "headHeight", headHeight, 0);
		headAnimator.setDuration(300);
		headAnimator.addListener(new AnimatorListenerAdapter() {
			private void resetHeadState() {
				headController.updateState(PullState.NORMAL);
				pullMode = PullMode.NORMAL;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetHeadState();
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				resetHeadState();
			}
		});
	}
	
	private void initPullControllers() {
		// Both trackers use the same maximum height and trigger threshold.
		headController = new PullStateTracker(MaxPullOffset, PullTriggerHeight);
		footController = new PullStateTracker(MaxPullOffset, PullTriggerHeight);
		
		// Any foot state change makes PUSH the drawn side, records pushState for isCanPush and
		// onTouchEvent, and forwards the state to the push indicator; PULL_STOP starts the return
		// animation.
		footController.addListener(new PullStateObserver() {
			@Override
			public void onPullStateChanged(PullState state) {
				pullMode = PullMode.PUSH;
				pushState = state;

				if (pushDrawable != null) {
					pushDrawable.onPullStateChanged(state);
				}

				switch (state) {
					case PULL_STOP:
						if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
							Log.d(LogTag.PAGE_PULL, " -->> PULL_STOP isPullFail = false");
							LogUtil.printConsole(" -->> PULL_STOP isPullFail = false");
						}
						resetPushState();
						break;
					default:
						break;
				}
			}
		});
		
		// Same as the foot listener, for the top: sets PULL, records pullState and forwards to the
		// pull indicator.
		headController.addListener(new PullStateObserver() {
			@Override
			public void onPullStateChanged(PullState state) {
				if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
					String message1 = " -->> pullState update : new state = " + state;
					Log.d(LogTag.PAGE_PULL, message1);
					LogUtil.printConsole(message1);
				}

				pullMode = PullMode.PULL;
				pullState = state;

				if (pullDrawable != null) {
					pullDrawable.onPullStateChanged(state);
				}

				switch (state) {
					case PULL_STOP:
						if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
							Log.d(LogTag.PAGE_PULL, " -->> PULL_STOP isPullFail = false");
							LogUtil.printConsole(" -->> PULL_STOP isPullFail = false");
						}
						resetPullState();
						break;
					default:
						break;
				}
			}
		});
	}
	
	// 仅当显示第一条数据 并且 第一条数据紧靠列表顶部 的时候才允许 下拉翻页
	private boolean isCanPull() {
		// Besides the position rule, pull is blocked while disabled, while the head side is in
		// PULL_CALL, and while the head return animation runs. With an empty list the position
		// lookup returns -1, so pull is not allowed.
		boolean canPull;
		if (pullDisabled || pullState == PullState.PULL_CALL) {
			canPull = false;
		} else if (headAnimator.isRunning()) {
			canPull = false;
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				Log.d(LogTag.PAGE_PULL, "isCanPull -->> pullAnimator is running");
				LogUtil.printConsole("isCanPull -->> pullAnimator is running");
			}
		} else {
			// 获取第一个完全显示的ItemView的position
			int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				String message = " -->> isCanPull:firstCompletelyVisibleItemPosition = " + firstCompletelyVisibleItemPosition;
				Log.d(LogTag.PAGE_PULL, message);
				LogUtil.printConsole(message);
			}
			canPull = (firstCompletelyVisibleItemPosition == 0);
		}
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> isCanPull = " + canPull;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}
		return canPull;
	}
	
	// 当显示最后一条数据的时候才允许 上拉翻页
	private boolean isCanPush() {
		// Push is blocked after setEnd(true), while the foot side is in PULL_CALL, or while the
		// foot return animation runs. Otherwise it needs the last item fully visible; with an
		// empty list both sides of the comparison are -1, so push is allowed.
		boolean canPush;
		if (hasEnd) {
			canPush = false;
		} else if (pushState == PullState.PULL_CALL) {
			canPush = false;
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				String message = "isCanPush -->> pushState = " + pushState;
				Log.d(LogTag.PAGE_PULL, message);
				LogUtil.printConsole(message);
			}
		} else if (footAnimator.isRunning()) {
			canPush = false;
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				Log.d(LogTag.PAGE_PULL, "isCanPush -->> pushAnimator is running");
				LogUtil.printConsole("isCanPush -->> pushAnimator is running");
			}
		} else {
			// 获取最后一个完全显示的itemPosition
			int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				String message = " -->> lastCompletelyVisibleItemPosition = " + lastCompletelyVisibleItemPosition;
				Log.d(LogTag.PAGE_PULL, message);
				LogUtil.printConsole(message);
			}
			int itemCount = layoutManager.getItemCount();
			if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
				String message1 = " -->> itemCount = " + itemCount;
				Log.d(LogTag.PAGE_PULL, message1);
				LogUtil.printConsole(message1);
			}

			canPush = (lastCompletelyVisibleItemPosition == itemCount - 1);
		}
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> isCanPush = " + canPush;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}
		return canPush;
	}
	
	/**
	 * Stores the raw screen Y, which does not move with the canvas translation, and decides both
	 * blocks for the new gesture.
	 */
	private void recordTouchDown(MotionEvent e) {
		downY = e.getRawY();
		pullFail = !isCanPull();
		pushFail = !isCanPush();
	}
	
	/**
	 * Skipped while already running so repeated resets don't restart it; the animation starts from
	 * the current footHeight.
	 */
	private void animateFootBack() {
		if (footAnimator != null && !footAnimator.isRunning()) {
			footAnimator.setIntValues(footHeight, 0);
			footAnimator.start();
		}
	}
	
	private void animateHeadBack() {
		if (headAnimator != null && !headAnimator.isRunning()) {
			headAnimator.setIntValues(headHeight, 0);
			headAnimator.start();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> PullRecyclerView dispatchTouchEvent event action = " + e.getAction();
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}
		// Also recorded here because onTouchEvent may not receive the down when a child handles
		// it.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			recordTouchDown(e);
		}
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public void draw(Canvas c) {
		// Filled before the translation, so the strip exposed by the offset is white too.
		if (!notPort) {
			c.drawColor(Color.WHITE);
		}
		
		// The translation is undone before the indicator is drawn, so the indicator stays in view
		// coordinates.
		c.save();
		
		switch (pullMode) {
			case PULL:
				// headHeight moves content down; footHeight moves it up.
				c.translate(0, headHeight);
				break;
			case PUSH:
				c.translate(0, -footHeight);
				break;
		}
		super.draw(c);
		c.restore();

		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> RecyclerView draw pullMode = " + pullMode;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		switch (pullMode) {
			case PULL:
				if (pullDrawable != null) {
					// The indicator fills the strip vacated at the top, headHeight tall. The canvas
					// is in this view's own coordinates, whatever its place in the parent.
					drawRect.set(0, 0, getWidth(), headHeight);
					pullDrawable.setBounds(drawRect);
					pullDrawable.draw(c);
				}
				break;
			case PUSH:
				if (pushDrawable != null) {
					// Bottom strip footHeight tall. Example: height 800 and footHeight 30 give the
					// rect 770..800.
					drawRect.set(0, getHeight() - footHeight, getWidth(), getHeight());
					pushDrawable.setBounds(drawRect);
					pushDrawable.draw(c);
				}
				break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message1 = " -->> event action = " + e.getAction();
			Log.d(LogTag.PAGE_PULL, message1);
			LogUtil.printConsole(message1);
		}

		// Both trackers see every event before the gesture logic below runs.
		headController.onTouchEvent(e);
		footController.onTouchEvent(e);
		
		// 当滑动方向不能翻页，或者，所有方向都不能翻页时，事件反弹
		boolean bounce = false;
		
		int action = e.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				recordTouchDown(e);
				if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
					String message = " -->> down : isPullFail = " + pullFail + ",isPushFail = " + pushFail;
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}

				// With both directions blocked, the down goes to normal RecyclerView handling.
				if (pullFail && pushFail) {
					bounce = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
					String message2 = " -->> move : isPullFail = " + pullFail;
					Log.d(LogTag.PAGE_PULL, message2);
					LogUtil.printConsole(message2);
				}

				// While either side is loading, moves change no offset and, with bounce false,
				// don't scroll the list.
				if (pullState == PullState.PULL_CALL || pushState == PullState.PULL_CALL) {
					break;
				}
				
				// Positive when the finger moved down since the down event. Example: down at 500
				// and now 580 gives 80, which computeOffset turns into 40.
				int currentHeadHeight = (int) (e.getRawY() - downY);
				if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
					String message1 = " -->> currentHeadHeight = " + currentHeadHeight + ",getRawY = " + e.getRawY() + ",isPullFail = " + pullFail + ",isPushFail = " + pushFail;
					Log.d(LogTag.PAGE_PULL, message1);
					LogUtil.printConsole(message1);
				}

				// A zero distance or a blocked direction falls to the else branch and normal
				// scrolling.
				if (currentHeadHeight > 0 && !pullFail) {
					setHeadHeight(computeOffset(currentHeadHeight));
				} else if (currentHeadHeight < 0 && !pushFail) {
					setFootHeight(computeOffset(-currentHeadHeight));
				} else {
					super.onTouchEvent(e);
					bounce = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// While loading, the release goes to normal handling and the offset stays on
				// screen.
				if (pushState == PullState.PULL_CALL || pullState == PullState.PULL_CALL) {
					bounce = true;
					break;
				}
				if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
					String message = " -->> action " + e.getAction() + " : isPullFail = false";
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}
				// Otherwise the offset of the current side animates back to zero.
				resetState();
				bounce = true;
				break;
		}
		
		if (bounce) {
			super.onTouchEvent(e);
		}
		
		// Always consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}
	
	@Override
	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		// The internal LinearLayoutManager is relied on by isCanPull and isCanPush, so any
		// replacement throws.
		throw new RuntimeException("you can't setLayoutManager");
	}
	
	/**
	 * Called by move handling and by headAnimator. An unchanged value returns without touching the
	 * tracker; otherwise the tracker gets the new height and may change state.
	 */
	public void setHeadHeight(int height) {
		if (headHeight == height) {
			return;
		}
		
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> setHeadHeight = " + height;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		headHeight = height;
		headController.updateHeight(height);
		invalidate();
	}

	public int getHeadHeight() {
		return headHeight;
	}

	public int getFootHeight() {
		return footHeight;
	}
	
	public void setFootHeight(int height) {
		if (footHeight == height) {
			return;
		}
		
		if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)){
			String message = " -->> setFootHeight = " + height;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		footHeight = height;
		footController.updateHeight(height);
		invalidate();
	}
	
	/**
	 * Hands the holder to the foot tracker through attachBinder.
	 */
	public void setOnFootCallTask(PullStateHolder holder) {
		footController.attachBinder(holder);
	}
	
	public void setOnHeadCallTask(PullStateHolder holder) {
		headController.attachBinder(holder);
	}
	
	/**
	 * The callback makes the drawable's invalidations redraw this view.
	 */
	public void setPullDrawable(@NonNull PullIndicatorDrawable drawable) {
		pullDrawable = drawable;
		pullDrawable.setCallback(drawableCallback);
	}
	
	public void setPushDrawable(@androidx.annotation.NonNull PullIndicatorDrawable drawable) {
		pushDrawable = drawable;
		pushDrawable.setCallback(drawableCallback);
	}

	// 为 true 时不绘制白色背景
	public void setNotPort(boolean notPort) {
		this.notPort = notPort;
		invalidate();
	}

	/**
	 * 设置是否可以下拉翻页
	 * */
	public void setTop(boolean pullDisabled) {
		// true blocks pull-down paging.
		this.pullDisabled = pullDisabled;
	}
	
	/**
	 * true blocks push-up paging.
	 */
	public void setEnd(boolean hasEnd) {
		this.hasEnd = hasEnd;
	}
}
