package com.ellaza.android.mapbarmap.util.step;

/**
 * 步骤可执行事件。
 *
 * @param <T>
 */
public interface Step<T> {
    /**
     * 步骤执行方法。
     *
     * @param e
     *            事件。
     */
    void todo(T e);
}
