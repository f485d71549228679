/*
 * Contract for a page that shows a map: it supplies the map's rectangle provider, four edge points
 * and a way to hide its bottom menu.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;

/**
 * 带地图的页面。
 *
 */
public interface MapPageViewer {

    ViewAlignmentShifter.RectProvider getMapRectProvider();

    Point getLeft();

    Point getButton();

    Point getRight();
    
    Point getTop();
    
    void hideBottomMenu();
    
}
