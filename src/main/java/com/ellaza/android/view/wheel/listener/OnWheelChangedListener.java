package com.ellaza.android.view.wheel.listener;

import com.ellaza.android.view.wheel.WheelView;

/**
 * wheel 当前项改变的监听。
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
