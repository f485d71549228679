/*
 * Builds the food detail list for a POI: a recommendation item when recommendation text exists,
 * then a detail item for opening time, introduction and the taste, environment and service scores.
 * updateFlags sets hasRecommend and hasInfo, which buildItems reads, so it must run first. The
 * extra items are created on the first build that needs them and are reused afterward.
 */
package com.ellaza.android.view.assemble.source;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PhoneItem;
import com.ellaza.android.view.assemble.poi.PoiDetailInfoUnit;
import com.ellaza.android.view.assemble.poi.RecommendItem;

import java.util.List;

/**
 * 提供美食界面Item
 * 
 */
public class PoiFoodItems extends PoiItemBase implements PoiItemSource {
	/** 电话项 */
	private PhoneItem actionItem;
	/** 推荐 */
	private RecommendItem recommendItem;
	/** 营业时间，营业尖单 */
	private PoiDetailInfoUnit detailTextItem;

	public PoiFoodItems(Poi poi) {
		super(poi);
	}

	/**
	 * Replaces commas with the Chinese enumeration mark; for example "a,b" becomes "a、b". Null or
	 * empty input gives an empty string, never null.
	 */
	private @NonNull String formatList(String list) {
		StringBuilder builder = new StringBuilder();
		if (!StringUtil.isEmpty(list)) {
			builder.append(list.replace(",", "、"));
		}
		return builder.toString();
	}

	@Override
	public void updateFlags() {
		// hasInfo is false only when environment and taste are both 0 and the parsed service score
		// is below 0.5. For example, 0, 0 and "0.4" hide the detail item, while "0.5" shows it.
		if (poi.getEnvironment() == 0 && poi.getTaste() == 0
				&& CoordinateConverter.parseFloat(poi.getService()) < 0.5f) {
			hasInfo = false;
		} else {
			hasInfo = true;
		}
		if (TextUtils.isEmpty(poi.getRecommend())) {
			hasRecommend = false;
		} else {
			hasRecommend = true;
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

		// /////////////推荐/////////////////
		if (hasRecommend) {
			if (recommendItem == null) {
				recommendItem = new RecommendItem(metrics.widthPixels);
			}
			recommendItem.setDividerShown(true);
			// The recommendation text is shown with its commas turned into enumeration marks by
			// formatList.
			recommendItem.setText(formatList(poi.getRecommend()));
			items.add(recommendItem);
		}

		// /////////////其他/////////////////
		if (hasInfo) {
			if (detailTextItem == null) {
				detailTextItem = new PoiDetailInfoUnit(metrics.widthPixels);
			}
			detailTextItem.setDividerShown(true);
			if (!TextUtils.isEmpty(poi.getOpeningTime())) {
				detailTextItem.setOpeningTime(poi.getOpeningTime());
				detailTextItem.setShowOpeningTime(true);
			}
			if (!TextUtils.isEmpty(poi.getDesciption())) {
				detailTextItem.setMerchantIntro(poi.getDesciption());
				detailTextItem.setShowMerchantIntro(true);
			}
			// Numeric scores are turned into text, and a value of 0 counts as absent, so nothing
			// is set for it.
			if (poi.getEnvironment() != 0) {
				detailTextItem.setEnvironment(String.valueOf(poi.getEnvironment()));
			}
			if (poi.getTaste() != 0) {
				detailTextItem.setTaste(String.valueOf(poi.getTaste()));
				detailTextItem.setShowTaste(true);
			}
			if (!TextUtils.isEmpty(poi.getService())){
				detailTextItem.setService(poi.getService());
			}
			items.add(detailTextItem);
		}
		
		return items;
	}

}
