/*
 * Keeps the WeChat user's id, avatar and nickname, plus an accumulated location message, in a
 * private preferences file named wechat. getUserInfo rebuilds a WechatUserInfoBean only when a
 * user id is stored. saveUserInfo with null wipes the three user entries, and saveLocationMessage
 * puts each new location in front of the stored message.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 微信信息存储
 *
 */
public class WeChatPreferences {
    /** 微信存储类 */
    private static SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), "wechat", Context.MODE_PRIVATE);
    /** 微信用户ID */
    private static StringPreferences userIdPreference = new StringPreferences(
            preferences, "wechat_userId", null);
    /** 微信头像 */
    private static StringPreferences imagePreference = new StringPreferences(
            preferences, "wechat_image", null);
    /** 微信昵称 */
    private static StringPreferences nicknamePreference = new StringPreferences(
            preferences, "wechat_nickname", null);
    /** 微信消息 */
    private static StringPreferences messagePreference = new StringPreferences(
            preferences, "wechat_message", "");
    
    /**
     * 获取微信用户信息
     * @return 无用户信息或获取失败，返回null
     * @see WechatUserInfoBean
     */
    public static WechatUserInfoBean getUserInfo() {
        String userId = userIdPreference.get();
        // Only the user id decides whether user info exists; image and nickname are copied as
        // stored and may be null, their declared default.
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        String image = imagePreference.get();
        String nickname = nicknamePreference.get();
        WechatUserInfoBean userInfoBean = new WechatUserInfoBean();
        userInfoBean.setUserID(userId);
        userInfoBean.setUserImage(image);
        userInfoBean.setNickName(nickname);
        return userInfoBean;
    }
    
    /**
     * 获取微信消息
     * @return 微信消息
     */
    public static String getMessage() {
        return messagePreference.get();
    }
    
    /**
     * 保存用户信息
     * @param userInfo 用户信息，为null时清除已存的用户信息
     */
    public static void saveUserInfo(WechatUserInfoBean userInfo) {
        if (userInfo == null) {
            // All three entries are set to null, their declared defaults, rather than removed.
            userIdPreference.set(null);
            imagePreference.set(null);
            nicknamePreference.set(null);
            return;
        }
        userIdPreference.set(userInfo.getUserID());
        imagePreference.set(userInfo.getUserImage());
        nicknamePreference.set(userInfo.getNickName());
    }
    
    /**
     * 保存位置消息，追加在已有消息之前
     * @param locationInfo 位置信息，为null时清空消息
     */
    public static void saveLocationMessage(WechatReceiveBean.LocationBean locationInfo) {
        // A null location leaves the value empty, so the whole message history is cleared.
        String value = "";
        if (locationInfo != null) {
            // Each record is lat_lon_name followed by ';' and goes in front of the old text, so
            // the newest comes first. Example: lat 39.9, lon 116.4 and name A over a stored 1_2_B;
            // give 39.9_116.4_A;1_2_B;.
            value = locationInfo.getLat() + "_" + locationInfo.getLon() + "_" + locationInfo.getName() + ";"
                    + messagePreference.get();
        }
        messagePreference.set(value);
    }
}
