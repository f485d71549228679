/*
 * A horizontal row of ImageTextElement children. Its width and height are fixed by the constructor
 * and are not derived from the children.
 */
package com.ellaza.android.view.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class LayoutGroup implements LayoutElement {

    private int width;
    private int height;
    private int left;
    private int top;
    private ArrayList<ImageTextElement> children;
    private Rect bounds;

    public LayoutGroup(int width, int height) {
        this.width = width;
        this.height = height;
        bounds = new Rect();
        children = new ArrayList<ImageTextElement>();
    }

    @Override
    public void draw(Canvas canvas) {
        for (ImageTextElement item : children) {
            item.draw(canvas);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Places the children left to right at the group's top, each one starting where the previous
     * one ends. For example, left 10 with widths 20 and 30 puts them at 10 and 30. Children added
     * after this call stay unplaced until it runs again.
     */
    @Override
    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
        int offset = left;
        for (ImageTextElement item : children) {
            item.setPosition(offset, top);
            offset += item.getWidth();
        }
    }

    /**
     * Null children are dropped silently, so callers can pass optional elements directly.
     */
    public void addChild(@Nullable ImageTextElement child) {
        if (child != null) {
            children.add(child);
        }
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
