/*
 * Wraps an ImageTextDrawable as a fixed-size layout element. setPosition stores the corner and
 * recomputes the bounds, which draw applies to the drawable before drawing it. Until setPosition
 * is called the bounds stay an empty rectangle at the origin, even though the constructor records
 * a left value.
 */
package com.ellaza.android.view.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellaza.android.viewer.ImageTextDrawable;

public class ImageTextElement implements LayoutElement {

    private ImageTextDrawable drawable;
    private int width;
    private int height;
    private int left;
    private int top;
    private Rect bounds;

    public ImageTextElement(ImageTextDrawable drawable, int width, int height, int left) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        this.left = left;
        bounds = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
        bounds.set(left, top, left + width, top + height);
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getTop() {
        return top;
    }
}
