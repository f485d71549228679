/*
 * Chooses an item builder from the POI's topic type, runs updateFlags and then buildItems on it,
 * and returns the resulting list. Types 1 to 4 map to food, gas, service and parking builders; any
 * other type yields null.
 */
package com.ellaza.android.view.assemble.source;

import androidx.annotation.Nullable;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;

import java.util.List;

/**
 * 根据POI的专题类型创建详情Item列表
 * 
 */
public class PoiItemFactory {
	/**
	 * POI对象中的数据决定有几个项目
	 * 
	 * @param poi POI数据对象
	 * @return 没有对应类型时返回null
	 */
	public static @Nullable List<AssembleItem> createItems(Poi poi) {
		PoiItemSource source = null;
		List<AssembleItem> items = null;
		// For example, topic type 2 creates a PoiGasItems source; a value such as 7 falls through
		// to default and leaves source null.
		switch (poi.getTopicType()) {
			/** 餐饮 */
			case 1:
				source = new PoiFoodItems(poi);
				break;
			/** 加油站 */
			case 2:
				source = new PoiGasItems(poi);
				break;
			/** 便民服务 */
			case 3:
				source = new PoiServiceItems(poi);
				break;
			/** 停车场 */
			case 4:
				source = new PoiParkingItems(poi);
				break;
			default:
				break;
		}
		if (source != null) {
			// updateFlags must come first because buildItems decides which items to include from
			// the flags it sets.
			source.updateFlags();
			items = source.buildItems();
		}

		return items;
	}
}
