package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A favourite place shown on the map's favourite layer.
 */
public class NcPoiFavoriteItem extends PoiItem {

	private static final String KEY_ALIAS = "alias";

	/** The name shown instead of the place's own, such as home or company. */
	public String alias;

	public NcPoiFavoriteItem(String name, Point pos, Point entrp, String address) {
		super(name, pos, entrp);
		setAddress(address);
	}

	public void setAlias(String alias) {
		this.alias = alias;
		setStringValue(KEY_ALIAS, alias);
	}
}
