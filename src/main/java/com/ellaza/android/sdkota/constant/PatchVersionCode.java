package com.ellaza.android.sdkota.constant;

/**
 * dex 相关内容
 */
public class PatchVersionCode {

    /**
     * 默认的补丁版本号
     */
    public static final int DEFAULT_PATCH_VERSION = 0;

    /**
     * MMKV 保存数据的key
     */
    public static final String DEX_VERSION = "DEX_VERSION";
    /**
     * MMKV 保存数据的key
     */
    public static final String DEX_VERSION_KEY = "DEX_VERSION_KEY";

    /**
     * 存储过程中的上一个dex版本号
     */
    public static final String LAST_DEX_VERSION = "LAST_DEX_VERSION";
    /**
     * 存储过程中的上一个dex版本号
     */
    public static final String LAST_DEX_VERSION_KEY = "LAST_DEX_VERSION_KEY";
}
