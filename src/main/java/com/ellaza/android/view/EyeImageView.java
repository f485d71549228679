/*
 * An image button that shows an open or closed eye depending on a boolean state, using landscape
 * or portrait artwork. Every constructor loads all four drawables once. updateEyeState reads the
 * current orientation each time it runs, so the image follows a rotation only when updateEyeState
 * is called again.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.OrientationUtils;

/**
 * 眼睛状态按钮
 */
public class EyeImageView extends ImageView {
	/**
	 * 当前图片为闭眼状态 
	 */
	private Drawable goneDrawable;
	/**
	 * 当前图片为闭眼(横屏)状态 
	 */
	private Drawable goneLandscapeDrawable;
	/**
	 * 当前图片为睁眼状态 
	 */
	private Drawable visibleDrawable;
	/**
	 *当前图片为睁眼(横屏)状态 
	 */
	private Drawable visibleLandscapeDrawable;

	/**
	 * 初始化drawable
	 */
	private void initDrawables() {
		// The drawables are loaded up front so updateEyeState can switch images without a resource
		// lookup each time.
		goneDrawable = getContext().getResources().getDrawable(R.drawable.user_eye_image_gone);
		goneLandscapeDrawable = getContext().getResources().getDrawable(R.drawable.user_eye_landspace_image_gone);
		visibleDrawable = getContext().getResources().getDrawable(R.drawable.user_eye_image_visible);
		visibleLandscapeDrawable = getContext().getResources().getDrawable(R.drawable.user_eye_landspace_image_visible);
	}

	public EyeImageView(Context context) {
		super(context);
		initDrawables();
	}

	public EyeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public EyeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDrawables();
	}

	/**
	 * 更新眼睛按钮
	 */
	public void updateEyeState(boolean currentStatus) {
		// The message is written only when verbose logging is enabled for the user-center tag.
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , updateUI = updateUI执行！" + ", currentStatus = " + currentStatus);
		}
		Drawable d = null;
		// true picks the open-eye image and false the closed one; the orientation decides which
		// image of each pair is used.
		boolean isLandscape = OrientationUtils.isLandscape();
		if (currentStatus) {
			d = isLandscape ? visibleLandscapeDrawable : visibleDrawable;
		} else {
			d = isLandscape ? goneLandscapeDrawable : goneDrawable;
		}
		setImageDrawable(d);
	}
}
