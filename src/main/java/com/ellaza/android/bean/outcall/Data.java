/*
 * Wraps the list of PoiList items returned by an outgoing-call request; list stays null until
 * setList runs.
 */
package com.ellaza.android.bean.outcall;

import app.map.model.PoiList;

import java.util.ArrayList;

/**
 * 拨打电话返回值
 */
public class Data {
    private ArrayList<PoiList> list;

    public ArrayList<PoiList> getList() {
        return list;
    }

    public void setList(ArrayList<PoiList> list) {
        this.list = list;
    }
}
