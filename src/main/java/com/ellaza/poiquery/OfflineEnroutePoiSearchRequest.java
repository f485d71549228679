/*
 * An en-route request with offline settings: search radius, car position, route, and the en-route
 * search distance, width and compensation flag, each written to or read from the native request
 * through the inherited mHandle. Setters do nothing and getters return 0 or false once the handle
 * is 0. The nested Builder forwards each setting to one request it holds and returns itself for
 * chaining.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.navi.RouteBase;

public class OfflineEnroutePoiSearchRequest extends EnroutePoiSearchRequest {
    private static final String TAG = "[OfflineEnroutePoiSearchRequest]";

    /**
     * The Builder has no release; the request it builds is freed through its own release or
     * finalize.
     */
    public static class Builder {

        /**
         * The request, and so its native object, is created when the Builder is, before any setter
         * runs.
         */
        private OfflineEnroutePoiSearchRequest mOfflineEnroutePoiSearchRequest = new OfflineEnroutePoiSearchRequest();

        public Builder() {

        }

        /**
         * Returns the same instance on each call, so settings made through the Builder after build
         * still change the request already handed out.
         */
        public OfflineEnroutePoiSearchRequest build() {
            return mOfflineEnroutePoiSearchRequest;
        }

        public Builder setRoute(RouteBase routeBase) {
            mOfflineEnroutePoiSearchRequest.setRoute(routeBase);
            return this;
        }

        public Builder setKeyword(String keyword) {
            mOfflineEnroutePoiSearchRequest.setKeyword(keyword);
            return this;
        }

        public Builder setMaxPoiCount(int maxPOICount) {
            mOfflineEnroutePoiSearchRequest.setMaxPoiCount(maxPOICount);
            return this;
        }

        public Builder setCarPosition(Point position) {
            mOfflineEnroutePoiSearchRequest.setCarPosition(position);
            return this;
        }

        public Builder setSearchRadius(int radius) {
            mOfflineEnroutePoiSearchRequest.setSearchRadius(radius);
            return this;
        }

        /**
         *
         * @param distance 距离要用实际的距离算出来
         */

        public Builder setEnrouteSearchDistance(int distance) {
            mOfflineEnroutePoiSearchRequest.setEnrouteSearchDistance(distance);
            return this;
        }

        public Builder setEnrouteSearchWidth(int distance) {
            mOfflineEnroutePoiSearchRequest.setEnrouteSearchWidth(distance);
            return this;
        }

        public Builder enableEnrouteSearchCompensation(boolean enable) {

            mOfflineEnroutePoiSearchRequest.enableEnrouteSearchCompensation(enable);
            return this;

        }

        public Builder enrouteSearchCompensationEnabled() {
            mOfflineEnroutePoiSearchRequest.enrouteSearchCompensationEnabled();
            return this;
        }
    }

    /**
     * @param distance 	设置路程搜索的距离
     */
    public void setEnrouteSearchDistance(int distance) {
        if (0 != mHandle) {
            nativeSetEnrouteSearchDistance(mHandle, distance);
        }
    }

    /**
     * @param width	设置路程搜索的宽度
     */
    public void setEnrouteSearchWidth(int width) {
        if (0 != mHandle) {
            nativeSetEnrouteSearchWidth(mHandle, width);
        }
    }

    /**
     * @param enable	是否开启路程搜索补偿
     */
    public void enableEnrouteSearchCompensation(boolean enable) {
        if (0 != mHandle) {
            nativeEnableEnrouteSearchCompensation(mHandle, enable);
        }
    }

    /**
     *
     * @return 一个介绍路程搜索距离的整数。
     * @see #setEnrouteSearchDistance(int).
     */
    public int getEnrouteSearchDistance() {
        // Returns 0 after release, as getEnrouteSearchWidth and getSearchRadius do.
        if (0 != mHandle) {
            return nativeGetEnrouteSearchDistance(mHandle);
        }
        return 0;
    }

    /**
     *
     * @return 一个介绍路程搜索宽度的整数。
     * @see #setEnrouteSearchWidth(int).
     */
    public int getEnrouteSearchWidth() {
        if (0 != mHandle) {
            return nativeGetEnrouteSearchWidth(mHandle);
        }
        return 0;
    }

    /**
     *
     * @return 是否启用路程搜索补偿。
     * @see #enableEnrouteSearchCompensation(boolean).
     */
    public boolean enrouteSearchCompensationEnabled() {
        if (0 != mHandle) {
            return nativeEnrouteSearchCompensationEnabled(mHandle);
        }
        return false;
    }

    public void setSearchRadius(int radius) {
        if (0 != mHandle) {
            nativeSetSearchRadius(mHandle, radius);
        }
    }


    public int getSearchRadius() {
        if (0 != mHandle) {
            return nativeGetSearchRadius(mHandle);
        }
        return 0;
    }

    /**
     * position must not be null; its x and y are passed as separate ints.
     */
    public void setCarPosition(Point position) {
        if (0 != mHandle) {
            nativeSetCarPosition(mHandle, position.x, position.y);
        }
    }

    /**
     * route must not be null; route.getRouteBase() gives the value passed to the native side as
     * the route.
     */
    public void setRoute(RouteBase route) {
        if (0 != mHandle) {
            nativeSetRoute(mHandle, route.getRouteBase());
        }
    }

}
