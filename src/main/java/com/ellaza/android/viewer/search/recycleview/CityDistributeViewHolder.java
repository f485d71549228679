/*
 * Row holder for the city distribution entry, wrapping a CorrectViewer.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CityDistributeViewHolder extends ItemViewHolder {
    public CityDistributeViewHolder(CorrectViewer viewer) {
        super(viewer);
    }
}
