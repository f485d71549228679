package com.ellaza.android.viewer.title;

import android.view.View;

/**
 * Builds the view for one orientation Type.
 */
public interface ViewFactory<T extends View> {
	/**
	 * 创建某个orientation下的View
	 * @param orientation Type
	 * @return View
	 */
	T createView(Type orientation);
}
