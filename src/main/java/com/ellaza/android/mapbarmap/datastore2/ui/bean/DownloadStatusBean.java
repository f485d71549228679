/*
 * Data for one top-level group of the storage list: a title string that the group header shows,
 * and the province entries that become its child rows.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import com.ellaza.android.mapbarmap.datastore2.ui.base.BaseItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储列表中的已下载和正在下载tab
 */

public class DownloadStatusBean extends BaseItemData {


    /**
     * Starts as an empty list, so a bean whose cities were never set still yields no children
     * instead of a null list.
     */
    private List<ProvinceBean> citys = new ArrayList<>();
    private String downloadStatus;

    public List<ProvinceBean> getCitys() {
        return citys;
    }

    public void setCitys(List<ProvinceBean> citys) {
        this.citys = citys;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
