/*
 * Static bridge from Java to the native AR engine. Its static initializer loads the native library
 * when the class is first initialized, and every method is a static native call. Lifecycle and
 * layout calls take an engine id returned by new_map. The update and start/end-point calls take no
 * id.
 */
package com.ellaza.enavi.ar.jni;

import android.util.Log;

import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;

public class JNIARMap {

    static {

        try {
            // Runs once, on first use of the class, before any native method below can be
            // resolved.
            System.loadLibrary("ar-engine-lib");
        } catch (Exception e) {
            Log.e("ARMap", "System.load failed!" + "\n");
        }

    }

    /**
     * ar 引擎初始化
     */
    public native static void onInit(int mapID);


    /**
     * 创建ar引擎实例对象 <br>
     * 说明：返回创建的引擎的id
     */
    public native static int new_map();


    /**
     * 销毁ar引擎实例对象
     */
    public native static void destory_map(int id);

    /**
     * Like the update and start/end-point methods below, this call takes no engine id.
     */
    public native static float getCarDistanceFromBegin();


    /*
     * opengl es 渲染
     */
    public native static int renderBaseMap(int id);


    /** 打开引擎配置文件夹路径 */
    public native static void open_map_config(int id, String pszAssetPath, String settingPath);

    /**
     *  更新引导数据
     */
    public native static void updateNaviSessionData(ARNaviSessionData arNaviSessionData);

    /**
     * 更新导航起终点
     */
    public native static void setNaviEndPoint(ARNdsPoint endPoint);
    /**
     * Counterpart of setNaviEndPoint; ARNaviView.updateNaviInfo calls start first, then end.
     */
    public native static void setNaviStartPoint(ARNdsPoint startPoint);

    /** 设置设备 dpi */
    public native static void set_device_dpi(int id, double dpi);

    /** 设置整个引擎布局的大小 */
    public native static void set_map_size(int id, double pixcelWidth, double pixcelHeight);
    /** 恢复引擎数据 */
    public native static void resume_map(int id);

    /** 暂停引擎，指渲染刷新 暂停*/
    public native static void pause_map(int id);

    public native static void updateRoutePoint(float[] lat, ARNdsPoint[] arRoutePoints);

    public native static void updateNaviEvent(int eventId);

    public native static void updateLanePaths(String[] path);

    public native static void updateCarInfos(ARCarInfo[] pCarInfos);

    public native static void updateNLaneInfos(ARNLaneInfo tNLaneInfo);

    public native static void updateLaneInfo(ARLaneInfo tLaneInfo);

    public native static void updateCameraData(ARCameraData[] pCameras);

    public native static void updatePOI(ARPoi[] poi);


}
