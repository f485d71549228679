package com.ellaza.android.bean.wechat;

/** A location message sent to this device from WeChat. */
public class WechatReceiveBean implements java.io.Serializable {
    private String type;
    private LocationBean locationInfo;
    private WechatUserInfoBean bindInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocationBean getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationBean locationInfo) {
        this.locationInfo = locationInfo;
    }

    public WechatUserInfoBean getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(WechatUserInfoBean bindInfo) {
        this.bindInfo = bindInfo;
    }

    /** The place the message carries, in degrees. */
    public static class LocationBean implements java.io.Serializable {
        private double lat;
        private double lon;
        private String name;
        private String scale;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }
    }
}
