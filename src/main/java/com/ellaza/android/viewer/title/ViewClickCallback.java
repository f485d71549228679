/*
 * Single-method callback for reacting to a clicked view.
 */
package com.ellaza.android.viewer.title;

import android.view.View;

public interface ViewClickCallback {
	/**
	 * 视图的点击回调
	 */
	void onViewClick(View v);
}
