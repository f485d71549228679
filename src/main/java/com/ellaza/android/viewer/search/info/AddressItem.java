/*
 * Formats an address search result: the title is the inherited fitName, and the summary joins the
 * inherited distance and address with " · ". Details, footer and action are reported as absent.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class AddressItem extends PoiInfo {
	boolean landscape = LayoutUtils.isRealLandscape();

	public AddressItem(Poi poi) {
		super(poi);
	}

	@Override
	public void fillSummary(TextSettings s) {
		// Both values are always formatted, so a missing one still leaves the separator: distance
		// "1.2km" with an empty address gives "1.2km · ".
		s.appendText(String.format("%s · %s", distance, address));
	}

	@Override
	public boolean hasSummary() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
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
	}

}
