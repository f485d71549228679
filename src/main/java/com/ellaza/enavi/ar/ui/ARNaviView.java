/*
 * Hosts the AR navigation screen as a FrameLayout with four stacked children. The camera-like
 * surface is at the bottom, then the GL engine surface, the overlay view, and the small map on
 * top. Construction creates a native engine and records its id both in a static shared with
 * ARGLSurfacView and in an instance field. Navigation updates fan out to the Java child views, to
 * AdasCore as GPS data and to the native engine. Visibility and pause/resume use the static id.
 * onDestroy must be called to release the engine this instance created.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellaza.enavi.ar.callback.CallBackJava;
import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.enavi.ar.ui.smallmap.ARSmallMapView;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.core.AdasCore;

public class ARNaviView extends FrameLayout {
    private boolean isARNaviStatus;

    /**
     * Shared by every instance and by ARGLSurfacView's renderer. A second ARNaviView overwrites
     * it, after which pause, resume, setVisibility and rendering act on the newest engine.
     */
    protected static int mMapID;

    /** The map id this instance created, so destroy releases only its own engine. */
    private int mOwnMapID;

    private ARView arView;
    private ARSurfaceView arSurfaceView;
    private ARGLSurfacView arglSurfacView;
    private ARSmallMapView mARSmallMapView;

    public ARNaviView(Context context) {
        this(context, null);
    }

    public ARNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * new_map runs before the GL view is created, so its renderer finds the id already set.
     * CallBackJava.context is assigned before any child is built. The addView indices fix the
     * stacking order.
     */
    private void initView() {
        mMapID = JNIARMap.new_map();
        mOwnMapID = mMapID;
        CallBackJava.context = getContext();
        arglSurfacView = new ARGLSurfacView(getContext());
        arView = new ARView(getContext());
        arSurfaceView = new ARSurfaceView(getContext());
        addView(arSurfaceView, 0);
        addView(arglSurfacView, 1);
        addView(arView, 2);
        mARSmallMapView = new ARSmallMapView(getContext());
        addView(mARSmallMapView, 3);
    }

    public float getCarDistanceFromBegin() {
        return JNIARMap.getCarDistanceFromBegin();
    }

    public boolean isARNaviStatus() {
        return isARNaviStatus;
    }

    public void onDestroy() {
        System.out.println("ARNaviView  onDestroy");
        // Destroys the engine this instance created and clears the shared static context.
        JNIARMap.destory_map(mOwnMapID);
        CallBackJava.context = null;
    }

    public void onPause() {
        System.out.println("ARNaviView  onPause");
        JNIARMap.pause_map(mMapID);
    }

    public void onResume() {
        System.out.println("ARNaviView  onResume");
        JNIARMap.resume_map(mMapID);
    }

    /**
     * Only the two surfaces toggle visibility. The overlay and small map stay in the layout and
     * are told to start or exit instead. GONE also drops the surfaces from layout.
     */
    public void setARNaviStatus(boolean flag) {
        isARNaviStatus = flag;
        if (flag) {
            mARSmallMapView.startAR();
            arView.startNavigation();
            arSurfaceView.setVisibility(VISIBLE);
            arglSurfacView.setVisibility(VISIBLE);
        } else {
            mARSmallMapView.endAR();
            arView.exitNavigation();
            arSurfaceView.setVisibility(GONE);
            arglSurfacView.setVisibility(GONE);
        }
    }

    public void setCalibrationViewVisible(boolean b) {
        arView.setCalibarationviewVisible(b);
    }

    public void setGpsState(boolean gpsState) {
        arView.setGpsIcon(gpsState);
    }

    /**
     * VISIBLE resumes the engine; INVISIBLE and GONE both pause it. It uses the shared static id,
     * not mOwnMapID.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            JNIARMap.resume_map(mMapID);
        } else {
            JNIARMap.pause_map(mMapID);
        }
    }

    public void updateAdasCarInfos(ARCarInfo[] carinfos) {
        JNIARMap.updateCarInfos(carinfos);
    }

    public void updateAdasLaneInfo(ARLaneInfo LaneInfo) {
        JNIARMap.updateLaneInfo(LaneInfo);
    }

    public void updateAdasNLaneInfo(ARNLaneInfo tNLaneInfo) {
        JNIARMap.updateNLaneInfos(tNLaneInfo);
    }

    public void updateCameraData(ARCameraData[] cameraD) {
        JNIARMap.updateCameraData(cameraD);
    }

    public void updateLanePaths(String[] pathData) {
        JNIARMap.updateLanePaths(pathData);
    }

    /**
     * Order is Java views first, then AdasCore, then native. naviData and its carPos must be
     * non-null, or the GpsInfo lines throw before the engine is updated.
     */
    public void updateNaviData(ARNaviSessionData naviData) {
        if (arView != null) {
            arView.updateNaviData(naviData);
        }

        if (mARSmallMapView != null) {
            mARSmallMapView.updateNaviData(naviData);
        }

        // A new GpsInfo is built per call. Example: carPos (x=1200, y=3400) becomes lat 1200 and
        // lon 3400, and the short heading widens to the setter's type.
        GpsInfo gpsInfo = new GpsInfo();
        gpsInfo.setHeading(naviData.getCarOri());
        gpsInfo.setLat(naviData.getCarPos().x);
        gpsInfo.setLon(naviData.getCarPos().y);
        gpsInfo.setSpeed(naviData.getSpeed());
        AdasCore.getInstance().updateGpsInfo(gpsInfo);

        JNIARMap.updateNaviSessionData(naviData);
    }

    /**
     * Unlike updateNaviData, this assumes arView and mARSmallMapView are non-null, which initView
     * guarantees.
     */
    public void updateNaviEvent(int event) {
        arView.updateNaviEvent(event);
        mARSmallMapView.updateNaviEvent(event);
        JNIARMap.updateNaviEvent(event);
    }

    public void updateNaviInfo(ARNaviInfo navInfo) {
        if (arView != null) {
            arView.updateNaviInfo(navInfo);
        }
        // Runs even when arView is null; navInfo itself must be non-null.
        JNIARMap.setNaviStartPoint(navInfo.getStartPoint());
        JNIARMap.setNaviEndPoint(navInfo.getEndPoint());
    }

    public void updatePois(ARPoi[] pois) {
        JNIARMap.updatePOI(pois);
    }

    /**
     * Passed straight to native, with no length check between the two arrays.
     */
    public void updateRoutePoint(float[] lat, ARNdsPoint[] arRoutePoints) {
        JNIARMap.updateRoutePoint(lat, arRoutePoints);
    }

}
