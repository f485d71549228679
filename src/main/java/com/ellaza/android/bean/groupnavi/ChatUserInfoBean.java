/*
 * Pairs a user name with a header image URL; the only constructor sets both, and setters can
 * change them later.
 */
package com.ellaza.android.bean.groupnavi;

/**
 * 用户名和头像链接地址信息
 */
public class ChatUserInfoBean {
    private String headerImgUrl;
    private String userName;

    /**
     * There is no no-argument constructor, so both values must be given at creation; nothing here
     * checks them for null.
     */
    public ChatUserInfoBean(String headerImgUrl, String userName) {
        this.headerImgUrl = headerImgUrl;
        this.userName = userName;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getUserName() {
        return userName;
    }


    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
