/*
 * Holds one date string together with the list of IndicesTypeBean entries for that date. indices
 * starts as an empty list, so getIndices returns null only if setIndices was given null.
 */
package com.ellaza.android.bean.weather;

import java.util.ArrayList;
import java.util.List;

public class IndexBean {
    /**
     * 日期
     */
    private String time;
    private List<IndicesTypeBean> indices = new ArrayList<IndicesTypeBean>();


    public List<IndicesTypeBean> getIndices() {
        return indices;
    }

    public String getTime() {
        return time;
    }

    public void setIndices(List<IndicesTypeBean> indices) {
        this.indices = indices;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
