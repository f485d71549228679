/*
 * Wraps a PoiViewer as an ItemViewHolder by handing it to the superclass constructor.
 */
package com.ellaza.android.viewer.search.recycleview;

class PoiViewerWrapper extends ItemViewHolder {
    PoiViewerWrapper(PoiViewer viewer) {
        super(viewer);
    }
}
