/*
 * Builds the convenience-service detail list, which holds at most one detail item combining
 * rating, description and service type. updateFlags sets hasInfo when any of those three is
 * non-empty, and buildItems adds the item only then.
 */
package com.ellaza.android.view.assemble.source;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PoiDetailInfoUnit;

import java.util.List;

/**
 * 提供便民服务POI详情界面Item
 * 
 */
public class PoiServiceItems extends PoiItemBase implements PoiItemSource {
	/** 服务信息 */
	private PoiDetailInfoUnit serviceItem;

	public PoiServiceItems(Poi poi) {
		super(poi);
	}

	@Override
	public void updateFlags() {
		// For example, with only a rank present, hasInfo is true and the item shows just the
		// rating.
		if (TextUtils.isEmpty(poi.getDesciption()) && TextUtils.isEmpty(poi.getRank())
				&& TextUtils.isEmpty(poi.getServiceType()) ) {
			hasInfo = false;
		} else {
			hasInfo = true;
		}
		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		} else {
			hasPhone = true;
		}
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();

		// 服务信息
		if (hasInfo) {
			if (serviceItem == null) {
				serviceItem = new PoiDetailInfoUnit(metrics.widthPixels);
			}

			if (!TextUtils.isEmpty(poi.getRank())) {
				serviceItem.setRating(poi.getRank());
			}
			if (!TextUtils.isEmpty(poi.getDesciption())) {
				serviceItem.setMerchantIntro(poi.getDesciption());
				serviceItem.setShowMerchantIntro(true);
			}
			if (!TextUtils.isEmpty(poi.getServiceType())) {
				// The service type text is passed to setPrice, and the title is switched on with
				// it.
				serviceItem.setPrice(poi.getServiceType());
				serviceItem.setShowTitle(true);
			}

			serviceItem.setDividerShown(true);
			items.add(serviceItem);
		}
		return items;
	}
}
