/*
 * Page data for segment browsing that keeps the selected segment index in its bundle under the key
 * "position", reading 0 when unset. Setting it reports a partial change with FLAG_DEFAULT instead
 * of a full change, so only listeners that care about that flag need to react.
 */
package com.ellaza.android.page.route;

import com.ellaza.android.mapbarmap.core.page.PageData;

/**
 * description:路段浏览页面的参数，保存当前选中路段的角标
 */
public class RouteSegmentData extends PageData {

	public static final int FLAG_DEFAULT = 0x01;
	
	/**
	 * 获取当前选中路段的角标
	 * @return 当前选中路段角标
	 */
	public int getPosition() {
		return getBundle().getInt("position");
	}

	/**
	 * 设置当前选中路段的角标，
	 * 调用partChange(RouteSegmentData.FLAG_DEFAULT)方法
	 * 
	 * @param position 正在选择的路段角标
	 */
	public void setPosition(int position) {
		getBundle().putInt("position", position);
		partChange(FLAG_DEFAULT);
	}
}
