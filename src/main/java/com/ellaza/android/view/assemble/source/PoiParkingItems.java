/*
 * Builds the parking detail list: a space item with the total count and a predicted status, a fee
 * item with charge text, payment and standards, and an opening-hours item. updateFlags sets
 * hasSpace, hasFee and hasInfo from the POI and must run before buildItems. Each item is created
 * on its first use and reused afterward.
 */
package com.ellaza.android.view.assemble.source;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.ChargeInfoUnit;
import com.ellaza.android.view.assemble.poi.ParkingItem;
import com.ellaza.android.view.assemble.poi.PoiDetailInfoUnit;

import java.util.List;

/**
 * 提供停车场界面Item
 * <p>
 * 处理的数据： 车位信息 计费信息 营业时间
 * 
 */
public class PoiParkingItems extends PoiItemBase implements PoiItemSource {
	/** 车位信息 */
	private ParkingItem parkingItem;
	/** 计费信息 */
	private ChargeInfoUnit feeItem;
	/** 营业时间 */
	private PoiDetailInfoUnit openingItem;

	public PoiParkingItems(Poi poi) {
		super(poi);
	}

	/**
	 * Prefixes a fixed forecast label and appends the status word for codes 0 to 5. For example, 4
	 * gives the prefix followed by "紧张"; any other code gives the prefix alone.
	 */
	private String statusText(int status) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("未来2个小时车位预测：");
		// "车位状态0:关闭,1:充足,2:够用,3:较少,4:紧张,5:未知"
		switch (status) {
			case 0:
				buffer.append("关闭");
				break;
			case 1:
				buffer.append("充足");
				break;
			case 2:
				buffer.append("够用");
				break;
			case 3:
				buffer.append("较少");
				break;
			case 4:
				buffer.append("紧张");
				break;
			case 5:
				buffer.append("未知");
				break;

			default:
				break;
		}
		return buffer.toString();
	}

	@Override
	public void updateFlags() {
		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		} else {
			hasPhone = true;
		}
		// A total of 0 or less hides the space item.
		if (poi.getSpaceTotal() <= 0) {
			hasSpace = false;
		} else {
			hasSpace = true;
		}
		if (TextUtils.isEmpty(poi.getOpeningTime())) {
			hasInfo = false;
		} else {
			hasInfo = true;
		}
		if (TextUtils.isEmpty(poi.getFeeText())) {
			hasFee = false;
		} else {
			hasFee = true;
		}
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();

		// 车位信息
		if (hasSpace) {
			if (parkingItem == null) {
				parkingItem = new ParkingItem(metrics.widthPixels);
			}
			parkingItem.setDividerShown(true);
			String total = String.valueOf(poi.getSpaceTotal());
			parkingItem.setTotalSpaces(total);

			int spaceState = poi.getStatus();
			// A status of -1 skips the status text, leaving whatever info the reused item already
			// holds.
			if (spaceState != -1) {
				String status = statusText(spaceState);
				parkingItem.setInfo(status);
			}
			items.add(parkingItem);
		}

		// 计费信息
		if (hasFee) {
			if (feeItem == null) {
				feeItem = new ChargeInfoUnit(metrics.widthPixels);
			}
			// The fee text check repeats the hasFee condition, so inside this block it always
			// passes.
			if (!TextUtils.isEmpty(poi.getFeeText())) {
				feeItem.setChargeItems(poi.getFeeText());
				feeItem.setShowChargeInfo(true);
			}
			if (!TextUtils.isEmpty(poi.getPayment())) {
				feeItem.setPayment(poi.getPayment());
				feeItem.setShowPayment(true);
			}
			if (!TextUtils.isEmpty(poi.getStandards())) {
				feeItem.setChargeStandard(poi.getStandards());
				feeItem.setShowChargeStandard(true);
			}
			feeItem.setDividerShown(true);
			items.add(feeItem);
		}

		// 营业时间
		if (hasInfo) {
			if (openingItem == null) {
				openingItem = new PoiDetailInfoUnit(metrics.widthPixels);
			}
			openingItem.setDividerShown(true);
			// Opening time is set without a further check, because hasInfo already requires it to
			// be non-empty.
			openingItem.setOpeningTime(poi.getOpeningTime());
			openingItem.setShowOpeningTime(true);
			items.add(openingItem);
		}

		return items;
	}
}
