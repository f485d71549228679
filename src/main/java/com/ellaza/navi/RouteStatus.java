/*
 * A plain, mutable holder of remaining time, distance and traffic-light count for the rest of the
 * route. The code does not state units.
 */
package com.ellaza.navi;

/**
 * 剩余路线的信息。
 */
public class RouteStatus {

    public int remainingTime; // 剩余耗时
    public int remainingDistance; // 剩余里程
    public int remainingTrafficLightCount; // 剩余红绿灯数

    public RouteStatus(int remainingTime,
            int remainingDistance, int remainingTrafficLightCount) {
        this.remainingTime = remainingTime;
        this.remainingDistance = remainingDistance;
        this.remainingTrafficLightCount = remainingTrafficLightCount;
    }

    @Override
    public String toString() {
        return "RouteStatus{" +
                "remainingTime=" + remainingTime +
                ", remainingDistance=" + remainingDistance +
                ", remainingTrafficLightCount=" + remainingTrafficLightCount +
                '}';
    }
}
