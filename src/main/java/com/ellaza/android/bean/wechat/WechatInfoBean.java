package com.ellaza.android.bean.wechat;

import java.util.ArrayList;

/** The answer of the WeChat device query. */
public class WechatInfoBean implements java.io.Serializable {
    private String type;
    private int status;
    private String message;
    private QueryInfo deviceInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public QueryInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(QueryInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** The device's QR code and the users bound to it. */
    public static class QueryInfo implements java.io.Serializable {
        private String qrcode;
        private ArrayList<WechatUserInfoBean> userInfos;

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public ArrayList<WechatUserInfoBean> getUserInfos() {
            return userInfos;
        }

        public void setUserInfos(ArrayList<WechatUserInfoBean> userInfos) {
            this.userInfos = userInfos;
        }
    }
}
