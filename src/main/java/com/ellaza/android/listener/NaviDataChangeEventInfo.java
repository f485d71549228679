/*
 * Read-only view over one navigation update, pairing session data with optional progress data.
 * Most getters read a field of the session data directly, so that data must be non-null for them.
 * Only getRemainingTime reads progress data, and it falls back to 0. The derived values are the
 * screen angle, the speed in km/h, the remaining distance and the suggested zoom level.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviSessionData;

public class NaviDataChangeEventInfo extends BaseEventInfo {
    /**
     * 缓存的屏幕上车的角度, -1 表示尚未计算.
     */
    private float cachedAngle = -1f;
    private NaviProgressData progressData;
    private NaviSessionData sessionData;


    /**
     * Leaves both data fields null, and there are no setters. Any getter that reads session data
     * would throw NullPointerException on an instance built this way.
     */
    public NaviDataChangeEventInfo() {
    }


    public float getCarAngleOnScreen() {
        if (-1 == cachedAngle) {
            // Computed on the first call and cached, which holds because the session data is fixed
            // per instance. Example: carOri 30 gives (90 - 30 + 360) % 360 = 60, and carOri 200
            // gives 250.
            cachedAngle = (90 - sessionData.carOri + 360) % 360;
        }
        return cachedAngle;
    }

    public float getCarOrientation() {
        return sessionData.carOri;
    }

    public Point getCarPosition() {
        return sessionData.carPos;
    }

    public float getSpeedKmh() {
        // The factor 3.6 turns metres per second into km/h; for example, 10 gives 36.
        return sessionData.speed * 3.6f;
    }

    public String getRoadName() {
        return sessionData.roadName;
    }

    public int getRouteLength() {
        return sessionData.routeLength;
    }

    public int getCurrentSegmentIndex() {
        return sessionData.currentSegmentIndex;
    }

    /**
     * 到达下一个转向点的距离.
     *
     * @return 距离
     */
    public int getDistanceToTurn() {
        return sessionData.distanceToTurn;
    }

    public int getTurnIcon() {
        return sessionData.turnIcon;
    }

    /***
     * 获取剩余里程
     *
     * @return
     */
    public int getRemainingDistance() {
        NaviSessionData sessionData = this.sessionData;
        // Example: routeLength 12000 and travelledDistance 4500 give 7500.
        return sessionData.routeLength - sessionData.travelledDistance;
    }

    public int getSpeedLimit() {
        return sessionData.speedLimit;
    }

    /**
     * 下一条道路名称.
     *
     * @return
     */
    public String getNextRoadName() {
        return sessionData.nextRoadName;
    }

    public int getSignInfo() {
        return sessionData.signInfo;
    }

    public int getCurManeuverLength() {
        return sessionData.curManeuverLength;
    }

    public int getSuggestedMapScale() {
        // The map scale is converted to a zoom level and then rounded to the nearest int.
        return Math.round(ViewRectUtil.scaleToZoomLevel(sessionData.suggestedMapScale));
    }

    public int getRemainingTime() {
        // Progress data may be null, and then the remaining time is reported as 0.
        return null != progressData ? progressData.remainingTime : 0;
    }

    public int getTravelledDistance() {
        return sessionData.travelledDistance;
    }

    /**
     * 获取箭头距离
     *
     * @return
     */
    public int getTurnIconDistance() {
        return sessionData.turnIconDistance;
    }

    /**
     * 获取箭头的进度
     *
     * @return
     */
    public int getTurnIconProgress() {
        return sessionData.turnIconProgress;
    }

    public boolean isDrifting() {
        return sessionData.drifting;
    }

    @Override
    public String toString() {
        return "NaviDataChangeEventInfo{" +
                "naviSessionData=" + sessionData +
                ", mNaviProgressData=" + progressData +
                '}';
    }


    /**
     * 判断当前是否正在进行GPS推算定位
     *
     * @return
     */
    public boolean isGpsPredicting() {
        return sessionData.gpsPredicting;
    }

    /***
     * 当前是否有转向
     *
     * @return
     */
    public boolean hasTurn() {
        return sessionData.hasTurn;
    }

    public NaviDataChangeEventInfo(NaviSessionData naviSessionData, NaviProgressData mNaviProgressData) {
        this.sessionData = naviSessionData;
        this.progressData = mNaviProgressData;
    }

}
