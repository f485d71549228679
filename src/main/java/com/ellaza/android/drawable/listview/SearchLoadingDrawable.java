/*
 * Draws a loading message in its bounds with a progress icon beside it, the icon turned around its
 * own center by the current angle. start creates an ObjectAnimator that drives the rotate property
 * through setRotate from 0 to 360 once a second, repeating until stopAnimation cancels it. Each
 * setRotate invalidates, so every animation step redraws.
 */
package com.ellaza.android.drawable.listview;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 搜索加载中Drawable
 */
public class SearchLoadingDrawable extends SimpleDrawable {

	private static final String TAG = "SearchListLoadingDrawab";

	private Rect textBounds = new Rect();

	private Rect iconBounds = new Rect(0, 0, LayoutUtils.dp2px(15f), LayoutUtils.dp2px(15f));

	private String loadingText = "加载中...";
	
	public SearchLoadingDrawable() {
		paint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
	}

	private int rotation = 0;

	private ObjectAnimator animator;
	
	/**
	 * 停止进度动画
	 */
	public void stopAnimation() {
		if (animator == null) {
			return;
		}
		animator.cancel();
		animator = null;
	}

	/**
	 * 显示表示加载中的消息文字及进度图标
	 * @param canvas	画布
	 */
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		paint.getTextBounds(loadingText, 0, loadingText.length(), textBounds);
		LayoutUtils.getCenter(bounds, textBounds, 0);
		canvas.drawText(loadingText, textBounds.left,
				textBounds.bottom, paint);

		// Moved back to the origin first because offset is relative and would otherwise add up
		// across draws.
		iconBounds.offsetTo(0, 0);
		LayoutUtils.getCenter(bounds, iconBounds, 2);
		iconBounds.offset(textBounds.left - LayoutUtils.dp2px(4f) - iconBounds.width(), 0);
		Drawable d = GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_progress);
		d.setBounds(iconBounds);
		// restore undoes the rotation, so only the icon turns and later drawing on the canvas is
		// unaffected.
		canvas.save();
		canvas.rotate(rotation, iconBounds.centerX(), iconBounds.centerY());
		d.draw(canvas);
		canvas.restore();
	}

	/**
	 * 获取当前旋转的角度值
	 * @return	旋转角度值
	 */
	public int getRotate() {
		return rotation;
		
	}

	/**
	 * 设置动态旋转的角度值
	 * @param rotate	旋转角度值
	 */
	public void setRotate(int rotate) {
		rotation = rotate;
		invalidateSelf();
	}
	
	
	public void start() {
		// A second start is ignored while an animator exists; stopAnimation sets it to null so
		// start can run again.
		if (animator != null) {
			return;
		}
		// ObjectAnimator finds setRotate and getRotate through the property name "rotate", so
		// renaming those methods stops the animation.
		animator = ObjectAnimator.ofInt(this, "rotate", 0, 360);
		animator.setDuration(1000);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.start();
	}
}
