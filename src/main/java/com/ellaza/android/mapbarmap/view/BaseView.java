/*
 * A View that sizes itself to its suggested minimum unless a dimension is given exactly. It
 * reports each layout pass and each layout request to listeners as LayoutEvent.ON and
 * LayoutEvent.REQUEST. The listener set is created on the first addLayoutListener, so nothing is
 * sent before that.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/**
 * 视图基类。
 * 
 */
public class BaseView extends View implements ViewInterface {
	private WeakSimpleListeners<LayoutEvent> layoutListeners;

	/**
	 * The null check covers layout calls made before any listener was added.
	 */
	private void conveyEvent(LayoutEvent event) {
		if (layoutListeners != null) {
			layoutListeners.conveyEvent(event);
		}
	}

	/**
	 * 获取默认的尺寸。
	 * 
	 * @param size
	 *            默认的尺寸大小。
	 * @param measureSpec
	 *            测量尺寸要求。
	 * @return 测量尺寸。
	 */
	public static int getDefaultSize(int size, int measureSpec) {
		// Only EXACTLY uses the spec size; AT_MOST, like UNSPECIFIED, keeps size, so wrap_content
		// yields the minimum. Example: size 0 with AT_MOST 400 gives 0, while EXACTLY 400 gives
		// 400. This static method hides View.getDefaultSize, whose AT_MOST result is the spec
		// size.
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	/**
	 * 添加布局监听。
	 * 
	 * @see "不支持onLayout布局具体信息监听。"
	 */
	@Override
	public void addLayoutListener(Listener.SimpleListener<LayoutEvent> listener) {
		if (layoutListeners == null) {
			layoutListeners = new WeakSimpleListeners<LayoutEvent>();
		}
		layoutListeners.add(listener);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public BaseView(Context context) {
		super(context);
	}

	/**
	 * 已重写，测量方法。
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/*
	 * 绘制事件
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> " + ", this = " + this);
		}
		super.onDraw(canvas);
	}

	/*
	 * 布局事件
	 * 
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> " + ", this = " + this + ", changed = " + changed + ", left = " + left + ", top = " + top + ", right = " + right + ", bottom = "
					+ bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
		// Listeners get ON once per layout pass, after the superclass call has run.
		conveyEvent(LayoutEvent.ON);
	}

	/**
	 * 布局请求事件。
	 */
	@Override
	public void requestLayout() {
		super.requestLayout();
		// REQUEST follows the superclass request once per call, including repeated requests before
		// the next pass.
		conveyEvent(LayoutEvent.REQUEST);
	}
}
