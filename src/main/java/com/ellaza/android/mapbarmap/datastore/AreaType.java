/*
 * Declares six named area kinds, with UNKNOWN as the last value.
 */
package com.ellaza.android.mapbarmap.datastore;

public enum AreaType {
    CHOOSE,
    FEATURE,
    MAP,
    DETAIL,
    SINGLE,
    UNKNOWN,
}
