/*
 * Declares a single no-argument callback method named onLowFrequency.
 */
package com.ellaza.android.mapbarmap.util.reducer;

/**
 * 频率缩减器事件监听器
 */
public interface FrequencyReducerListener {
    void onLowFrequency();
}
