package com.ellaza.android.query.bean;

/** The label of a group of child POIs. */
public class ChildPoiTag implements java.io.Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A group is listed only when it has a label to show. */
    public boolean isDisplay() {
        return name != null && name.length() > 0;
    }
}
