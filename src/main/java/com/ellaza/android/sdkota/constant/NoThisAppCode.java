/*
 * Two string constants naming a stored marker entry and its key.
 */
package com.ellaza.android.sdkota.constant;

public class NoThisAppCode {
    /**
     * MMKV 保存数据的key
     */
    public static final String NO_THIS_APP_KEY  = "501_KEY";

    public static final String NO_THIS_APP  = "501";
}
