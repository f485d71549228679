/*
 * Holds three update-related strings in a private preferences file named
 * updateApkSharedPreferences: the cancelled-install date, a version ID and the latest APK URL.
 * Each has a getter and a setter that pass straight through, and each defaults to an empty string.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class UpdateApkPreferences {

    /**
     * 软件更新相关的设置项
     */
    public static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), "updateApkSharedPreferences", Context.MODE_PRIVATE);

    /** 上次取消安装的日期 */
    public static final StringPreferences cancelInstallDate = new StringPreferences(
            preferences, "cancelInstallDate", "");

    /** 版本ID */
    public static final StringPreferences versionId = new StringPreferences(
            preferences, "versionId", "");

    /** 获取在线更新返回的最新的apk地址 */
    public static final StringPreferences apkUrl = new StringPreferences(preferences, "apkUrl", "");

    /**
     * 获取上次取消安装的日期
     */
    public static String getCancelInstallDate() {
        // Returns an empty string until setCancelInstallDate has stored a value.
        return cancelInstallDate.get();
    }

    public static String getVersionId() {
        return versionId.get();
    }

    /**
     * 设置apk最新下载地址
     * 
     * @param value
     */
    public static void setApkUrl(String value) {
        apkUrl.set(value);
    }

    public static String getApkUrl() {
        return apkUrl.get();
    }

    /**
     * 设置上次取消安装的日期
     * 
     * @param cancelInstallDate
     */
    public static void setCancelInstallDate(String cancelInstallDate) {
        // The class name is needed because the parameter shadows the static field; without it the
        // call would resolve to the String parameter and not compile.
        UpdateApkPreferences.cancelInstallDate.set(cancelInstallDate);
    }

    /**
     * 设置版本ID
     * 
     * @param id
     */
    public static void setVersionId(String id) {
        UpdateApkPreferences.versionId.set(id);
    }

}
