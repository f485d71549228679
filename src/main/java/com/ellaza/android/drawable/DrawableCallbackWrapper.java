/*
 * Forwards invalidate and schedule requests from an inner drawable to the callback of the wrapped
 * drawable, passing the wrapped drawable in place of the caller so its host redraws it. When the
 * wrapped drawable has no callback, each request is dropped.
 */
package com.ellaza.android.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableCallbackWrapper implements Drawable.Callback {
	private Drawable drawable;
	public DrawableCallbackWrapper(@NonNull Drawable drawable) {
		this.drawable = drawable;
	}
	@Override
	public void invalidateDrawable(@NonNull Drawable who) {
		if (drawable.getCallback() != null) {
			drawable.getCallback().invalidateDrawable(drawable);
		}
	}
	
	@Override
	public void scheduleDrawable(@NonNull Drawable who,
			@NonNull Runnable what, long when) {
		if (drawable.getCallback() != null) {
			drawable.getCallback().scheduleDrawable(drawable, what, when);
		}
	}
	
	@Override
	public void unscheduleDrawable(@NonNull Drawable who,
			@NonNull Runnable what) {
		if (drawable.getCallback() != null) {
			drawable.getCallback().unscheduleDrawable(drawable, what);
		}
		
	}
}
