/*
 * Draws a connection indicator: a background image rotated about the centre of the bounds by the
 * current angle, with a fixed icon drawn upright on top. USB or Wi-Fi images are chosen at
 * construction. An ObjectAnimator drives the angle from 0 to 360 once a second, repeating without
 * end, through the rotate property. Each set invalidates the drawable so draw runs again.
 */
package com.ellaza.android.viewer.transport;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 连接动画drawable.
 * 
 */
public class LinkAnimationDrawable extends SimpleDrawable {
	private Drawable rotateDrawable;
	private Drawable defaultDrawable;
	private ObjectAnimator rotateAnimator;
	private int rotate;
	private int offset;
	/**
	 * Icon width, measured on the first draw; zero means it has not been measured yet.
	 */
	private int size;

	public LinkAnimationDrawable(boolean isUSB) {
		initDrawable(isUSB);
	}

	/**
	 * Centres the icon from the width alone. For example, bounds 100 wide and an icon 60 wide give
	 * offset (100 - 60) / 2 = 20. The same offset is also used vertically, so the icon is centred
	 * when the bounds are square.
	 */
	private void initData(Rect rect) {
		size = defaultDrawable.getMinimumWidth();
		offset = (rect.width() - size) / 2;
	}

	// 由 ObjectAnimator 通过属性名 "rotate" 反射调用
	public void setRotate(int rotate) {
		this.rotate = rotate;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		// Size and offset are computed only once; later changes to the bounds keep the first
		// values.
		if (size == 0) {
			initData(rect);
		}
		// Save and restore limit the rotation to the background, so the icon after them is drawn
		// upright.
		canvas.save();
		canvas.rotate(rotate, rect.centerX(), rect.centerY());
		rotateDrawable.setBounds(rect);
		rotateDrawable.draw(canvas);
		canvas.restore();
		defaultDrawable.setBounds(rect.left + offset, rect.top + offset, rect.left + offset + size, rect.top + offset + size);
		defaultDrawable.draw(canvas);
	}

	public int getRotate() {
		return this.rotate;
	}

	public void initDrawable(boolean isUSB) {
		if (isUSB) {
			rotateDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.icon_transport_usb_link_animation_bg);
			defaultDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.icon_transport_usb_link_animation);
		} else {
			rotateDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.icon_transport_wifi_link_animation_bg);
			defaultDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.icon_transport_wifi_link_animation);
		}
	}

	/**
	 * 安全启动.
	 */
	public void startAnnotation() {
		if (rotateAnimator == null) {
			// One animator is created and reused; a repeated start runs the same animator again
			// instead of adding another.
			rotateAnimator = ObjectAnimator.ofInt(this, "rotate", 0, 360).setDuration(1000);
			rotateAnimator.setRepeatCount(Animation.INFINITE);
		}
		rotateAnimator.start();
	}

	/**
	 * 安全停止.
	 */
	public void stopAnnotation() {
		// Calling this before any start does nothing, because no animator exists yet.
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
	}

}
