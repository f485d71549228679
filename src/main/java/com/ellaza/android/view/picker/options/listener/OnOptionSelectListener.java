package com.ellaza.android.view.picker.options.listener;

import android.view.View;

/**
 * 选择器提交时的监听，参数为三列选中的位置。
 */
public interface OnOptionSelectListener {

	void onOptionSelect(int option1, int option2, int option3, View view);
}
