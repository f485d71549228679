package com.ellaza.android.view.wheel.listener;

import com.ellaza.android.view.wheel.WheelView;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;

/**
 * wheel 的可见 item 加载完成的监听。
 */
public interface OnItemLoadFinishedListener {

	void onItemLoadFinished(WheelView wheel, WheelAdapter adapter);
}
