/*
 * Abstract base for navigation-related configurations, holding a target object, an optional
 * operation callback and a flag for whether the configuration's own setup applies. Subclasses in
 * this package assign the protected fields directly from their static factories instead of using
 * the setters.
 */
package com.ellaza.android.bean;

/**
 * 抽象配置类，该类封装了导航功能和配置的共同特性
 */
public abstract class AConfig<T> {

    /**
     * 目标对象
     */
    protected T target;
    /**
     * 操作接口
     */
    protected Operation operation;

    /**
     * 是否使用自身配置
     */
    protected boolean useMine = false;

    /**
     * Null until setOperation or a subclass assigns it.
     */
    public Operation getOperation() {return operation;}

    public T getTarget() {return target;}

    /**
     * 是否指定了使用自身功能配置
     * @return true 使用自身配置.false：不使用自身功能
     */
    public boolean isUseMine() {return useMine;}

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    /**
     * 操作接口
     */
    public interface Operation {
        /**
         * 处理对应操作
         * @return true 操作完成
         */
        boolean handleOperation();
    }
}
