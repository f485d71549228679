/*
 * Holds the latest TMC survey data that TmcDataManager delivers through a single listener: the
 * city list and city map, a bitmap, its formatted time and its label. registerListener hands that
 * listener to TmcDataManager and unregisterListener removes it. The getters return null until the
 * matching callback has run. A bitmap update stores all three of its values before sending
 * update_tmc_bitmap through EventManager, so code reacting to that event reads the new state.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.tmc.TmcDataManager;
import com.ellaza.android.manager.tmc.TmcListener;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TmcSurveyManager {

    private Bitmap bitmap;
    private String timeText;
    private String label;
    private HashMap<PoiCity, List<PoiCity>> cityMap;
    private ArrayList<PoiCity> cities;
    private TmcListener listener = new TmcListener() {

        @Override
        public void onCitiesLoaded(ArrayList<PoiCity> loadedCities, HashMap<PoiCity, List<PoiCity>> map) {
            // The list and map are stored as given, and loadedCities must not be null or the loop below
            // throws.
            cities = loadedCities;
            cityMap = map;
            // This loop only logs each city and its mapped entry when verbose logging is on for
            // the TMCSURVEY tag; it changes nothing.
            for (int i = 0; i < cities.size(); i++) {
                if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE))
                    Log.d(LogTag.TMCSURVEY, " -->> " + cities.get(i));
                if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE))
                    Log.d(LogTag.TMCSURVEY, " -->> " + cityMap.get(cities.get(i)));
            }
        }

        @Override
        public void onBitmapUpdated(Bitmap bitmap, String time, String lable) {
            TmcSurveyManager.this.bitmap = bitmap;
            // 截取时间并拼接成 ‘xx:xx’ 格式
            String tempTime = time.substring(time.length() - 4, time.length());
            StringBuilder s = new StringBuilder(tempTime);
            s.insert(2, ":");
            TmcSurveyManager.this.timeText = s.toString();
            TmcSurveyManager.this.label = lable;
            EventManager.getInstance().sendToCycle(R.id.update_tmc_bitmap);
        }

        @Override
        public void onError(String message) {
            if (message == "unknww_city") {
                EventManager.getInstance().sendToCycle(R.id.unsupport_city);
            } else if (message == "net_error") {
                EventManager.getInstance().sendToCycle(R.id.tmc_net_unlink);
            }

        }
    };

    /**
     * Both fields name the same instance, which is created when the holder class is first used.
     */
    public static final class InstanceHolder {
        public static final TmcSurveyManager instance = new TmcSurveyManager();
        public static final TmcSurveyManager INSTANCE = instance;
    }

    public HashMap<PoiCity, List<PoiCity>> getCityMap() {
        return cityMap;
    }

    public void unregisterListener() {
        TmcDataManager.instance.unregisterListener(listener);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The three arguments go to TmcDataManager unchanged, together with this manager's single
     * listener.
     */
    public void registerListener(@androidx.annotation.NonNull String nearestLon, @androidx.annotation.NonNull int minLevel, @androidx.annotation.NonNull int maxLevel) {
        TmcDataManager.instance.registerListener(listener, nearestLon, minLevel, maxLevel);
    }

    public ArrayList<PoiCity> getCities() {
        return cities;
    }

    public String getLabel() {
        return label;
    }

    public String getTimeText() {
        return timeText;
    }
}
