/*
 * Turns a charging-station Poi into a result entry by reading its brand, charger count and mode
 * labels when it is constructed. Every has method returns false, and every fill method appends
 * nothing.
 */
package com.ellaza.android.viewer.search.info;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class ChargerItem extends PoiInfo {

	private String brand;
	private String modeText;
	private int chargerCount;

	public ChargerItem(Poi poi) {
		super(poi);
		brand = poi.getBrand();
		buildModeText(poi);
		chargerCount = poi.getChargerNum();
	}

	/**
	 * Each digit found anywhere in the mode string adds one label, in the fixed order 1, 2, 3. For
	 * example, mode "31" gives "标准 快速 ", which is trimmed and then comma-joined to "标准,快速". A mode
	 * with none of these digits gives "".
	 */
	private void buildModeText(Poi poi) {
		StringBuilder sb = new StringBuilder();
		if (poi.getMode().contains("1")) {
			sb.append("标准 ");
		}
		if (poi.getMode().contains("2")) {
			sb.append("中速 ");
		}
		if (poi.getMode().contains("3")) {
			sb.append("快速 ");
		}
		modeText = sb.toString().trim();
		modeText = modeText.replace(" ", ",");
	}

	@Override
	public void fillSummary(TextSettings s) {
	}

	@Override
	public boolean hasSummary() {
		return false;
	}

	@Override
	public boolean hasDetails() {
		return false;
	}

	@Override
	public boolean hasTitle() {
		return false;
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
	}
	@Override
	public void fillDetails(TextSettings s) {
	}

}
