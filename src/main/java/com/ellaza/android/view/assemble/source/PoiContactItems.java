/*
 * Builds the contact-style detail list for a POI: the title, contact and address items, then a
 * phone item when the POI has a phone number, and always a desktop shortcut item last. updateFlags
 * must run before buildItems because hasPhone decides whether the phone item appears. The
 * inherited list is cleared on each build, so a returned list changes when buildItems runs again.
 */
package com.ellaza.android.view.assemble.source;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PhoneItem;

import java.util.List;

/**
 * 提供包含有电话的界面Item
 * 
 */
public class PoiContactItems extends PoiItemBase implements PoiItemSource {

	public PoiContactItems(Poi poi) {
		super(poi);
	}

	@Override
	public void updateFlags() {
		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		} else {
			hasPhone = true;
		}
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();

		// title
		titleItem.setShowStars(false);
		titleItem.bindPoi(poi);
		// Commas in the type name become double spaces via formatTags before the text is shown as
		// the title's count text.
		titleItem.setCount(formatTags(poi.getTypeName()));
		titleItem.setDividerPadding(LayoutUtils.dp2px(7.0F));
		titleItem.setDividerShown(true);
		items.add(titleItem);

		// 联系方式
		contactItem.setDividerShown(true);
		items.add(contactItem);

		// 地址修改项
		addressItem.setDividerShown(true);
		items.add(addressItem);

		// 快捷电话
		if (hasPhone) {
			if (shortcutItem == null) {
				shortcutItem = new PhoneItem(metrics.widthPixels, poi);
			}
			shortcutItem.setIcon(phoneIcon);
			shortcutItem.setPhoneText(poi.getPhone());
			shortcutItem.setDividerPadding(LayoutUtils.dp2px(7.0F));
			shortcutItem.setDividerShown(true);
			shortcutItem.setDesktopShortcut(false);
			items.add(shortcutItem);
			// Clearing the field after adding the phone item makes the shortcut step below create
			// a separate PhoneItem, so the phone entry keeps its phone settings.
			shortcutItem = null;
		}

		// 添加桌面快捷
		if (shortcutItem == null) {
			shortcutItem = new PhoneItem(metrics.widthPixels, poi);
		}
		// The shortcut icon is loaded from resources on every build, unlike phoneIcon, which the
		// base class loads once.
		shortcutItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
		shortcutItem.setPhoneText(shortcutLabel);
		shortcutItem.setDividerShown(true);
		shortcutItem.setDesktopShortcut(true);
		items.add(shortcutItem);

		return items;
	}
}
