/*
 * Configuration for starting route calculation and navigation, built only through its static
 * factories because the constructor is private.
 */
package com.ellaza.android.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * Description:启动算路和导航的配置类
 */
public class NaviConfig extends AConfig<BasePage> {
    
    private NaviConfig() {}
    
    /**
     * 使用导航本身的配置
     * @param page 调用导航的控制层
     * @return 导航配置类
     */
    public static NaviConfig getConfigInstance(BasePage page) {
        // useMine is true here as in getConfigWithOperation, so the two factories differ only in
        // whether an operation is attached.
        NaviConfig config = new NaviConfig();
        config.target = page;
        config.useMine = true;
        return config;
    }
    
    
    /**
     * 使用控制层自己的导态
     * @param page 调用导航的控制层
     * @param operation 导航前,控制层操作
     * @return 导航配置类
     */
    public static NaviConfig getConfigWithOperation(@NonNull BasePage page, @NonNull AConfig.Operation operation) {
        NaviConfig config = new NaviConfig();
        config.target = page;
        config.useMine = true;
        config.operation = operation;
        return config;
    }
    
    
    /**
     * Overridden only to mark the result nullable, because getConfigInstance leaves the operation
     * null.
     */
    @Nullable
    @Override
    public Operation getOperation() {
        return super.getOperation();
    }
    
    /**
     * 获取目标页对象
     * @return 目标页
     */
    public BasePage getTargetPage() {
        // Returns the same value as the inherited getTarget.
        return target;
    }
    
    /**
     * 是否使用控制层的操作
     * @return true 使用
     */
    public boolean useMineConfig() {
        return useMine;
    }
}
