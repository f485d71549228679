/*
 * Keyword search parameters: city, keyword, center, nearby flag, range and page size, with
 * respType TYPE_KEYWORD.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.query.poisearch.utils.EnumRespType;

/**
 * Description: 关键字查询请求内容
 */
public class ParamKeywordPoiSearch extends AbsParam implements Cloneable {
	private int pageSize;

	public ParamKeywordPoiSearch(String city, String keyword, Point center, boolean isNearBy, int range, int pageSize) {
		super();
		respType = EnumRespType.TYPE_KEYWORD;
		this.setCity(city);
		this.setKeyword(keyword);
		this.setCenter(center);
		this.setNearby(isNearBy);
		this.pageSize = pageSize;
		this.setRange(range);

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ParamKeywordPoiSearch paramKeywordPoiSearch = (ParamKeywordPoiSearch) super.clone();
		// Center is copied so the clone's point is independent; this needs a non-null center.
		paramKeywordPoiSearch.setCenter(new Point(getCenter().x, getCenter().y));
		return paramKeywordPoiSearch;
	}

	@Override
	public boolean equals(Object o) {
		// Compares city, keyword, center, nearby and pageSize only; range, data preference and URL
		// host do not affect equality. City, keyword and center of this object must be non-null.
		return o instanceof ParamKeywordPoiSearch && getCity().equals(((ParamKeywordPoiSearch) o).getCity()) &&
				getKeyword().equals(((ParamKeywordPoiSearch) o).getKeyword()) &&
				getCenter().equals(((ParamKeywordPoiSearch) o).getCenter()) &&
				isNearby() == ((ParamKeywordPoiSearch) o).isNearby() &&
				pageSize == ((ParamKeywordPoiSearch) o).pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Example: nearby with range -1 is invalid, while the same request with nearby false passes
	 * because range is then not checked.
	 */
	public boolean isParamValid() {
		if (TextUtils.isEmpty(getCity()) || TextUtils.isEmpty(getKeyword()) ||
				getCenter() == null || pageSize <= 0) {
			return false;
		}
		if (isNearby() && getRange() <= 0) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Needs non-null center and data preference, since both are dereferenced.
		return "PageSize: " + pageSize + " ,keyword: " + getKeyword()
				+ " ,city: " + getCity() + " ,Center: " + getCenter().toString()
				+ " ,isNearby: " + isNearby() + " ,range: " + getRange()
				+ " ,EnumDataPreference: "
				+ getEnumDataPreference().getMsg();
	}

}
