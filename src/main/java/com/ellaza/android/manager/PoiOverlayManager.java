/*
 * Draws a searched POI's area outline and road lines on the map as marks handled by the
 * overlay-package PoiOverlayManager, a separate class with the same simple name. addPoiOverlays
 * first removes the marks it added before. It then adds one polygon mark for the first border and
 * one polyline mark per road, recording each in overlayTasks so clearOverlays can take them off
 * the map. Each mark builds its overlay in createOverlay from the object it wraps, and the polygon
 * border color comes from getTypeColor.
 */
package com.ellaza.android.manager;

import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;

/**
 * POI覆盖物管理器
 */
public class PoiOverlayManager {

    /**
     * Shared manager that actually places marks on the map and removes them.
     */
    private com.ellaza.android.manager.overlay.PoiOverlayManager overlayManager = com.ellaza.android.manager.overlay.PoiOverlayManager.getInstance();
    /**
     * Marks this class has handed to overlayManager, kept so they can be removed again.
     */
    private ArrayList<com.ellaza.android.manager.overlay.CommonMark> overlayTasks = new ArrayList<com.ellaza.android.manager.overlay.CommonMark>();

    private static final class PoiOverlayManagerHolder {
        private static final PoiOverlayManager instance = new PoiOverlayManager();
    }

    public static PoiOverlayManager getInstance() {
        return PoiOverlayManagerHolder.instance;
    }

    private PoiOverlayManager() {

    }

    /**
     * 清除覆盖物
     */
    public void clearOverlays() {
        for (com.ellaza.android.manager.overlay.CommonMark task : overlayTasks) {
            overlayManager.removeMarkFromMap(task);
        }
    }

    /**
     * 根据POI，添加行政区覆盖物
     */
    public void addPoiOverlays(Poi poi) {
        // Removing the previous marks first keeps only one POI's outline and roads on screen.
        for (com.ellaza.android.manager.overlay.CommonMark task : overlayTasks) {
            overlayManager.removeMarkFromMap(task);
        }
        // 添加覆盖物显示行政区
        if (poi.getBorders() != null && poi.getBorders().size() > 0) {
            BorderOverlayTask borderOverlayTask = new BorderOverlayTask(poi);
            overlayManager.addMark(borderOverlayTask);
            overlayTasks.add(borderOverlayTask);
        }
        // 添加道路覆盖物显示路线
        if ((poi.getRoads() != null)) {
            // One mark per road; each entry is the point array of a single polyline.
            for (int i = 0; i < poi.getRoads().size(); i++) {
                RoadOverlayTask roadOverlayTask = new RoadOverlayTask(poi.getRoads().get(i));
                overlayTasks.add(roadOverlayTask);
                overlayManager.addMark(roadOverlayTask);
            }
        }
    }

    private class BorderOverlayTask extends com.ellaza.android.manager.overlay.CommonMark<Poi> {

        public BorderOverlayTask(Poi origin) {
            super(origin);
        }

        @Override
        public void createOverlay() {
            // Only the first border is drawn, even when the POI has several.
            PolygonOverlay mPolygonOverlay = new PolygonOverlay(getOrigin().getBorders().get(0));
            mPolygonOverlay.setStyle(2);
            mPolygonOverlay.setBorderStyle(5);
            mPolygonOverlay.setBorderWidth(2 * scale);
            mPolygonOverlay.setColor(LayoutUtils.getColorById(R.color.search_border_fill_color));

            // Falls back to 0 when the item has no type ids, and getTypeColor maps 0 to its
            // default color.
            int typeId = 0;
            if (getOrigin().getPoiItem().typeId != null && getOrigin().getPoiItem().typeId.length > 0) {
                typeId = getOrigin().getPoiItem().typeId[0];
            }
            mPolygonOverlay.setBorderColor(getTypeColor(typeId));
            bindPolygonOverlay(mPolygonOverlay);
        }

        @Override
        public int getZLevel() {
            // Both mark kinds use this same z level.
            return 27600;
        }
    }

    private class RoadOverlayTask extends com.ellaza.android.manager.overlay.CommonMark<Point[]> {

        public RoadOverlayTask(Point[] origin) {
            super(origin);
        }

        @Override
        public void createOverlay() {
            PolylineOverlay overlay = new PolylineOverlay(getOrigin(), false);
            overlay.setColor(LayoutUtils.getColorById(R.color.search_road_color));
            overlay.setStrokeStyle(3);
            overlay.setWidth(2 * scale);
            overlay.setLayer(3);
            bindPolylineOverlay(overlay);
        }

        @Override
        public int getZLevel() {
            return 27600;
        }

    }

    /**
     * Maps a POI type id to an opaque ARGB border color, with a default for every id not listed.
     * Example: 404 gives 0xffe46d7d, while 0 gives 0xff3c77ff.
     */
    public int getTypeColor(int typeId) {
        int color;
        switch (typeId) {
            case 13:
                color = 0xff898989;
                break;
            case 93:
            case 94:
            case 95:
            case 96:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 102:
                color = 0xffe46d7d;
                break;
            case 77:
            case 78:
                color = 0xff64a0c7;
                break;
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 129:
            case 133:
                color = 0xff6fa136;
                break;
            default:
                color = 0xff3c77ff;
                break;
        }
        return color;
    }

}
