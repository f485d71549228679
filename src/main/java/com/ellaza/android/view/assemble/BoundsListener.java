package com.ellaza.android.view.assemble;

import android.graphics.Rect;

/**
 * 边界改变监听接口
 * 
 */
public interface BoundsListener {
	/**
	 * 边界改变
	 * 
	 * @param bounds 绘制区域
	 */
	void onBoundsChanged(Rect bounds);
}
