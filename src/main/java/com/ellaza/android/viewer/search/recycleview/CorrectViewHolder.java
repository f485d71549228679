/*
 * Row holder for the correction entry, wrapping a CorrectViewer.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CorrectViewHolder extends ItemViewHolder {
    public CorrectViewHolder(CorrectViewer viewer) {
        super(viewer);
    }
}
