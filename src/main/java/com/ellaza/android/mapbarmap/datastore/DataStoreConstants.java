/*
 * Holds shared string constants: two data identifiers and a default dialect name.
 */
package com.ellaza.android.mapbarmap.datastore;

public class DataStoreConstants {
    public static final String DATA_ID_EYE = "cn.cmr";
    public static final String DATA_ID_BASE = "cn.base";
    public static final String DIALECT_DEFAULT = "普通话女";
}
