package com.ellaza.android.listener;

import com.ellaza.android.query.bean.Poi;

/**
 * POI选择监听器
 */
public interface PoiSelectListener {
    /**
     * POI选择
     *
     * @param poi POI
     */
    void onPoiSelected(Poi poi);
}
