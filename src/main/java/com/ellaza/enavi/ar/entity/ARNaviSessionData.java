/*
 * Plain holder for one snapshot of guidance state: car position, heading and speed, road names,
 * route progress, turn data and remaining time. Every field is public and also has a plain getter
 * and setter, so callers may use either path and see the same value. Only `available` starts at a
 * non-default value (true); everything else starts at zero, false or null until a setter or direct
 * write fills it. One instance is handed whole to the Java views, the ADAS GPS feed and the native
 * engine in `ARNaviView.updateNaviData`.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

/**
 * 对应 C++ 中的 ARNaviSessionData 结构体
 * java 里定义的变量名要跟c++ 里对应的变量名相同
 */


public final class ARNaviSessionData {
    // 是否可用
    public boolean available = true;

    // 车在地图上的位置
    public Point carPos;
    // 车的方向
    public short carOri;
    // 车速
    public float speed;
    // 限速
    public int speedLimit;

    // 当前道路名
    public String roadName;
    // 当前车是否在漂移
    public boolean drifting;
    // 当前是否为GPS推算位置
    public boolean gpsPredicting;
    // 总路程(米)
    public int routeLength;
    // 已行驶的路程(米)
    public int travelledDistance;
    // 转向图标标识
    public int turnIcon;
    // 当前转向图标进度
    public int turnIconProgress;
    // 到下个路口的距离(米)
    public int turnIconDistance;
    // 使用的地图比例尺
    public int suggestedMapScale;
    // 是否继续显示转向
    public boolean hasTurn;
    // 当前道路长度
    public int curManeuverLength;
    // 到转向的距离
    public int distanceToTurn;
    // 下一条道路名
    public String nextRoadName;
    // 转向距离字符串，格式：100米
    public String turnDistanceStr;
    /**
     * No comment or range check exists for signInfo or currentSegmentIndex; any int is stored as
     * given, and both start at 0.
     */
    public int signInfo;
    public int currentSegmentIndex;
    // 当前导航剩余时间
    public int remainingTime;

    /**
     * Each getter returns its field directly, with no copy. getCarPos hands back the same mutable
     * Point, so changing it changes this object. It returns null until a position is set.
     */
    public short getCarOri() {
        return carOri;
    }

    public Point getCarPos() {
        return carPos;
    }

    public int getCurManeuverLength() {
        return curManeuverLength;
    }

    public int getCurrentSegmentIndex() {
        return currentSegmentIndex;
    }

    public int getDistanceToTurn() {
        return distanceToTurn;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getRouteLength() {
        return routeLength;
    }

    public int getSignInfo() {
        return signInfo;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getSuggestedMapScale() {
        return suggestedMapScale;
    }

    public int getTravelledDistance() {
        return travelledDistance;
    }

    public String getTurnDistanceStr() {
        return turnDistanceStr;
    }

    public int getTurnIcon() {
        return turnIcon;
    }

    public int getTurnIconDistance() {
        return turnIconDistance;
    }

    public int getTurnIconProgress() {
        return turnIconProgress;
    }

    public boolean isDrifting() {
        return drifting;
    }

    public boolean isGpsPredicting() {
        return gpsPredicting;
    }

    public boolean isHasTurn() {
        return hasTurn;
    }

    /**
     * Setters assign with no validation or clamping. A negative speed, a distance past routeLength
     * or a null road name are all stored as given.
     */
    public void setCarOri(short carOri) {
        this.carOri = carOri;
    }

    /**
     * Stores the caller's Point by reference, so later changes to that Point show up here.
     * ARNaviView.updateNaviData reads carPos.x and carPos.y without a null check.
     */
    public void setCarPos(Point carPos) {
        this.carPos = carPos;
    }

    public void setCurManeuverLength(int curManeuverLength) {
        this.curManeuverLength = curManeuverLength;
    }

    public void setCurrentSegmentIndex(int currentSegmentIndex) {
        this.currentSegmentIndex = currentSegmentIndex;
    }

    public void setDistanceToTurn(int distanceToTurn) {
        this.distanceToTurn = distanceToTurn;
    }

    public void setDrifting(boolean drifting) {
        this.drifting = drifting;
    }

    public void setGpsPredicting(boolean gpsPredicting) {
        this.gpsPredicting = gpsPredicting;
    }

    public void setHasTurn(boolean hasTurn) {
        this.hasTurn = hasTurn;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setRouteLength(int routeLength) {
        this.routeLength = routeLength;
    }

    public void setSignInfo(int signInfo) {
        this.signInfo = signInfo;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setSuggestedMapScale(int suggestedMapScale) {
        this.suggestedMapScale = suggestedMapScale;
    }

    public void setTravelledDistance(int travelledDistance) {
        this.travelledDistance = travelledDistance;
    }

    public void setTurnDistanceStr(String turnDistanceStr) {
        this.turnDistanceStr = turnDistanceStr;
    }

    public void setTurnIcon(int turnIcon) {
        this.turnIcon = turnIcon;
    }

    public void setTurnIconDistance(int turnIconDistance) {
        this.turnIconDistance = turnIconDistance;
    }

    public void setTurnIconProgress(int turnIconProgress) {
        this.turnIconProgress = turnIconProgress;
    }

    /**
     * Lists every field, including `available`, which has no getter or setter. String fields are
     * wrapped in single quotes, so a null roadName prints as roadName='null'.
     */
    @Override
    public String toString() {
        return "ARNaviSessionData{" +
                "carPos=" + carPos +
                ", carOri=" + carOri +
                ", speed=" + speed +
                ", speedLimit=" + speedLimit +
                ", roadName='" + roadName + '\'' +
                ", drifting=" + drifting +
                ", gpsPredicting=" + gpsPredicting +
                ", routeLength=" + routeLength +
                ", travelledDistance=" + travelledDistance +
                ", turnIcon=" + turnIcon +
                ", turnIconProgress=" + turnIconProgress +
                ", turnIconDistance=" + turnIconDistance +
                ", suggestedMapScale=" + suggestedMapScale +
                ", hasTurn=" + hasTurn +
                ", curManeuverLength=" + curManeuverLength +
                ", distanceToTurn=" + distanceToTurn +
                ", nextRoadName='" + nextRoadName + '\'' +
                ", turnDistanceStr='" + turnDistanceStr + '\'' +
                ", signInfo=" + signInfo +
                ", currentSegmentIndex=" + currentSegmentIndex +
                ", available=" + available +
                ", remainingTime=" + remainingTime +
                '}';
    }
}
