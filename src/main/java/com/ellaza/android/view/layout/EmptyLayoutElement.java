/*
 * A layout element with no content: zero size at the origin, drawing nothing and ignoring
 * positioning, usable where an element is required but nothing should appear.
 */
package com.ellaza.android.view.layout;

import android.graphics.Canvas;

public class EmptyLayoutElement implements LayoutElement {

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setPosition(int left, int top) {

    }

    public void attachTo(LayoutGroup group) {

    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getTop() {
        return 0;
    }
}
