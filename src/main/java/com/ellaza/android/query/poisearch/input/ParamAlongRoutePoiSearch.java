/*
 * Along-route parameters built from a center, keyword and RouteBase, with respType fixed to
 * TYPE_ALONG_ROUTE. Validity requires only a non-null center and route and a non-empty keyword;
 * distances, range and limits are not checked.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.query.poisearch.utils.EnumRespType;
import com.ellaza.navi.RouteBase;

/**
 * @Description: 沿途查询请求参数
 */
public class ParamAlongRoutePoiSearch extends AbsParam implements Cloneable {
	private RouteBase routeBase;
	private int pageSize;

	public ParamAlongRoutePoiSearch(Point center, String keyword, RouteBase mRouteBase) {
		super();
		this.respType = EnumRespType.TYPE_ALONG_ROUTE;
		this.setCenter(center);
		this.setKeyword(keyword);
		this.routeBase = mRouteBase;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly; the center is replaced by a new Point so moving the
		// clone's center leaves the original unchanged, while routeBase stays shared. A null
		// center throws NullPointerException here.
		ParamAlongRoutePoiSearch paramAlongRoutePoiSearch = (ParamAlongRoutePoiSearch) super.clone();
		paramAlongRoutePoiSearch.setCenter(new Point(getCenter().x, getCenter().y));
		return paramAlongRoutePoiSearch;
	}

	public int getPageSize() {
		return pageSize;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}

	public boolean isParamValid() {
		if (getCenter() != null && !TextUtils.isEmpty(getKeyword()) && routeBase != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
