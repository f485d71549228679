/*
 * Keeps a bound flag for a list viewer: onBindItem sets it, onUnbindItem clears it, and isPressed
 * reports it; the holder argument is not used.
 */
package com.ellaza.android.viewer.search.recycleview;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.viewer.ViewerBase;

abstract class PressStateViewer extends ViewerBase {
    private boolean pressed = false;

    public boolean isPressed() {
        return pressed;
    }

    public void onUnbindItem(RecyclerView.ViewHolder holder) {
        pressed = false;
    }

    public void onBindItem(RecyclerView.ViewHolder holder) {
        pressed = true;
    }
}
