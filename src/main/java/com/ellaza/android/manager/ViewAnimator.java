package com.ellaza.android.manager;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
	
	private int duration = 300;

	public void slideByHeight(final View view,  final boolean in) {
		final float h = view.getHeight();
		float from = in?0:h;
		float to = in?h:0;
		translateY(view, duration, from, to);
	}
	
	public void slideByTop(final View view,  boolean in) {
		final float top = view.getTop();
		float from = in?0:-top;
		float to = in? -top :0;
		translateY(view, duration, from, to);
	}


	public void slideByBottom(final View lyDialogue, boolean in) {
		final float h = lyDialogue.getBottom();
		float from = in?0:-h;
		float to = in?-h:0;
		translateY(lyDialogue, duration, from, to);
	}
	public void slideByBottomEdge(final View lyDialogue, boolean in) {
		final float h = lyDialogue.getBottom();
		float from = in?0:-h;
		float to = in?-h:0;
		translateY(lyDialogue, duration, from, to);
	}
	
	public void slideByParentBottom(final View view,  boolean in) {
		final float bottom = ((View)view.getParent()).getBottom() - view.getTop();
		float from = in ? 0 : bottom;
		float to = in ? bottom : 0;
		translateY(view, duration, from, to);
		
	}
	public void slideByBottomOffset(final View lyDialogue, boolean in) {
		final float h = lyDialogue.getBottom();
		float from = in?0:-h;
		float to = in?-h:0;
		translateY(lyDialogue, duration, from, to);
	}
	
	public void resetY(View view) {
		if (view != null) {
			view.setY(view.getTop());
		}
	}

	public void slideByParentHeight(View view, boolean in) {
		final float offset = ((View)view.getParent()).getHeight() - view.getBottom();
		float from = in?0:offset;
		float to = in?offset:0;
		translateY(view, duration, from, to);
	}
	
	/** translateX。
	 * 
	 * @param view
	 * @param duration
	 * @param from
	 * @param to
	 */
	public void translateX(View view, int duration, float from, float to) {
		ObjectAnimator a = ObjectAnimator.ofFloat(view, "TranslationX", from, to);
		a.setDuration(duration);
		a.start();
	}

	/** translateY。
	 * 
	 * @param view
	 * @param duration
	 * @param from
	 * @param to
	 */
	public void translateY(final View view, int duration, float from, float to) {
		ObjectAnimator a = ObjectAnimator.ofFloat(view, "TranslationY", from, to);
		a.setDuration(duration);
		a.start();
	}
}
