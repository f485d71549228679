package app.map.core;

import java.util.Arrays;

/**
 * 路段
 */
public class RouteSegment {
    /**
     * 地理坐标。
     */
    public GeoPoint[] geoPoints;
    /**
     * 本段距离。
     */
    public int distance;
    /**
     * 段Id
     */
    public int segmentId;
    /**
     * 本段耗时。
     */
    public int duration;
    /**
     * 驾车指示。
     */
    public String driveInfo;
    /**
     * 本段类型。
     */
    public int fragmentType;
    /**
     * 本段的限行信息。
     */
    public RestrictionInfo[] restrictions;
    /**
     * 本段的充电桩信息。
     */
    public Charger charger;
    /**
     * 本段公交信息。
     */
    public BusDetail busDetail;
    /**
     * 本段路线的名称。
     */
    public String routeName;
    /**
     * 本段行驶方式。
     */
    public String driveType;
    /**
     * 本段各段路况。
     */
    public TrafficInfo[] tmcs;

    /**
     * 途经点索引。
     */
    public int viaPointIndex;

    /**
     * @return the busDetail
     */
    public BusDetail getBusDetail() {
        // Null until setBusDetail runs.
        return busDetail;
    }

    /**
     * @return the charger
     */
    public Charger getCharger() {
        return charger;
    }

    /**
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @return the driveInfo
     */
    public String getDriveInfo() {
        return driveInfo;
    }

