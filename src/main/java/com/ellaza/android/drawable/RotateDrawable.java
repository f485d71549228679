/*
 * Draws the base background and then the content drawable rotated by currentAngle about the center
 * of the bounds. Two ObjectAnimators drive the angle through the currentAngle property, and each
 * step invalidates. start turns 0 to 180 and revert turns 180 to 0 in 200 ms, with the listener
 * setting rotateState at the start and end of each run. loop spins 0 to 360 every 2 s without end,
 * and clearAnimator stops both animators and resets the angle to 0 and the state to UP.
 */
package com.ellaza.android.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

/**
 * Description: 旋转Drawable
 */
public class RotateDrawable extends BackgroundDrawable {
	private ObjectAnimator loopAnimator;
	private ObjectAnimator startAnimator;
	private Drawable contentDrawable;
	/**
	 * 当前角度
	 */
	private int currentAngle = 0;
	
	private RotateState rotateState = RotateState.UP;
	
	/**
	 * This flag tells the shared start animator's listener which states to report; it is set
	 * before each run.
	 */
	private boolean reverting = false;
	
	public RotateDrawable() {
		init();
	}
	
	private void init() {
		initAnimator();
	}
	
	private void initAnimator() {
		// The property name must match getCurrentAngle and setCurrentAngle, because ObjectAnimator
		// finds that getter and setter by name.
		loopAnimator = ObjectAnimator.ofInt(this, "currentAngle", new int[] { 0, 360 });
		loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
		loopAnimator.setRepeatMode(ValueAnimator.RESTART);
		loopAnimator.setDuration(2000);
		loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				System.out.println("Animator update");
			}
		});
		// start and revert replace this single target value with explicit pairs before every run.
		startAnimator = ObjectAnimator.ofInt(this, "currentAngle", new int[] { 180 });
		startAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				rotateState = reverting ? RotateState.ANIMATOR_TO_UP : RotateState.ANIMATOR_TO_DOWN;
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				rotateState = reverting ? RotateState.UP : RotateState.DOWN;
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					Log.d(LogTag.PAGE_PULL, " -->> ");
					LogUtil.printConsole(" -->> ");
				}
			}
		});
		startAnimator.setDuration(200);
	}
	
	public void clearAnimator() {
		loopAnimator.end();
		startAnimator.end();
		// end() jumps the animators to their final values, so the angle is forced back to 0
		// afterwards.
		setCurrentAngle(0);
		rotateState = RotateState.UP;
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		if (contentDrawable != null) {
			canvas.save();
			// save and restore keep the rotation confined to the content; the background drawn by
			// super stays upright.
			canvas.rotate(currentAngle, bounds.centerX(), bounds.centerY());
			contentDrawable.setBounds(getBounds());
			contentDrawable.draw(canvas);
			canvas.restore();
		}
	}
	
	public int getCurrentAngle() {
		return currentAngle;
	}
	
	public RotateState getRotateState() {
		return rotateState;
	}
	
	public void loop() {
		System.out.println("loop");
		if (loopAnimator != null) {
			// A spin that is already running is left alone, so repeated calls do not restart it.
			if (!loopAnimator.isRunning()) {
				loopAnimator.start();
				
			}
		}
	}
	
	public void revert() {
		// end() finishes any run in progress first, and its end callback still sees the old flag
		// before it flips.
		startAnimator.end();
		reverting = true;
		startAnimator.setIntValues(180, 0);
		startAnimator.start();
	}
	
	public void setContentDrawable(Drawable contentDrawable) {
		this.contentDrawable = contentDrawable;
	}
	
	public void setCurrentAngle(int currentAngle) {
		this.currentAngle = currentAngle;
		invalidateSelf();
	}
	
	public void start() {
		startAnimator.end();
		reverting = false;
		startAnimator.setIntValues(0, 180);
		startAnimator.start();
	}
	
	public enum RotateState {
		ANIMATOR_TO_UP,
		ANIMATOR_TO_DOWN,
		UP,
		DOWN;
	}
}
