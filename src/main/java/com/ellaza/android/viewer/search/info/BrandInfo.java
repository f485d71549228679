/*
 * Supplies bubble text for a branded point of interest: the fit name as title, distance and
 * address joined by a dot as summary, and the brand as details, with no footer.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class BrandInfo extends PoiInfo {
	private String name;
	private String brand;
	
	public BrandInfo(Poi poi) {
		super(poi);
		name = poi.getName();
		brand = poi.getBrand();
	}

	@Override
	public boolean hasSummary() {
		// The summary is shown when either part is non-empty, and both parts are formatted even if
		// one of them is empty.
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public void fillSummary(TextSettings settings) {
		String string = String.format("%s · %s", distance, address);
		settings.appendText(string);
	}

	@Override
	public boolean hasDetails() {
		return  !TextUtils.isEmpty(brand);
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
		settings.appendText(brand);
	}

	@Override
	public void fillFooter(TextSettings settings) {
		
	}
	
	@Override
	public void fillTitle(TextSettings settings) {
		settings.appendText(fitName);
	}
	
}
