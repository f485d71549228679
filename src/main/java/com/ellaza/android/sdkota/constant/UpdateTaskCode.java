package com.ellaza.android.sdkota.constant;

/**
 * 保存初始化相关的变量
 */
public class UpdateTaskCode {
    /**
     * 没得新任务
     */
    public static final int NO_UPDATE_TASK  = -1;

    /**
     * 没得任务
     */
    public static final int NO_INIT_TASK  = -1;

    /**
     * 保存初始化的标识----key
     */
    public static final String HAS_INIT_KEY = "HAS_INIT_KEY";
    /**
     * 保存是否进行初始化的标识
     */
    public static final String HAS_INIT="HAS_INIT";

    /**
     * 保存初始化过程中的任务
     */
    public static final String INIT_TASK = "INIT_TASK";
    /**
     * 保存初始化过程中的任务的key
     */
    public static final String INIT_VERSION_KEY="INIT_VERSION_KEY";


    /**
     * 保存更新时候的任务
     */
    public static final String UPDATE_TASK = "UPDATE_TASK";
    /**
     * 保存更新时候的任务
     */
    public static final String UPDATE_VERSION_KEY = "UPDATE_VERSION_KEY";

    /**
     * 记录初始化时当前的状态
     */
    public static final String INIT_STATE = "INIT_STATE";
    /**
     * 记录初始化时当前的状态的key
     */
    public static final String INIT_HAS_SO_KEY = "INIT_HAS_SO_KEY";
    /**
     * 记录初始化时当前的状态的key
     */
    public static final String INIT_HAS_DEX_KEY = "INIT_HAS_DEX_KEY";
    /**
     * 记录初始化时当前的状态的key
     */
    public static final String INIT_HAS_OTHER_KEY = "INIT_HAS_OTHER_KEY";
    /**
     * 离线包的信息的key
     */
    public static final String INIT_PACK_INFO_JSON_KEY = "INIT_PACK_INFO_JSON_KEY";
    /**
     * 初始化的结果
     */
    public static final String INIT_RESULT = "INIT_RESULT";


    /**
     * 记录更新时当前的状态的key
     */
    public static final String UPDATE_HAS_SO_KEY = "UPDATE_HAS_SO_KEY";
    /**
     * 记录更新时当前的状态的key
     */
    public static final String UPDATE_HAS_DEX_KEY = "UPDATE_HAS_DEX_KEY";
    /**
     * 记录更新时当前的状态的key
     */
    public static final String UPDATE_HAS_OTHER_KEY = "UPDATE_HAS_OTHER_KEY";
    /**
     * 离线包的信息的key
     */
    public static final String UPDATE_PACK_INFO_JSON_KEY = "UPDATE_PACK_INFO_JSON_KEY";

}
