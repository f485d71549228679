/*
 * Keeps the logged-in user's info in memory, loaded from UserPreferences when the singleton is
 * first created, and writes every change back there. Each method touching that info is
 * synchronized on the instance, so setUserInfo and logout cannot interleave with reads.
 */
package com.ellaza.android.manager.user;

import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.login.UserInfo;

/**
 * @Description: 新的用户信息管理类
 */
public class LoginInfoManager {

    /**
     * 这里使用holder形式实现单例
     */
    public static class Holder {

        private static final LoginInfoManager instance = new LoginInfoManager();
    }

    /**
     * 获取单例
     */
    public static LoginInfoManager getInstance() {
        return Holder.instance;
    }

    private UserInfo userInfo;

    private LoginInfoManager() {

        //从持久化工具类中获取用户信息
        userInfo = UserPreferences.getLoginInfo();
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息对象
     */
    public synchronized UserInfo getUserInfo() {

        if (userInfo == null) {

            // With nothing stored, a new placeholder UserInfo is returned instead of null; the
            // held field stays null.
            return new UserInfo("", "", "", 300);
        }

        // Otherwise callers get the result of clone(), not the held object.
        return userInfo.clone();
    }

    /**
     * 获取登录状态
     */
    public synchronized boolean isLogin() {

        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {

            Log.d(LogTag.USER_CENTER, " -->> 登出通知 userInfo = " + userInfo);
        }

        // Logged in means info is present and StringUtil.isNull reports the token as not null.
        // After logout, which nulls the info, this returns false.
        if (userInfo != null && !StringUtil.isNull(userInfo.getUserToken())) {

            return true;
        }

        return false;
    }

    /**
     * 登出
     */
    public synchronized void logout() {

        userInfo = null;

        //清理用户信息持久化
        UserPreferences.clearAccount();
    }

    /**
     * 设置用户信息
     *
     * @param userinfo 其他页面获取到的用户信息
     */
    public synchronized void setUserInfo(UserInfo userinfo) {

        // Stores the given object itself, then persists it.
        userInfo = userinfo;

        // 持久化保存设置的用户信息
        UserPreferences.saveLoginInfo(userinfo);
    }
}
