package com.ellaza.android.mapbarmap.datastore2;

/**
 * Records who changed a data item's status; getValue gives 1 for engine-driven changes and 2 for
 * user actions.
 */
public enum DatastoreItemStatusProvider {
    /** 由引擎自动更改状态*/
    AUTO(1),
    /** 由用户操作更改状态*/
    USER(2);

    private DatastoreItemStatusProvider(int statusProvider) {
        this.value = statusProvider;
    }

    int value;

    public int getValue() {
        return value;
    }

}
