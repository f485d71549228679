/*
 * Builds the list for a place-type POI: the title, the address and, for POIs without the LOCATION
 * tag, a desktop shortcut item. It needs no flags, so updateFlags does nothing, and buildItems
 * depends only on the POI and the items prepared by the base class.
 */
package com.ellaza.android.view.assemble.source;

import android.graphics.drawable.BitmapDrawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PhoneItem;

import java.util.List;

/**
 * 提供地点类POI的界面Item
 * 
 */
public class PoiLocationItems extends PoiItemBase implements PoiItemSource {

	public PoiLocationItems(Poi poi) {
		super(poi);
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();
		// title
		titleItem.setShowStars(false);
		// The title is bound to the current POI with stars hidden and a 7dp divider padding below
		// it.
		titleItem.bindPoi(poi);
		titleItem.setDividerPadding(LayoutUtils.dp2px(7.0F));
		titleItem.setDividerShown(true);
		items.add(titleItem);

		// address
		addressItem.setDividerPadding(LayoutUtils.dp2px(7.0F));
		addressItem.setDividerShown(true);
		items.add(addressItem);

		// This is the same tag check the base class uses to decide whether to show a distance, so
		// the shortcut and the distance appear together.
		if (!poi.getPOITags().contains(POIType.LOCATION)) {
			if (shortcutItem == null) {
				shortcutItem = new PhoneItem(metrics.widthPixels, poi);
			}
			shortcutItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources()
					.getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
			shortcutItem.setDividerPadding(LayoutUtils.dp2px(7.0F));
			shortcutItem.setPhoneText(shortcutLabel);
			shortcutItem.setDesktopShortcut(true);
			shortcutItem.setDividerShown(true);
			items.add(shortcutItem);
		}

		return items;
	}

	/**
	 * Nothing is derived here because buildItems reads the POI tags directly.
	 */
	@Override
	public void updateFlags() {
		// 不需要额外的判断，一定会显示的
	}

}
