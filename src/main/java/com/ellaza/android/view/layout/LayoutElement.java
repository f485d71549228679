/*
 * Contract for a box with a fixed size, a settable top-left corner and its own drawing.
 */
package com.ellaza.android.view.layout;

import android.graphics.Canvas;

public interface LayoutElement {

    void draw(Canvas canvas);

    int getWidth();

    int getHeight();

    void setPosition(int left, int top);

    int getLeft();

    int getTop();
}
