package com.ellaza.android.view.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * wheel 的数据与 item View。
 */
public interface WheelAdapter {

	int getItemsCount();

	/**
	 * @param cachedView <br>可复用的 View，没有时为 null<br>
	 */
	View getItemView(int index, View cachedView, ViewGroup parent);
}
