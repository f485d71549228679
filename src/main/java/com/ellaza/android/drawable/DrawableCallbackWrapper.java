package com.ellaza.android.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.g0;

/**
 * Forwards callback events to the wrapped drawable's own callback, passing the wrapped drawable as
 * the sender so the host sees the drawable it registered.
 */
public class DrawableCallbackWrapper implements Drawable.Callback {
	private Drawable drawable;
	public DrawableCallbackWrapper(@g0 Drawable drawable) {
		this.drawable = drawable;
	}
	@Override
	public void invalidateDrawable(@g0 Drawable who) {
		// With no callback attached there is nobody to notify, so the event is dropped.
		if (drawable.getCallback() != null) {
			drawable.getCallback().invalidateDrawable(drawable);
		}
	}
	
	@Override
	public void scheduleDrawable(@g0 Drawable who,
			@g0 Runnable what, long when) {
		if (drawable.getCallback() != null) {
			drawable.getCallback().scheduleDrawable(drawable, what, when);
		}
	}
	
	@Override
	public void unscheduleDrawable(@g0 Drawable who,
			@g0 Runnable what) {
		if (drawable.getCallback() != null) {
			drawable.getCallback().unscheduleDrawable(drawable, what);
		}
		
	}
}
