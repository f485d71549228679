package com.ellaza.android.mapbarmap.datastore2;

/**
 * Four download categories, each paired with an integer code from 0 to 3 that getValue returns to
 * callers.
 */
public enum EnumDownloadType {

    TYPE_NONE(0),
    TYPE_DOWNLOADED(1),
    TYPE_NEED_UPDATE(2),
    TYPE_ALL_NOT_NONE(3);

    private EnumDownloadType(int downloadType) {
        this.value = downloadType;
    }

    int value;

    public int getValue() {
        return value;
    }

}
