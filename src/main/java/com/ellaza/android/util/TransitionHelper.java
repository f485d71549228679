/*
 * Installs a LayoutTransition on a ViewGroup. Added children fade from 60% to full opacity, while
 * removed children stay fully opaque during their removal animation. Neighbours shifting in
 * response to an addition or removal are staggered by 300 ms per child.
 */
package com.ellaza.android.util;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

public class TransitionHelper {

	private static LayoutTransition createTransition() {
		LayoutTransition transition = new LayoutTransition();
		
		// The target is left null because LayoutTransition assigns each animating child as the
		// target itself. The default durations are reused.
		ObjectAnimator add = ObjectAnimator.ofFloat(null, "alpha", 0.6f, 1f);
		add.setDuration(transition.getDuration(LayoutTransition.APPEARING));
		transition.setAnimator(LayoutTransition.APPEARING, add);
		
		ObjectAnimator delete = ObjectAnimator.ofFloat(null, "alpha", 1f, 1f);
		delete.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
		transition.setAnimator(LayoutTransition.DISAPPEARING, delete);
		
		transition.setStagger(LayoutTransition.CHANGE_APPEARING, 300);
		transition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 300);

		return transition;
	}
	
	public static void applyTransition(ViewGroup layout) {
		// A null layout is ignored rather than raising an exception.
		if (layout == null) {
			return;
		}
		layout.setLayoutTransition(createTransition());
	}
}
