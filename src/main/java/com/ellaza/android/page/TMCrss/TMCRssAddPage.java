/*
 * Holds the state of the screen that adds a traffic-broadcast subscription and feeds results from
 * other pages back into it. TMCRssAddPageData keeps the start, end and GPS POIs, the subscription
 * id and a time period in the page bundle, with one key per value. When a search page returns
 * under request code 2, onPageResult copies the chosen POI and its purpose into that bundle. When
 * the period page returns under PERIOD_SETTING, it stores the new period. The list page later
 * reads the id from this data when this page returns under TMCRRSSADD.
 */
package com.ellaza.android.page.TMCrss;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;

/**
 * 交通播报订阅添加页面
 */
@PageSetting(value = TMCRssAddViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class TMCRssAddPage extends MainContainerPage {

    /**
     * 跳转的requestCode,列表页面跳转到开始地终点添加页面
     */
    public static final int TMCRRSSADD = 290;
    /**
     * 添加订阅Viewer中：是否添加item
     */
    public boolean isAdded = true;

    // Narrows the base page data to TMCRssAddPageData; if the page was opened with any other
    // PageData type, this cast throws ClassCastException.
    @Override
    public TMCRssAddPageData getPageData() {
        return (TMCRssAddPageData) super.getPageData();
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        // The base handler runs first, then each request code is checked on its own; any other
        // code, or a result that is not RESULT_OK, leaves this page's data unchanged.
        super.onPageResult(requestCode, resultCode, data);
        // Code 2 is compared as a literal and its data is cast to SearchPageData, so a different
        // PageData type arriving under that code throws ClassCastException.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
                Log.d(LogTag.ENGINE_ROUTE, " -->> 类型："
                        + ((SearchPageData) data).getSpecifyPoiPurpose());
            }
            // 将数据保存到数据中
            SearchPageData searchPageData = (SearchPageData) data;
            // Only the purpose and the returned POI are copied here; the start and end POI keys
            // are not written by this handler.
            getPageData().setSpecifyPoiPurpose(searchPageData.getSpecifyPoiPurpose());
            getPageData().setPoiReturn(searchPageData.getPoiReturn());
        }
        if (requestCode == TMCRssPeriodPage.PERIOD_SETTING
                && resultCode == Activity.RESULT_OK) {
            TMCRssPeriodPage.TMCRssPeriodPageData periodPageData = (TMCRssPeriodPage.TMCRssPeriodPageData) data;
            // change() is called on the page data before the period from the period page replaces
            // whatever is stored under TIME_INFO_KEY.
            getPageData().change();
            getPageData().setTimeInfo(periodPageData.getPeriodBean());
        }
    }

    /**
     * 交通播报订阅添加页面的PageData
     */
    public static class TMCRssAddPageData extends SearchPageData {

        /**
         * Bundle keys, one per getter/setter pair; ID_KEY holds a String and the rest hold
         * Serializable beans.
         */
        public static final String END_POI_KEY = "end_poi";
        public static final String START_POI_KEY = "start_poi";
        public static final String GPS_POI_KEY = "gps_poi";
        public static final String TIME_INFO_KEY = "time_info";
        public static final String ID_KEY = "id";

        /**
         * Returns null when no end POI was stored; a value of another Serializable type under this
         * key makes the cast throw.
         */
        public PoiBean getEndPoi() {
            return (PoiBean) getBundle().getSerializable(END_POI_KEY);
        }

        public PoiBean getGpsPoi() {
            return (PoiBean) getBundle().getSerializable(GPS_POI_KEY);
        }

        public String getId() {
            return getBundle().getString(ID_KEY);
        }
        
        public PoiBean getStartPoi() {
            return (PoiBean) getBundle().getSerializable(START_POI_KEY);
        }

        /**
         * Never returns null: when nothing is stored, a new default bean is returned but not
         * saved, so changes to it are lost unless setTimeInfo is called afterwards.
         */
        public HourMinutePeriodBean getTimeInfo() {
            HourMinutePeriodBean serializable = (HourMinutePeriodBean) getBundle()
                    .getSerializable(TIME_INFO_KEY);
            return serializable == null ? new HourMinutePeriodBean() : serializable;
        }

        /**
         * Passing null stores a null mapping, after which getEndPoi returns null.
         */
        public void setEndPoi(PoiBean poiBean) {
            getBundle().putSerializable(END_POI_KEY, poiBean);

        }

        public void setGpsPoi(PoiBean value) {
            getBundle().putSerializable(GPS_POI_KEY, value);
        }

        /**
         * The list page reads this id back through getId when this page finishes with RESULT_OK
         * under TMCRRSSADD.
         */
        public void setId(String id) {
            getBundle().putString(ID_KEY, id);

        }

        public void setStartPoi(PoiBean poiBean) {
            getBundle().putSerializable(START_POI_KEY, poiBean);

        }

        public void setTimeInfo(HourMinutePeriodBean infoBean) {
            getBundle().putSerializable(TIME_INFO_KEY, infoBean);

        }

    }

}
