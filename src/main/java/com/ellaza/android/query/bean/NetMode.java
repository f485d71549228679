package com.ellaza.android.query.bean;

/** Which search source a query tries first. */
public enum NetMode {
    ONLINE_FIRST,
    OFFLINE_FIRST
}
