/*
 * Defines the two-step contract for building items: updateFlags derives flags from the POI, then
 * buildItems returns the list.
 */
package com.ellaza.android.view.assemble.source;

import com.ellaza.android.view.assemble.AssembleItem;

import java.util.List;

/**
 * 根据poi数据对象创建Item列表
 * 
 */
public interface PoiItemSource {
	/**
	 * 分析数据，更新判断条件
	 */
	void updateFlags();

	List<AssembleItem> buildItems();

}
