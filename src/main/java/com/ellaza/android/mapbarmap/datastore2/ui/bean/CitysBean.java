package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import com.ellaza.android.mapbarmap.datastore2.ui.base.BaseItemData;

/**
 * 存储列表中的城市
 */
public class CitysBean extends BaseItemData {
    private String cityKey;

    public String getCityId() {
        return cityKey;
    }

    public void setCityId(String cityKey) {
        this.cityKey = cityKey;
    }
}
