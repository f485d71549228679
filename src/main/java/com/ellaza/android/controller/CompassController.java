/*
 * Decides whether the map compass should be visible and whether its angle changed, and posts
 * event_compass_update to the event cycle when either one changes. A single instance is built on
 * first access to CompassHolder. It registers for heading changes and for the end of elevation
 * changes on the shared MapCameraController. Both of those paths, and refresh, funnel into
 * updateCompass, and readers call isCompassEnabled after the event to learn the visibility.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.intermediate.map.ElevationEventInfo;
import com.ellaza.android.intermediate.map.HeadingEventInfo;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class CompassController {

    private MapCameraController map = MapCameraController.getInstance();

    // 限制指南针角度的大小
    private static final float MIN_ANGLE = 1.0f;

    /**
     * Headings below MIN_ANGLE or above MAX_ANGLE count as north: 0.5 and 359.5 qualify, while 1.0
     * and 359.0 do not.
     */
    private static final float MAX_ANGLE = 359.0f;

    // 是否显示指南针
    private boolean compassEnabled = true;

    /**
     * Last heading seen while the compass was shown; it is updated only in the visible branch, so
     * it can be stale after a hidden period.
     */
    private float lastAngle;

    private boolean angleChanged = false;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void refresh() {
        updateCompass();
    }

    public static final class InstanceHolder {
        public static final CompassController INSTANCE = CompassHolder.INSTANCE;
        public static final CompassController instance = CompassHolder.INSTANCE;
    }

    public static final class CompassHolder {
        public static final CompassController INSTANCE = new CompassController();
    }

    public void updateCompass() {
        boolean curCompassEnabled;

        float mAngle = map.getHeading();
        // 是否显示指南针：角度接近正北、俯视且未处于跟随导航或电子眼状态时隐藏
        if ((mAngle < MIN_ANGLE || mAngle > MAX_ANGLE) && (MapController.InstanceHolder.INSTANCE.getHeading() == 90)
                && !(NaviStatus.NAVIGATING.isActive() && !NaviStatus.UNTRACK_NAVI.isActive())
                && !(NaviStatus.ELECTRONING.isActive() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive())) {
            curCompassEnabled = false;
            angleChanged = false;
        } else {
            curCompassEnabled = true;
            if (lastAngle != mAngle) {
                lastAngle = mAngle;
                angleChanged = true;
            } else {
                angleChanged = false;
            }
        }
        // Posts only on a visible angle change or a visibility flip: shown with lastAngle 45 and
        // heading 46 posts once, and a repeat of 46 posts nothing.
        if (angleChanged || curCompassEnabled != compassEnabled) {
            compassEnabled = curCompassEnabled;
            EventManager.getInstance().sendToCycle(R.id.event_compass_update);
        }
    }

    private Listener.GenericListener<HeadingEventInfo> mapChangeListener = new Listener.GenericListener<HeadingEventInfo>() {
        @Override
        public void onEvent(HeadingEventInfo eventInfo) {
            updateCompass();

        }

    };

    private Listener.GenericListener<ElevationEventInfo> mapEventListener = new Listener.GenericListener<ElevationEventInfo>() {
        @Override
        public void onEvent(ElevationEventInfo eventInfo) {
            switch (eventInfo.getEvent()) {
                case END:
                    updateCompass();
                    break;
                default:
                    break;
            }
        }
    };

    private CompassController() {
        map.addHeadingListener(mapChangeListener);
        map.addElevationListener(mapEventListener);
    }
}
