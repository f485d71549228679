/*
 * Draws nothing beyond its base class, since draw simply delegates to SimpleDrawable's draw.
 */
package com.ellaza.android.drawable.tiled;

import android.graphics.Canvas;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class PlaceholderDrawable extends SimpleDrawable {

	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.view.SimpleDrawable#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
