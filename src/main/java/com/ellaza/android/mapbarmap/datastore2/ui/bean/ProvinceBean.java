/*
 * Second-level entry of the storage list, holding a key and the city entries listed under it.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import com.ellaza.android.mapbarmap.datastore2.ui.base.BaseItemData;

import java.util.List;

/**
 * 存储列表二级标题
 */

public class ProvinceBean extends BaseItemData {

    /**
     * Has no default value and stays null until setCitys is called.
     */
    private List<CitysBean> citys;
    private String provinceKey;

    public List<CitysBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CitysBean> citys) {
        this.citys = citys;
    }

    /**
     * Returns the provinceKey field, which setProvinceId below also writes.
     */
    public String getProvinceId() {
        return provinceKey;
    }

    public void setProvinceId(String provinceKey) {
        this.provinceKey = provinceKey;
    }
}
