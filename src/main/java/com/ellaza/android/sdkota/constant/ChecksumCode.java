/*
 * Two string constants naming a stored checksum entry and its key.
 */
package com.ellaza.android.sdkota.constant;

/**
 * 校验码相关数据
 */

public class ChecksumCode {
    /**
     * MMKV 保存数据的key
     */
    public static final String CHECKSUM_KEY = "CHECKSUM_KEY";
    public static final String CHECKSUM = "CHECKSUM";
}
