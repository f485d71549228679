package app.map.core;

import java.util.Arrays;

/**
 * 路线
 */
public class Route {

    /**
     * 起点位置
     */
    public GeoPoint startPoint;
    /**
     * 终点位置
     */
    public GeoPoint endPoint;

    /**
     * 类型
     */
    public int type;

    /**
     * 路线id
     */
    public int rid;

    /**
     * 路线总距离。
     */
    public int distance;

    /**
     * 路线总时间。
     */
    public int duration;

    /**
     * 路线所需要过路费。
     */
    public int toll;

    /**
     * 红绿灯个数。
     */
    public int lightNum;

    /**
     * 路线名称。
     */
    public String[] routeNames;

    /**
     * 当前交管信息。
     */
    public int trafficControlState;

    /**
     * 线路step的描述。
     */
    public RouteSegment[] steps;

    /**
     * 路线步行总距离。
     */
    public int walkDistance;

    /**
     * 路线详情。
     */
    public String detailInfo;

    /**
     * 总换乘次数。
     */
    public int transfer;

    /**
     * 站点数量。
     */
    public int stationNum;

    /**
     * @param trafficControlState0 the trafficControlState to set
     */
    public void setTrafficControlState(int trafficControlState0) {
        trafficControlState = trafficControlState0;
    }

    /**
     * @param transfer0 the tranfer to set
     */
    public void setTransfer(int transfer0) {
        // transfer reads 0 until set, so unset and zero transfers look alike.
        transfer = transfer0;
    }

    /**
     * @param type0 the type to set
     */
    public void setType(int type0) {
        type = type0;
    }

    /**
     * @param walkDistance0 the walkDistance to set
     */
    public void setWalkDistance(int walkDistance0) {
        // walkDistance is separate from distance; nothing ties the two.
        walkDistance = walkDistance0;
    }

    /**
     * @return the detailInfo
     */
    public String getDetailInfo() {
        return detailInfo;
    }

    /**
     * @return the distance
     */
    public int getDistance() {
        // distance is not checked against the sum of the steps' distances, which are kept
        // separately.
        return distance;
    }


    /**
     * @return the duration
     */
    public int getDuration() {
        // Likewise, duration is not checked against the steps' durations.
        return duration;
    }


    /**
     * @return the endPoint
     */
    public GeoPoint getEndPoint() {
        return endPoint;
    }


    /**
     * @return the lightNum
     */
    public int getLightNum() {
        return lightNum;
    }


    /**
     * @return the rid
     */
    public int getRid() {
        // rid is 0 until set; nothing here keeps ids unique.
        return rid;
    }


    /**
     * @return the routeNames
     */
    public String[] getRouteNames() {
        return routeNames;
    }


    /**
     * @return the startPoint
     */
    public GeoPoint getStartPoint() {
        // Returns the shared GeoPoint, not a copy.
        return startPoint;
    }


    /**
     * @return the stationNum
     */
    public int getStationNum() {
        return stationNum;
    }


    /**
     * @return the steps
     */
    public RouteSegment[] getSteps() {
        // Returns the stored array; editing it changes this route.
        return steps;
    }


    /**
     * @return the toll
     */
    public int getToll() {
        return toll;
    }


    /**
     * @return the trafficControlState
     */
    public int getTrafficControlState() {
        return trafficControlState;
    }

    /**
     * @return the transfer
     */
    public int getTransfer() {
        return transfer;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the walkDistance
     */
    public int getWalkDistance() {
        return walkDistance;
    }


    /**
     * @param detailInfo the detailInfo to set
     */
    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }


    /**
     * @param distance the distance to set
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }


    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * @param endPinit the endPoint to set
     */
    public void setEndPoint(GeoPoint endPinit) {
        this.endPoint = endPinit;
    }


    /**
     * @param lightNum the lightNum to set
     */
    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
    }


    /**
     * @param rid the rid to set
     */
    public void setRid(int rid) {
        this.rid = rid;
    }


    /**
     * @param routeNames the routeNames to set
     */
    public void setRouteNames(String[] routeNames) {
        // Keeps the caller's array without copying.
        this.routeNames = routeNames;
    }


    /**
     * @param startPinit the startPoint to set
     */
    public void setStartPoint(GeoPoint startPinit) {
        // Keeps a reference to the caller's point.
        this.startPoint = startPinit;
    }


    /**
     * @param stationNum the stationNum to set
     */
    public void setStationNum(int stationNum) {
        this.stationNum = stationNum;
    }


    /**
     * @param steps the steps to set
     */
    public void setSteps(RouteSegment[] steps) {
        // Keeps the caller's array; null and empty arrays are both accepted.
        this.steps = steps;
    }


    /**
     * @param toll the toll to set
     */
    public void setToll(int toll) {
        // toll is an int; any value, negative included, is kept.
        this.toll = toll;
    }

    /**
     * Null arrays print as null through Arrays.toString; null points print as null.
     */
    @Override
    public String toString() {
        // Prints every step in full, each with all its points, so long routes give very long text.
        return "Route{" +
                "startPoinit=" + startPoint +
                ", endPoinit=" + endPoint +
                ", type=" + type +
                ", rid=" + rid +
                ", distance=" + distance +
                ", duration=" + duration +
                ", toll=" + toll +
                ", lightNum=" + lightNum +
                ", routeNames=" + Arrays.toString(routeNames) +
                ", trafficControlState=" + trafficControlState +
                ", steps=" + Arrays.toString(steps) +
                ", walkDistance=" + walkDistance +
                ", detailInfo='" + detailInfo + '\'' +
                ", tranfer=" + transfer +
                ", stationNum=" + stationNum +
                '}';
    }
}
