/*
 * Holds the state of the screen that lists subscribed routes, and turns results from the add and
 * period pages into one-shot flags for its viewer. After an add, onPageResult stores the new
 * subscription id and raises needAddItem. After a period edit, it stores the time bean and raises
 * needRefreshSpecifiedItem. Readers call the consume methods, which return a flag and clear it, so
 * each result is acted on once. Before the page appears, preCome closes the navigating status and
 * logs the back stack. onBack is overridden with an empty body.
 */
package com.ellaza.android.page.TMCrss;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssMViewer;

import java.io.Serializable;

/**
 * 智能路况路线列表页面
 */
@PageSetting(value = TMCRssMViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class TMCRssListPage extends MainContainerPage {

    /** 数据类 */
    public static class TMCRssListPageData extends PageData {

        /**
         * Bundle keys, private so that the typed accessors below are the only way in.
         */
        private static final String TMC_RSS_ID_KEY = "tmc_rss_id";
        private static final String EDITING_TIME_RSS_ID_KEY = "data_key_editing_time_rss_id";
        // 添加订阅
        private static final String NEED_ADD_ITEM_KEY = "need_add_item";
        // 修改时间
        private static final String NEED_REFRESH_SPECIFIED_ITEM_KEY = "need_refresh_specified_item";

        private static final String TIME_BEAN_KEY = "time_bean";

        /**
         * Returns null when no id was stored.
         */
        public String getEditingTimeRssId() {
            String string = null;
            // The two-argument getString exists from HONEYCOMB_MR1 on; since the default passed is
            // null, both branches give the same result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                string = getBundle().getString(EDITING_TIME_RSS_ID_KEY, null);
            } else {
                string = getBundle().getString(EDITING_TIME_RSS_ID_KEY);
            }

            return string;
        }

        /**
         * 要修改的 Rssid
         * 
         * @return the tmcRssId
         */
        @Nullable
        public String getTmcRssId() {
            // Same version split as getEditingTimeRssId; an absent id gives null.
            String string = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                string = getBundle().getString(TMC_RSS_ID_KEY, null);
            } else {
                string = getBundle().getString(TMC_RSS_ID_KEY);
            }

            return string;
        }

        /**
         * 获取要显示的时间段
         * 
         * @return the timeBean
         */
        @Nullable
        public HourMinutePeriodBean getTimeBean() {
            // Unlike the add page's getTimeInfo, this returns null rather than a default bean when
            // nothing is stored.
            Serializable serializable = getBundle().getSerializable(TIME_BEAN_KEY);
            return serializable == null ? null : (HourMinutePeriodBean) serializable;
        }

        /**
         * @return the needAddItem
         */
        public boolean isNeedAddItem() {
            // Defaults to false when the key was never set.
            return getBundle().getBoolean(NEED_ADD_ITEM_KEY, false);
        }
        
        /**
         * 消耗needAddItem,返回消耗前的值
         * @return 消耗前的值
         */
        public boolean consumeNeedAddItem() {
            // Read, then clear: after setNeedAddItem(true), the first call returns true and a
            // second call returns false until the flag is raised again.
            boolean needAddItem = isNeedAddItem();
            setNeedAddItem(false);
            return needAddItem;
        }
        

        /**
         * @return the needRefreshSpecifiedItem
         */
        public boolean isNeedRefreshSpecifiedItem() {
            return getBundle().getBoolean(NEED_REFRESH_SPECIFIED_ITEM_KEY, false);
        }
        
        /**
         * 消耗needRefreshSpecifiedItem,返回消耗前的值
         * @return 消耗前的值
         */
        public boolean consumeNeedRefreshSpecifiedItem() {
            // Same read-then-clear rule as consumeNeedAddItem, applied to the refresh flag.
            boolean needRefreshSpecifiedItem = isNeedRefreshSpecifiedItem();
            setNeedRefreshSpecifiedItem(false);
            return needRefreshSpecifiedItem;
        }

        /**
         * Stores the id of the subscription whose time is being edited; getEditingTimeRssId reads
         * it back.
         */
        public void setEditingTimeRssId(String id) {
            getBundle().putString(EDITING_TIME_RSS_ID_KEY, id);
        }

        /**
         * @param needAddItem 是否需要增加一个item
         */
        public void setNeedAddItem(boolean needAddItem) {
            // Raised by onPageResult after an add; cleared by consumeNeedAddItem.
            getBundle().putBoolean(NEED_ADD_ITEM_KEY, needAddItem);
        }

        /**
         * @param needRefreshSpecifiedItem 是否需要更新选中的item
         */
        public void setNeedRefreshSpecifiedItem(boolean needRefreshSpecifiedItem) {
            // Raised by onPageResult after a period edit; cleared by
            // consumeNeedRefreshSpecifiedItem.
            getBundle().putBoolean(NEED_REFRESH_SPECIFIED_ITEM_KEY, needRefreshSpecifiedItem);
        }

        /**
         * 设置要修改的 Rssid
         * 
         * @param tmcRssId the tmcRssId to set
         */
        public void setTmcRssId(@NonNull String tmcRssId) {
            // Overwrites any previous id, so only the most recent added subscription is kept.
            getBundle().putString(TMC_RSS_ID_KEY, tmcRssId);
        }

        /**
         * 设置要显示的时间段
         * 
         * @param timeBean the timeBean to set
         */
        public void setTimeBean(@NonNull HourMinutePeriodBean timeBean) {
            // Overwrites any previous bean; getTimeBean returns the latest one.
            getBundle().putSerializable(TIME_BEAN_KEY, timeBean);
        }
    }

    // Narrows the base page data; a different PageData type here throws ClassCastException.
    @Override
    public TMCRssListPageData getPageData() {
        return (TMCRssListPageData) super.getPageData();
    }

    // The empty body does not call super, so the base back handling never runs from this page.
    @Override
    public void onBack() {

    }

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        super.onPageResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the flags and stored values stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The data is cast to the add page's data type; the id is stored before the flag
                // is raised, so a reader that sees the flag finds the id already in place.
                case TMCRssAddPage.TMCRRSSADD:
                    TMCRssAddPage.TMCRssAddPageData rssAddPageData = (TMCRssAddPage.TMCRssAddPageData) data;
                    getPageData().setTmcRssId(rssAddPageData.getId());
                    getPageData().setNeedAddItem(true);
                    break;
                case TMCRssPeriodPage.PERIOD_SETTING:
                    // 管理订阅修改时间
                    TMCRssPeriodPage.TMCRssPeriodPageData editTimePageData = (TMCRssPeriodPage.TMCRssPeriodPageData) data;
                    // getPeriodBean never returns null, because it falls back to a new default
                    // bean, so a time bean is always stored here.
                    getPageData().setTimeBean(editTimePageData.getPeriodBean());
                    getPageData().setNeedRefreshSpecifiedItem(true);
                    // The message string is built only when ROUTE logging is enabled at DEBUG
                    // level.
                    if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                        Log.i(LogTag.ROUTE, "onPageResult 时间编辑页面返回的 timeBean >>>" + editTimePageData.getPeriodBean());
                    }
                    break;
            }
        }
    }

    @Override
    public void preCome() {
        // The base preCome runs before the navigation status is closed and the stack is logged.
        super.preCome();
        if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
            Log.i(LogTag.PAGE_STACK, "本页%s isStepOver? %s; isBacking: %s", TMCRssListPage.class.getSimpleName(),
                    isStepOver(), isBacking());
        }
        // Runs on every preCome, so each arrival at this page closes the navigating status.
        NaviStatusController.InstanceHolder.INSTANCE.closeNaviingStatus();
        BackStackManager.getInstance().logPageHistory("TMCRssListPage 中 preCome 方法");
    }
}
