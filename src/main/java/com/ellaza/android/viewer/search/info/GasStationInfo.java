/*
 * Supplies bubble text for a gas station: the fit name as title, distance, brand and address as
 * summary, and the oil price map as details, with no footer.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

import java.util.Map;

public class GasStationInfo extends PoiInfo {
	private Map<String, String> oilPriceMap;
	private String brand;
	
	public GasStationInfo(Poi poi) {
		super(poi);
		brand = poi.getBrand();
		oilPriceMap = Poi.mapSort(poi.getOilPriceMap());
	}

	@Override
	public boolean hasSummary() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(brand) || !TextUtils.isEmpty(address);
	}

	@Override
	public void fillSummary(TextSettings settings) {
		String string = String.format("%s · %s · %s", distance,brand, address);
		settings.appendText(string);
	}

	@Override
	public boolean hasDetails() {
		// fillDetails iterates the map without a null check, so callers must test this first, as
		// PoiBubbleDrawable does.
		return  oilPriceMap != null && oilPriceMap.size() > 0;
	}

	@Override
	public boolean hasAction() {
		return false;
	}

	@Override
	public boolean hasTitle() {
		return !TextUtils.isEmpty(fitName);
	}

	@Override
	public void fillDetails(TextSettings settings) {
		// Each entry becomes the key, then "#: ", the value and two spaces, in the order of the
		// map that Poi.mapSort returned; each entry is also printed to standard output.
		for (Map.Entry<String, String> entry : oilPriceMap.entrySet()) {
			System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
			settings.appendText(entry.getKey() + "#: ");
			settings.appendText(entry.getValue());
			settings.appendText("  ");
		}
	}

	@Override
	public void fillFooter(TextSettings settings) {
		
	}
	
	@Override
	public void fillTitle(TextSettings settings) {
		settings.appendText(fitName);
	}
	
}
