/*
 * Wraps smoothed navigation data and derives screen angles, the car position and a rounded zoom
 * level from it.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SmoothNaviData;

public class SmoothNaviEventInfo extends BaseEventInfo {

    private SmoothNaviData smoothData;

    public SmoothNaviEventInfo(SmoothNaviData smoothData) {
        this.smoothData = smoothData;
    }

    // 屏幕上的角度, 范围 0~360 度
    public float getScreenAngle() {
        // Example: heading 0 gives 90, and heading 180 gives (90 - 180 + 360) % 360 = 270.
        return (90.0f - smoothData.carHeading + 360.0f) % 360.0f;
    }

    // 车头朝向
    public float getCarHeading() {
        return smoothData.carHeading;
    }

    // 计算反过来的角度
    public float getCarAngleReversed() {
        // Example: heading 0 gives 90, and heading 300 gives (300 + 90 + 360) % 360 = 30.
        return (smoothData.carHeading + 90.0f + 360.0f) % 360.0f;
    }

    public NdsPoint getCarPosition() {
        return smoothData.carPos;
    }

    public int getMapScale() {
        // The map scale is converted to a zoom level and then rounded to the nearest int.
        return Math.round(ViewRectUtil.scaleToZoomLevel(smoothData.mapScale));
    }
}
