/*
 * Holds the user profile for the process. A holder-class singleton loads a UserDetailBean from
 * UserPreferences once, when it is constructed. Most getters and setters read or write
 * UserPreferences directly. The in-memory userDetail changes only through setUserDetail and the
 * two update*Nickname methods, so reads through getUserDetail and reads from preferences can
 * return different values. getUserDetail hands out an empty bean whenever LoginInfoManager reports
 * no login.
 */
package com.ellaza.android.manager.user;

import android.text.TextUtils;

import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.config.UserPreferences;

public class UserInfoManager {

    /** 本地保存的用户信息 */
    private UserDetailBean userDetail ;

    /**
     * 使用线程安全的单例模式
     * 单例模式 -- 使用静态类持有单例对象。
     */
    private UserInfoManager() {
        // 从 UserPreferences 中获取存储数据
        userDetail = UserPreferences.toUserDetailBean();

    }
    public static UserInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when InstanceHolder is first initialised, which happens on the first
     * getInstance call; JVM class initialisation runs that only once.
     */
    public static class InstanceHolder {
        private static final UserInfoManager instance = new UserInfoManager();
    }

    public String getUserId(){
        return UserPreferences.getUserId();
    }

    /**
     * 获取用户详细信息，未登录时返回空的用户信息
     */
    public synchronized UserDetailBean getUserDetail() {
        // Each logged-out call returns a new empty bean, so any changes made to it are lost.
        if (!LoginInfoManager.getInstance().isLogin()) {
            return new UserDetailBean();
        }

        // The check skips building the log string unless debug logging is enabled for this tag.
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> " + ", this = " + this + ",  = " + "用户详情信息----->"
                    + (userDetail == null ? "null" : userDetail.toString()));
        }
        return userDetail;
    }

    /**
     * Reads a fresh bean from preferences on each call, bypassing the cached userDetail.
     */
    public UserDetailBean getStoredUserDetail() {
        return UserPreferences.toUserDetailBean();
    }


    /**
     * 获取用户手机号
     */
    public String getUserPhone() {
        return UserPreferences.getBindPhone();
    }

    /**
     * 获取用户性别
     */
    public int getUserGender() {
        return UserPreferences.getGender();
    }

    /**
     * 获取用户email
     */
    public String getUserEmail() {
        return UserPreferences.getBindEmail();
    }

    /**
     * 获取用户生日
     */
    public String getUserBirthday() {
        return UserPreferences.getBirthday();
    }

    /**
     * 获取用户昵称
     */
    public String getUserNickName() {
        // Read from preferences through getStoredUserDetail, not from the cached bean.
        return getStoredUserDetail().getUserNickName();
    }

    /**
     * 清除用户资料信息
     */
    public void clearUserInfo() {
        UserPreferences.clearContactInfo();
    }


    /**
     * 保存第三方绑定信息
     * @param bindInfo 绑定信息
     */
    public void setBindInfo(String bindInfo) {
        UserPreferences.setBindInfo(bindInfo);
    }
    /**
     * 保存生日
     * @param birthday
     */
    public void setBirthday(String birthday) {
        UserPreferences.setBirthday(birthday);
    }

    /**
     * 保存用户详情
     */
    public void setUserDetail(UserDetailBean userDetail) {
        // Replaces only the in-memory bean; nothing is written to preferences here.
        this.userDetail = userDetail;
    }

    /**
     * 更新用户详细信息
     * @param userDetailBean
     */
    public void updateUserDetail(UserDetailBean userDetailBean) {
        // Null is ignored. Each field is forwarded to its own preference setter, while the cached
        // userDetail is left as it was.
        if (userDetailBean == null) {
            return;
        }
        setPhone(userDetailBean.getUserPhone());
        setEmail(userDetailBean.getUserEmail());
        setBirthday(userDetailBean.getUserBirthday());
        setNickname(userDetailBean.getUserNickName());
        setGender(userDetailBean.getUserGender());
        setBindInfo(userDetailBean.getBindInfo());
        setPhoto(userDetailBean.getPhoto());
        setWeixinNickname2(userDetailBean.getWeixinNickname());
    }

    /**
     * 更新用户昵称
     * @param nickname
     */
    public void updateNickname(String nickname) {
        // Null or empty input is stored as "", so both the bean and the preferences receive a
        // non-null string.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        // When logged out, this updates a throwaway bean, so only the preference write below
        // persists.
        getInstance().getUserDetail().setUserNickName(nickname);

        // 存储
        getInstance().setNickname( nickname);
    }

    /**
     * 更新用户微信昵称
     * @param wxNickname
     */
    public void updateWeixinNickname(String wxNickname) {
        if (TextUtils.isEmpty(wxNickname)) {
            wxNickname = "";
        }
        // As with the nickname, a logged-out call changes only a temporary bean, and the
        // preference write is what remains.
        getInstance().getUserDetail().setWeixinNickname(wxNickname);

        // 存储
        getInstance().setWeixinNickname2(wxNickname);
    }

    /**
     * 保存性别
     * @param gender
     */
    public void setGender(int gender) {
        UserPreferences.setGender(gender);
    }
    /**
     * 保存邮箱
     * @param email
     */
    public void setEmail(String email) {
        UserPreferences.setBindEmail(email);
    }

    /**
     * 保存手机号
     * @param phone
     */
    public void setPhone(String phone) {
        UserPreferences.setBindPhone(phone);
    }

    /**
     * 保存头像
     * @param photo
     */
    public void setPhoto(String photo) {
        UserPreferences.setImage(photo);
    }

    /**
     * 保存微信昵称
     * @param weixinNickname
     */
    public void setWeixinNickname2(String weixinNickname) {
        UserPreferences.setWeChatNickName(weixinNickname);
    }

    /**
     * 保存昵称
     * @param nickname
     */
    public void setNickname(String nickname) {
        UserPreferences.setNickName(nickname);
    }

}
