/*
 * Keeps the TMC subscription state in its own private preferences file: a saved JSON list of
 * subscriptions and two flags, need-sync and need-generate, that start true. Callers read a flag,
 * do the work, then call the matching clear method. Within this class the flags can only be set to
 * false. Whether the feature is on comes from OnlineConfig.tmcRss, not from this file.
 */
package com.ellaza.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class TmcRssPreferences {
    /**
     * This name also serves as the preferences file name given to rssPreferences.
     */
    private static final String nameRssListKey = "com.ellaza.android.bean.TMCrss.TMCRssBean.name_rss_list";
    private static final String keyRssListKey = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_rss_list";
    private static final String keyNeedSync = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_need_sync";
    private static final String keyNeedGenerateTmcrss = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_need_generate_tmcrss";
    private static final SharedPreferencesWrapper rssPreferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), nameRssListKey, Context.MODE_PRIVATE);
    private static final BooleanPreferences needSyncPreferences = new BooleanPreferences(
            rssPreferences, keyNeedSync, true);
    private static final BooleanPreferences needGeneratePreferences = new BooleanPreferences(
            rssPreferences, keyNeedGenerateTmcrss, true);
    private static final StringPreferences rssListPreferences = new StringPreferences(
            rssPreferences, keyRssListKey, "");
    
    /**
     * isTmcRssOpen needs an exact, case-sensitive match with this value.
     */
    private static final String moduleOpenedValue = "value_tmc_rss_module_opend";

    public static void clearNeedGenerate() {
        needGeneratePreferences.set(false);
    }

    /**
     * Delegates to clearNeedGenerate, so both names clear the same flag.
     */
    public static void clearNeedGenerateTmc() {
        TmcRssPreferences.clearNeedGenerate();
    }

    public static String getRssList() {
        return rssListPreferences.get();
    }

    /**
     * 判断是否开启tmcrss功能
     */
    public static boolean isTmcRssOpen() {
        String value = OnlineConfig.tmcRss.get();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS,
                    "isTMCRssOpen>>" + (value == null ? "null" : value));
        }
        // A null or empty online value means the feature is off; this check also keeps equals from
        // being called on null.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return value.equals(moduleOpenedValue);
    }

    public static boolean needGenerate() {
        return needGeneratePreferences.get();
    }

    public static boolean needSync() {
        return needSyncPreferences.get();
    }

    public static void saveRssList(String beanListJson) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, "保存到本地 beanListJson >>>" + beanListJson);
        }
        // The string is stored as given; until something is saved, the declared default of an
        // empty string applies.
        rssListPreferences.set(beanListJson);
    }

    public static void clearNeedSync() {
        needSyncPreferences.set(false);
    }
}
