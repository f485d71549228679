/*
 * Text view that stays hidden until startFlying shows it and runs the fly_textview_animation
 * resource, then hides itself again when that animation ends. Every constructor calls
 * initAnimation, so the animation and its end listener exist before startFlying can be called.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

public class FlyTextView extends TextView{

	private Animation flyAnimation;
	
	public FlyTextView(Context context) {
		super(context);
		
		initAnimation();
	}
	
	private void initAnimation() {
		setVisibility(View.INVISIBLE);
		setAnimation(flyAnimation = AnimationUtils.loadAnimation(
			getContext(), R.anim.fly_textview_animation));
		flyAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Going back to INVISIBLE after each run leaves the view hidden and ready for the next
			// startFlying.
			@Override
			public void onAnimationEnd(Animation animation) {
				 setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void startFlying() {
		setVisibility(View.VISIBLE);
		flyAnimation.start();
	}
	
	public FlyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public FlyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation();
	}
}
