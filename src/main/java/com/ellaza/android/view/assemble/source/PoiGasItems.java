/*
 * Builds the gas station detail list: an oil price item, a business info item for opening time,
 * payment and description, and a tag item. Each is added only when its data is present.
 * updateFlags derives hasOilPrice and hasInfo from empty-string checks and must run before
 * buildItems. The items are created on first need and reused on later builds of the same source.
 */
package com.ellaza.android.view.assemble.source;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PoiDetailInfoUnit;
import com.ellaza.android.view.assemble.poi.PoiOilPriceView;
import com.ellaza.android.view.assemble.poi.ServiceItem;

import java.util.List;

/**
 * 提供加油站界面Item
 * 
 */
public class PoiGasItems extends PoiItemBase implements PoiItemSource {
	/** 油品 */
	private PoiOilPriceView oilItem;
	/** 标签 */
	private ServiceItem tagItem;
	/** 营业信息 */
	private PoiDetailInfoUnit infoTextItem;

	public PoiGasItems(Poi poi) {
		super(poi);
	}

	@Override
	public void updateFlags() {
		// Info is shown if any one of opening time, payment or description is non-empty.
		if (TextUtils.isEmpty(poi.getOpeningTime()) && TextUtils.isEmpty(poi.getPayment())
				&& TextUtils.isEmpty(poi.getDesciption())) {
			hasInfo = false;
		} else {
			hasInfo = true;
		}
		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		} else {
			hasPhone = true;
		}
		
		if (TextUtils.isEmpty(poi.getOilPrice())) {
			hasOilPrice = false;
		} else {
			hasOilPrice = true;
		}
		if (TextUtils.isEmpty(poi.getTag())) {
			hasTag = false;
		} else {
			hasTag = true;
		}
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();
		// 油品、营业时间、支付方式（）、其它说明、标签
		if (hasOilPrice) {
			if (oilItem == null) {
				oilItem = new PoiOilPriceView(metrics.widthPixels);
			}
			oilItem.setTitle(poi.getOilPrice());
			// The title takes the oil price text, while the per-product prices come from the POI's
			// price map.
			oilItem.setPrices(poi.getOilPriceMap());
			oilItem.setDividerShown(true);
			items.add(oilItem);
		}

		if (hasInfo) {
			if (infoTextItem == null) {
				infoTextItem = new PoiDetailInfoUnit(metrics.widthPixels);
			}
			infoTextItem.setDividerShown(true);
			if (!TextUtils.isEmpty(poi.getOpeningTime())) {
				infoTextItem.setOpeningTime(poi.getOpeningTime());
				infoTextItem.setShowOpeningTime(true);
			}
			if (!TextUtils.isEmpty(poi.getPayment())) {
				infoTextItem.setPayment(poi.getPayment());
				infoTextItem.setShowPayment(true);
			}
			if (!TextUtils.isEmpty(poi.getDesciption())) {
				infoTextItem.setMerchantIntro(poi.getDesciption());
				infoTextItem.setShowMerchantIntro(true);
			}
			items.add(infoTextItem);
		}
		// This checks the tag text directly, which is the same condition updateFlags stores in
		// hasTag.
		if (!TextUtils.isEmpty(poi.getTag())) {
			if (tagItem == null) {
				tagItem = new ServiceItem(metrics.widthPixels);
			}
			tagItem.setDividerShown(true);
			tagItem.setText(poi.getTag());
			items.add(tagItem);
		}
		return items;
	}
}
