package com.ellaza.android.view.picker.options.listener;

import android.view.View;

/**
 * 自定义布局加载后的回调，用来绑定其中的按钮。
 */
public interface CustomLayoutListener {

	void onCustomLayout(View customView);
}
