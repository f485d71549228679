package com.ellaza.android.mapbarmap.datastore2;

/**
 * Three states, default, front and background, with no codes or behaviour attached.
 */
public enum UI_STATUS {
    STATUS_DEFAULT,
    STATUS_FRONT,
    STATUS_BACKGROUND
}
