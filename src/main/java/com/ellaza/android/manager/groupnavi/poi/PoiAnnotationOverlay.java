/*
 * Wraps a Poi as a map mark. createOverlay places an annotation at the POI's longitude and
 * latitude, using the mark's icon, a bottom anchor and icon text size 16. Equality and hashing use
 * the wrapped Poi, so two overlays for equal POIs count as equal. The highlighted flag changes
 * only the z-level.
 */
package com.ellaza.android.manager.groupnavi.poi;

import android.graphics.Point;

import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;

public class PoiAnnotationOverlay extends CommonMark<Poi> {
    private boolean highlighted = false;

    public PoiAnnotationOverlay(Poi poi) {
        super(poi);
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
    }

    @Override
    public void createOverlay() {
        Poi t = getOrigin();
        // The first argument, 16385, is the same value getZLevel returns when the mark is not
        // highlighted.
        Annotation ann = new Annotation(16385, new Point(t.getLon(), t.getLat()), getIconId(), ANCHOR_BOTTOM);
        ann.setIconTextSize(16);
        bindAnnotation(ann);
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean equals(Object o) {
        return getOrigin().equals(((CommonMark<?>) o).getOrigin());
    }

    @Override
    public int hashCode() {
        return getOrigin().hashCode();
    }

    @Override
    public int getZLevel() {
        // A highlighted mark takes the superclass z-level. Any other mark uses the fixed 16385, so
        // highlighting is the only thing that changes its stacking.
        if (highlighted) {
            return super.getZLevel();
        }
        return 16385;
    }

    @Override
    public boolean hasRouteOverlay() {
        return false;
    }
}
