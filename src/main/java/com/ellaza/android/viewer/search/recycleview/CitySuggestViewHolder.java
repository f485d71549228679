/*
 * Row holder for the city suggestion entry, wrapping a CorrectViewer.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CitySuggestViewHolder extends ItemViewHolder {
    public CitySuggestViewHolder(CorrectViewer viewer) {
        super(viewer);
    }
}
