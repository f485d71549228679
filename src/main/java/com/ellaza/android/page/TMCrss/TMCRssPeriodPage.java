/*
 * Holds the state of the screen that sets a subscription's time period. Its page data keeps a
 * single HourMinutePeriodBean under PERIOD_BEAN_KEY. The add and list pages read that bean back
 * when this page returns under PERIOD_SETTING. Both accessors log the bean's identity hash, so one
 * can check whether the same object goes in and comes out.
 */
package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssPeriodViewer;

import java.io.Serializable;

/**
 * 交通播报订阅时间段设置页面
 */
@PageSetting(value = TMCRssPeriodViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class TMCRssPeriodPage extends MainContainerPage {

    /** 交通播报订阅开始时间设置的 requestCode */
    public static final int PERIOD_SETTING = 291;

    /**
     * 交通播报订阅时间段设置页面的PageData
     */
    public static class TMCRssPeriodPageData extends PageData {

        /**
         * The only key used by this page data.
         */
        public static final String PERIOD_BEAN_KEY = "period_bean";

        /**
         * Never returns null: if nothing is stored, each call builds a new default bean without
         * saving it, so two calls return two distinct objects.
         */
        public HourMinutePeriodBean getPeriodBean() {
            Serializable serializable = getBundle().getSerializable(PERIOD_BEAN_KEY);
            HourMinutePeriodBean timeInfoBean = serializable == null
                    ? new HourMinutePeriodBean() : (HourMinutePeriodBean) serializable;
            // The identity hash, in hex, tells whether get and set see the same instance; it is
            // computed only when TMCRSS DEBUG logging is on.
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "sameObject TMCRssPeriodPage getPeriodBean 中 timeBean 对象地址："
                        + Integer.toHexString(System.identityHashCode(timeInfoBean)));
            }

            return timeInfoBean;
        }

        public void setPeriodBean(HourMinutePeriodBean timeInfoBean) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "sameObject TMCRssPeriodPage setPeriodBean 中 timeBean 对象地址："
                        + Integer.toHexString(System.identityHashCode(timeInfoBean)));
            }
            // Null is accepted; getPeriodBean then falls back to a new default bean.
            getBundle().putSerializable(PERIOD_BEAN_KEY, timeInfoBean);
        }
    }

    // Narrows the base page data; a different PageData type here throws ClassCastException.
    @Override
    public TMCRssPeriodPageData getPageData() {
        return (TMCRssPeriodPageData) super.getPageData();
    }
}
