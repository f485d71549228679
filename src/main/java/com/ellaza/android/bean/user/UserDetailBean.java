package com.ellaza.android.bean.user;

/** The logged-in user's contact details, as stored in UserPreferences. */
public class UserDetailBean implements java.io.Serializable {
    private String userPhone;
    private String userEmail;
    private String userNickName;
    private int userGender;
    private String userBirthday;
    private String photo;
    private String bindInfo;
    private String weixinNickname;
    private int nickEditable;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getWeixinNickname() {
        return weixinNickname;
    }

    public void setWeixinNickname(String weixinNickname) {
        this.weixinNickname = weixinNickname;
    }

    public int getNickEditable() {
        return nickEditable;
    }

    public void setNickEditable(int nickEditable) {
        this.nickEditable = nickEditable;
    }
}
