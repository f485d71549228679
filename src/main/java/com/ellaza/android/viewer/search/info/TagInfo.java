/*
 * Supplies bubble text for a tagged point of interest: the fit name as title and a summary of
 * distance and tag, with no details or footer.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class TagInfo extends PoiInfo {
	String tag;

	public TagInfo(Poi poi) {
		super(poi);
		tag = poi.getTag();
	}

	@Override
	public boolean hasSummary() {
		// This check looks at distance and address, while the summary text joins distance and tag
		// with three spaces.
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public void fillSummary(TextSettings settings) {
		String string = String.format("%s   %s", distance,tag);
		settings.appendText(string);
	}

	@Override
	public boolean hasDetails() {
		return false;
	}

	@Override
	public void fillDetails(TextSettings settings) {
	}

	@Override
	public boolean hasAction() {
		return false;
	}

	@Override
	public void fillFooter(TextSettings settings) {
	}

	@Override
	public boolean hasTitle() {
		return !TextUtils.isEmpty(fitName);
	}

	@Override
	public void fillTitle(TextSettings settings) {
		settings.appendText(fitName);
	}
}
