/*
 * Holds one navigation session's user, timing and start/end POI data in a single shared instance,
 * filled through setters, and uploads it as a JSON POST. collect writes the identity, timing and
 * inGb fields into a root object, nests both POIs under "pois" through toPoiJson, encodes the text
 * as UTF-8 and sends it through the shared HttpHandler. reset clears the session fields between
 * navigations but keeps userId and guid. Both POIs must be set before collect, because toPoiJson
 * reads their fields directly and a NullPointerException there is not caught.
 */
package com.ellaza.android.manager;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集导航目的地
 */
public class NaviDestinationCollector {

    /**
     * One endpoint of a navigation; null string fields are written as empty strings when
     * serialized, while destSource is written as its int value.
     */
    public static class PoiInfo {

        private String destName;
        private String remarkName;
        private String nid;
        private String origPoint;

        private String naviPoint;
        private int destSource;

        public String getDestName() {
            return destName;
        }

        public int getDestSource() {
            return destSource;
        }

        public String getNaviPoint() {
            return naviPoint;
        }

        public String getNid() {
            return nid;
        }

        public String getOrigPoint() {
            return origPoint;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setDestName(String destName) {
            this.destName = destName;
        }

        public void setDestSource(int destSource) {
            this.destSource = destSource;
        }

        public void setNaviPoint(String naviPoint) {
            this.naviPoint = naviPoint;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public void setOrigPoint(String origPoint) {
            this.origPoint = origPoint;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

    }

    public static final String PRIMARY_CODE = "g02";

    public static final String SECONDARY_CODE = "g84";

    /**
     * Source retention means the annotation is dropped at compile time and cannot be seen through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceMarker { }

    /**
     * The holder class is initialized by the JVM on first access, so the instance is created once,
     * lazily, without explicit locking.
     */
    public static NaviDestinationCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private String userId;
    private String guid;
    private String inGb;
    /**
     * A value of 0 means unset for these three fields, as both reset and isEmpty treat it.
     */
    private long startNaviTime;
    private long endNaviTime;
    private int naviSurplusTime;

    private PoiInfo startPoi;

    private PoiInfo endPoi;

    /**
     * Maps each field to a key of the same name, replacing null strings with "" so every key is
     * always present in the output.
     */
    private JSONObject toPoiJson(PoiInfo poi) throws JSONException {
        JSONObject poiJson = new JSONObject();
        poiJson.put("destName", poi.destName == null ? "" : poi.destName);
        poiJson.put("remarkName", poi.remarkName == null ? "" : poi.remarkName);
        poiJson.put("nid", poi.nid == null ? "" : poi.nid);
        poiJson.put("origPoint", poi.origPoint == null ? "" : poi.origPoint);
        poiJson.put("naviPoint", poi.naviPoint == null ? "" : poi.naviPoint);
        poiJson.put("destSource", poi.destSource);
        return poiJson;
    }

    /**
     * userId and guid are left untouched so the identity carries over into the next session.
     */
    public void reset() {
        startPoi = null;
        endPoi = null;
        inGb = null;
        startNaviTime = 0;
        endNaviTime = 0;
        naviSurplusTime = 0;
    }

    public long getEndNaviTime() {
        return endNaviTime;
    }

    public PoiInfo getEndPoi() {
        return endPoi;
    }

    public String getGuid() {
        return guid;
    }

    public String getInGb() {
        return inGb;
    }

    public int getNaviSurplusTime() {
        return naviSurplusTime;
    }

    public long getStartNaviTime() {
        return startNaviTime;
    }

    public PoiInfo getStartPoi() {
        return startPoi;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when every session field is at its reset value; userId and guid are not checked,
     * so this is true right after reset even when an identity is set.
     */
    public boolean isEmpty() {
        return startPoi == null
                && endPoi == null
                && inGb == null
                && startNaviTime == 0
                && endNaviTime == 0
                && naviSurplusTime == 0;
    }

    public void setEndNaviTime(long endNaviTime) {
        this.endNaviTime = endNaviTime;
    }

    public void setEndPoi(PoiInfo endPoi) {
        this.endPoi = endPoi;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setInGb(String inGb) {
        this.inGb = inGb;
    }

    public void setNaviSurplusTime(int naviSurplusTime) {
        this.naviSurplusTime = naviSurplusTime;
    }

    public void setStartNaviTime(long startNaviTime) {
        this.startNaviTime = startNaviTime;
    }

    public void setStartPoi(PoiInfo startPoi) {
        this.startPoi = startPoi;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The key is required and rejected with IllegalArgumentException when null or empty, before
     * any request is built.
     */
    public void collect(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key should not be empty !");
        }
        // The key is inserted into the ak query parameter as given, without URL encoding; for key
        // "abc" the URL ends in "/destination/collect?ak=abc".
        String url = String.format(UrlConfig.API_HOST + "/destination/collect?ak=%1$s", key);
        HttpHandler http = HttpHandlerHolder.getHttpHandler();
        http.setRequest(url, HttpHandler.HttpRequestType.POST);
        http.addHeader("Content-Type", "application/json");
        JSONObject root = new JSONObject();
        JSONObject poi;
        // If either exception is thrown, the stack trace is printed and the method goes on to
        // configure and start the request, with setPostData not reached in that attempt.
        try {
            root.put("userId", userId == null ? "" : userId);
            root.put("guid", guid == null ? "" : guid);
            root.put("inGb", inGb == null ? "" : inGb);
            root.put("startNaviTime", startNaviTime);
            root.put("endNaviTime", endNaviTime);
            root.put("naviSurplusTime", naviSurplusTime);

            // The nested object is attached before it is filled; the root holds a reference to it,
            // so the later puts still appear in the serialized text.
            poi = new JSONObject();
            root.put("pois", poi);
            poi.put("startPoi", toPoiJson(startPoi));
            poi.put("endPoi", toPoiJson(endPoi));

            http.setPostData(root.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setGzipEnabled(false);
        // The response code and body are not examined, so the caller gets no signal of success or
        // failure.
        http.setResponseListener(new HttpHandler.ResponseListener() {

            @Override
            public void onResponse(int responseCode, String message, byte[] datas) {
            }
        });
        http.startRequest();
    }

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private NaviDestinationCollector() {
    }

    /** 单例持有者 */
    private static final class InstanceHolder {
        private static final NaviDestinationCollector INSTANCE = new NaviDestinationCollector();
    }

}
