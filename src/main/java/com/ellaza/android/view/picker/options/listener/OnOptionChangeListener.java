package com.ellaza.android.view.picker.options.listener;

/**
 * 用户滚动某列时的监听：三列当前的位置，以及滚动的是第几列（0 起）。
 */
public interface OnOptionChangeListener {

	void onOptionChanged(int option1, int option2, int option3, int column);
}
