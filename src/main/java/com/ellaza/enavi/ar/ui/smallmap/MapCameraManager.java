/*
 * Single shared holder for the main map renderer, the small-map renderer and the current route.
 * Zoom and heading go straight to the main renderer, and each setter then calls the matching
 * registered listeners. setOverallDiagram and setPart switch between a top-down view fitted to the
 * route and a tilted close-up. setMapRenderer has to run first, because these methods use the
 * renderer without a null check.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapCameraManager {
    private MapRenderer mapRenderer = null;
    //小地图
    private MapRenderer mapSmallRenderer = null;
    private RouteBase routeBase;
    private Rect rect;

    /**
     * Listeners run in registration order on the calling thread, and a listener added twice runs
     * twice per change.
     */
    private List<ZoomListener> zoomlist = new ArrayList<ZoomListener>();
    private List<HeadListener> headlist = new ArrayList<HeadListener>();

    private MapCameraManager() {
    }

    private static final class InstanceHolder {
        private static final MapCameraManager INSTANCE = new MapCameraManager();
    }

    public static MapCameraManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public float getMinZoomLevel() {
        return mapRenderer.getZoomLevelRange().x;
    }

    public float getMaxZoomLevel() {
        return 16;
    }

    /**
     * Reads are clamped to the fixed maximum of 16: a renderer level of 17.5 is reported as 16,
     * while 12 comes back unchanged.
     */
    public float getZoomLevel() {
        float zoomLevel = mapRenderer.getZoomLevel();
        return zoomLevel >= getMaxZoomLevel() ? getMaxZoomLevel() :zoomLevel;
    }

    /**
     * The value is passed on without clamping, so getZoomLevel may later report less than what was
     * set.
     */
    public void setZoomLevel(float zoomLevel) {
        mapRenderer.setZoomLevel(zoomLevel);

        Iterator<ZoomListener> it = zoomlist.iterator();
        ZoomListener listener;
        while (it.hasNext()) {
            listener = it.next();
            listener.onChange();
        }
    }

    public void setHeading(float heading) {
        mapRenderer.setHeading(heading);

        Iterator<HeadListener> it = headlist.iterator();
        HeadListener listener;
        while (it.hasNext()) {
            listener = it.next();
            listener.onChange();
        }
    }

    public float getHeading() {
        // Adds 360 before taking the remainder so negative headings wrap: -90 gives 270 and 450
        // gives 90. Java's % keeps the sign, so values below -360 still come out negative.
        return (mapRenderer.getHeading() + 360) % 360;
    }

    public void setMapRenderer(MapRenderer mapRenderer) {
        this.mapRenderer = mapRenderer;
    }

    //变化回调
    public interface ZoomListener {
        public void onChange();
    }

    public interface HeadListener {
        public void onChange();
    }

    /**
     * Notifies zoom listeners without changing the zoom level.
     */
    public void touchUp() {
        Iterator<ZoomListener> it = zoomlist.iterator();
        ZoomListener listener;
        while (it.hasNext()) {
            listener = it.next();
            listener.onChange();
        }
    }

    public void setRouteBase(RouteBase routeBase) {
        this.routeBase = routeBase;
    }

    public void setOverallDiagram() {
        // Both branches tilt to 90; only with a route is the view also fitted to its bounds.
        if (routeBase != null) {
            MapCameraManager.getInstance().getMapRenderer().setElevation(90.0f);
            fitWorldArea();
        } else {
            MapCameraManager.getInstance().getMapRenderer().setElevation(90.0f);
        }
    }

    private void fitWorldArea() {
        Rect tmpRect = MapCameraManager.getInstance().getRouteBase().getBoundingBox();
        if (tmpRect == null) {
            return;
        }
        // Pads each side by a sixth of the box diagonal, and the (int) cast happens before the
        // division. A 600 by 800 box has a diagonal of 1000, so it grows by 166 on every side.
        // With no box the method returns early and rect keeps its old value.
        double dis = Math.sqrt(Math.pow(tmpRect.right - tmpRect.left, 2) + Math.pow(tmpRect.bottom - tmpRect.top, 2));
        rect = new Rect();
        rect.left = tmpRect.left - (int) dis / 6;
        rect.top = tmpRect.top - (int) dis / 6;
        rect.right = tmpRect.right + (int) dis / 6;
        rect.bottom = tmpRect.bottom + (int) dis / 6;

        MapCameraManager.getInstance().getMapRenderer().fitWorldArea(rect);
    }

    public RouteBase getRouteBase() {
        return routeBase;
    }

    public void setZoomListener(ZoomListener listener) {
        zoomlist.add(listener);
    }

    public void setHeadListener(MapCameraManager.HeadListener listener) {
        headlist.add(listener);
    }

    public void setPart(CameraData cameraData) {
        // Sets the renderer's zoom directly, so zoom listeners are not notified.
        getInstance().getMapRenderer().setElevation(20.0f);
        getInstance().getMapRenderer().setWorldCenter(cameraData.position);
        getInstance().getMapRenderer().setZoomLevel(14.0f);
    }

    public MapRenderer getSmallMapRenderer() {
        return mapSmallRenderer;
    }

    public void setSmallMapRenderer(MapRenderer mapSmallRenderer) {
        this.mapSmallRenderer = mapSmallRenderer;
    }

}
