package cn.com.mirarex.android.navidog.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades of the map buttons.
 */
public class AnimUtil {
	private static final long DURATION = 500;

	/**
	 * A fade in (true) or out (false).
	 */
	public static Animation alphaAnim(boolean fadeIn) {
		AlphaAnimation anim = fadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * A fade that keeps blinking, to call attention to a button: from invisible (true) or from
	 * visible (false).
	 */
	public static Animation blinkingAlphaAnim(boolean fadeIn) {
		Animation anim = alphaAnim(fadeIn);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		return anim;
	}
}
