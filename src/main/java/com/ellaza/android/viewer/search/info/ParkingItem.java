/*
 * Formats a parking result: the title is fitName, and the summary joins the distance, a
 * two-character type label and, when it is known, the total space count. Details show only the
 * total.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class ParkingItem extends PoiInfo {

	private String typeLabel;
	/**
	 * 剩余车位
	 */
	private int spaceFree;
	/**
	 * 总车位数
	 */
	private int spaceTotal;
	private int reserved;

	public ParkingItem(Poi poi) {
		super(poi);
		this.typeLabel = shortType(poi.getTypeName());
		this.spaceFree = poi.getSpaceFree();
		this.spaceTotal = poi.getSpaceTotal();
	}

	/**
	 * Empty or null input gives "", and longer names are cut to their first two characters, for
	 * example "停车场" becomes "停车".
	 */
	private String shortType(String t) {
		if (TextUtils.isEmpty(t)) {
			return "";
		}
		return t.length() <= 2 ? t : t.substring(0, 2);
	}
	
	private String getTotalSpaceText() {
		return "总车位: " + spaceTotal;
	}

	@Override
	public void fillSummary(TextSettings s) {
		// A total of 0 is treated as unknown, so the "总车位" part is left out of the summary.
		if (spaceTotal == 0) {
			s.appendText(String.format("%s · %s", distance, typeLabel));
		} else
			s.appendText(String.format("%s · %s · %s", distance, typeLabel, getTotalSpaceText()));
	}

	@Override
	public boolean hasSummary() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(typeLabel) || !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetails() {
		return false;
	}

	@Override
	public boolean hasTitle() {
		return !TextUtils.isEmpty(fitName);
	}

	@Override
	public boolean hasAction() {
		return false;
	}

	@Override
	public void fillFooter(TextSettings footer) {
	}

	@Override
	public void fillTitle(TextSettings s) {
		s.appendText(fitName);
	}

	@Override
	public void fillDetails(TextSettings s) {
		s.appendText(getTotalSpaceText());
	}

}
