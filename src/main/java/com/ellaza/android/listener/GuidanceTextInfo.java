/*
 * Guidance text event holding a maneuver action, road name, distance and index, with accessors for
 * the first three.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * action and roadName start as empty strings rather than null, so their getters return null only
 * if a setter was given null.
 */
public class GuidanceTextInfo extends BaseEventInfo {
    /**
     * 动作.
     */
    public String action = "";
    /**
     * 路名.
     */
    public String roadName = "";
    /**
     * 距离.
     */
    public int distance;

    /**
     * Has no accessor, so callers read and write the public field directly; it defaults to 0.
     */
    public int index;

    public String getAction() {
        return action;
    }

    public int getDistance() {
        return distance;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    @Override
    public String toString() {
        return "GuidanceTextGeneratorInfo{" +
                "action='" + action + '\'' +
                ", roadName='" + roadName + '\'' +
                ", distance=" + distance +
                '}';
    }
}