    /**
     * @return the driveType
     */
    public String getDriveType() {
        return driveType;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return the fragmentType
     */
    public int getFragmentType() {
        return fragmentType;
    }

    /**
     * @return the geoPoints
     */
    public GeoPoint[] getGeoPoints() {
        // Returns the stored array, not a copy; toString prints every point in it.
        return geoPoints;
    }

    /**
     * @return the restrictions
     */
    public RestrictionInfo[] getRestrictions() {
        // Returns the stored array; restrictions are not printed by toString.
        return restrictions;
    }

    /**
     * @return the routeName
     */
    public String getRouteName() {
        return routeName;
    }

    /**
     * @return the segmentId
     */
    public int getSegmentId() {
        return segmentId;
    }

    /**
     * @return the tmcs
     */
    public TrafficInfo[] getTmcs() {
        // Returns the stored array; entries keep the order they were set in.
        return tmcs;
    }

    /**
     * @return the viaPointIndex
     */
    public int getViaPointIndex() {
        // viaPointIndex is 0 until set, so an unset index looks like index 0.
        return viaPointIndex;
    }

    /**
     * @param busDetail the busDetail to set
     */
    public void setBusDetail(BusDetail busDetail) {
        // BusDetail follows the same rule as Charger: create it with segment.new BusDetail().
        this.busDetail = busDetail;
    }

    /**
     * @param charger the charger to set
     */
    public void setCharger(Charger charger) {
        // Charger is a non-static inner class, so it is built from a segment, e.g. segment.new
        // Charger(), and keeps a hidden reference to that segment. Setting it on another segment
        // keeps that first reference.
        this.charger = charger;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(int distance) {
        // Not checked against the points in geoPoints or the entries in tmcs.
        this.distance = distance;
    }

    /**
     * @param driveInfo the driveInfo to set
     */
    public void setDriveInfo(String driveInfo) {
        this.driveInfo = driveInfo;
    }

    /**
     * @param driveType the driveType to set
     */
    public void setDriveType(String driveType) {
        // driveType is free text; nothing here checks it.
        this.driveType = driveType;
    }


    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * @param fragmentType the fragmentType to set
     */
    public void setFragmentType(int fragmentType) {
        // fragmentType stores any int; no values are defined in this class.
        this.fragmentType = fragmentType;
    }


    /**
     * @param geoPoints the geoPoints to set
     */
    public void setGeoPoints(GeoPoint[] geoPoints) {
        // Keeps the caller's array; null and empty are both accepted.
        this.geoPoints = geoPoints;
    }


    /**
     * @param restrictions the restrictions to set
     */
    public void setRestrictions(RestrictionInfo[] restrictions) {
        this.restrictions = restrictions;
    }


    /**
     * @param routeName the routeName to set
     */
    public void setRouteName(String routeName) {
        // routeName is kept apart from Route.routeNames; nothing keeps the two in step.
        this.routeName = routeName;
    }


    /**
     * @param segmentId the segmentId to set
     */
    public void setSegmentId(int segmentId) {
        // segmentId is not checked for uniqueness within a route.
        this.segmentId = segmentId;
    }


    /**
     * @param tmcs the tmcs to set
     */
    public void setTmcs(TrafficInfo[] tmcs) {
        this.tmcs = tmcs;
    }


    /**
     * @param viaPointIndex the viaPointIndex to set
     */
    public void setViaPointIndex(int viaPointIndex) {
        this.viaPointIndex = viaPointIndex;
    }

    /**
     * restrictions are left out; busDetail and charger print through their own toString.
     */
    @Override
    public String toString() {
        // segmentId appears under the key sid.
        return "RouteSeg{" +
                "sid=" + segmentId +
                ", viaPointIndex=" + viaPointIndex +
                ", driveInfo='" + driveInfo + '\'' +
                ", routeName='" + routeName + '\'' +
                ", distance=" + distance +
                ", geoPoints=" + Arrays.toString(geoPoints) +
                ", driveType='" + driveType + '\'' +
                ", tmcs=" + Arrays.toString(tmcs) +
                ", fragmentType=" + fragmentType +
                ", duration=" + duration +
                ", busdetail=" + busDetail +
                ", charger=" + charger +
                '}';
    }


    /**
     * 充电桩信息。
     */
    public class Charger {

        /**
         * Cid
         */
        public String cid;

        /**
         * 名称
         */
        public String name;

        /**
         * 地址
         */
        public String address;

        /**
         * 品牌
         */
        public String brand;

        /**
         * 位置
         */
        public GeoPoint geoPoint;

        /**
         * @return the address
         */
        public String getAddress() {
            return address;
        }

        /**
         * @return the brand
         */
        public String getBrand() {
            return brand;
        }

        /**
         * @return the cid
         */
        public String getCid() {
            return cid;
        }


        /**
         * @return the geoPoint
         */
        public GeoPoint getGeoPoint() {
            // Returns the shared GeoPoint, not a copy.
            return geoPoint;
        }


        /**
         * @return the name
         */
        public String getName() {
            return name;
        }


        /**
         * @param address the address to set
         */
        public void setAddress(String address) {
            this.address = address;
        }


        /**
         * @param brand the brand to set
         */
        public void setBrand(String brand) {
            this.brand = brand;
        }


        /**
         * @param cid the cid to set
         */
        public void setCid(String cid) {
            this.cid = cid;
        }


        /**
         * @param geoPoint the geoPoint to set
         */
        public void setGeoPoint(GeoPoint geoPoint) {
            // Keeps a reference to the caller's point.
            this.geoPoint = geoPoint;
        }


        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Strings are quoted, so null fields print as 'null'; geoPoint prints as x,y.
            return "Charger{" +
                    "cid='" + cid + '\'' +
                    ", name='" + name + '\'' +
                    ", address='" + address + '\'' +
                    ", brand='" + brand + '\'' +
                    ", geoPoint=" + geoPoint +
                    '}';
        }
    }

    /**
     * 公交信息
     */
    public class BusDetail {
        /**
         * 车次。
         */
        public String name;

        /**
         * 上车站。
         */
        public String enterStation;

        /**
         * 下车站。
         */
        public String exitStation;

        /**
         * 等待时间。
         */
        public int waitTime;

        /**
         * 是否是夜班车。
         */
        public boolean isNight;

        /**
         * 是否处于运营状态。
         */
        public boolean isInService;

        /**
         * 出发时间。
         */
        public String dtime;

        /**
         * 线路编号。
         */
        public String mline;

        /**
         * 经过的站点数量。
         */
        public int stationNum;

        /**
         * 途径车站名。
         */
        public String[] stationNames;

        /**
         * 步行到车站信息。
         */
        public String walkInfo;

        /**
         * 下车后步行到终点。
         */
        public String walkDirection;

        /**
         * @return the dtime
         */
        public String getDtime() {
            // dtime is kept as text; nothing here parses or checks its format.
            return dtime;
        }


        /**
         * @return the enterStation
         */
        public String getEnterStation() {
            return enterStation;
        }


        /**
         * @return the exitStation
         */
        public String getExitStation() {
            return exitStation;
        }


        /**
         * @return the mline
         */
        public String getMline() {
            return mline;
        }


        /**
         * @return the name
         */
        public String getName() {
            return name;
        }


        /**
         * @return the stationNames
         */
        public String[] getStationNames() {
            return stationNames;
        }


        /**
         * @return the stationNum
         */
        public int getStationNum() {
            // stationNum is not checked against stationNames.length; the two are set apart.
            return stationNum;
        }


        /**
         * @return the waitTime
         */
        public int getWaitTime() {
            // waitTime reads 0 until set, so no wait and unset look alike.
            return waitTime;
        }


        /**
         * @return the walkDirection
         */
        public String getWalkDirection() {
            return walkDirection;
        }


        /**
         * @return the walkInfo
         */
        public String getWalkInfo() {
            return walkInfo;
        }


        /**
         * @return the isInService
         */
        public boolean isInService() {
            // The getter is isInService and the setter setInService, so JavaBeans tools see the
            // property as inService, not isInService.
            return isInService;
        }


        /**
         * @return the isNight
         */
        public boolean isNight() {
            // Likewise the bean property is night, not isNight.
            return isNight;
        }


        /**
         * @param dtime the dtime to set
         */
        public void setDtime(String dtime) {
            this.dtime = dtime;
        }


        /**
         * @param enterStation the enterStation to set
         */
        public void setEnterStation(String enterStation) {
            this.enterStation = enterStation;
        }


        /**
         * @param exitStation the exitStation to set
         */
        public void setExitStation(String exitStation) {
            this.exitStation = exitStation;
        }

        /**
         * @param isInService the isInService to set
         */
        public void setInService(boolean isInService) {
            this.isInService = isInService;
        }

        /**
         * @param isNight the isNight to set
         */
        public void setNight(boolean isNight) {
            this.isNight = isNight;
        }


        /**
         * @param mline the mline to set
         */
        public void setMline(String mline) {
            this.mline = mline;
        }


        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }


        /**
         * @param stationNames the stationNames to set
         */
        public void setStationNames(String[] stationNames) {
            // Keeps the caller's array; editing it later changes this detail.
            this.stationNames = stationNames;
        }


        /**
         * @param stationNum the stationNum to set
         */
        public void setStationNum(int stationNum) {
            this.stationNum = stationNum;
        }


        /**
         * @param waitTime the waitTime to set
         */
        public void setWaitTime(int waitTime) {
            this.waitTime = waitTime;
        }


        /**
         * @param walkDirection the walkDirection to set
         */
        public void setWalkDirection(String walkDirection) {
            this.walkDirection = walkDirection;
        }


        /**
         * @param walkInfo the walkInfo to set
         */
        public void setWalkInfo(String walkInfo) {
            this.walkInfo = walkInfo;
        }


        @Override
        public String toString() {
            // Null stationNames print as null through Arrays.toString.
            return "BusDetail{" +
                    "name='" + name + '\'' +
                    ", enterStation='" + enterStation + '\'' +
                    ", exitStation='" + exitStation + '\'' +
                    ", waitTime=" + waitTime +
                    ", isNight=" + isNight +
                    ", isInService=" + isInService +
                    ", dtime='" + dtime + '\'' +
                    ", mline='" + mline + '\'' +
                    ", stationNum=" + stationNum +
                    ", stationNames=" + Arrays.toString(stationNames) +
                    ", walkInfo='" + walkInfo + '\'' +
                    ", walkDirection='" + walkDirection + '\'' +
                    '}';
        }
    }
}
