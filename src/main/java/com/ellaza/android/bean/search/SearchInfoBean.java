/*
 * Describes one search request and adds a free-form map of caller parameters. The request covers
 * keyword, city, points, area, paging, radius, sort, type and several mode flags. Most members are
 * plain accessors, with two exceptions. Page size and page number remember whether they were ever
 * set, so their getters can report -1 when they were not. callerParam is created once and only
 * grows through the put methods. toString prints a subset of the fields for logging.
 */
package com.ellaza.android.bean.search;

import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.query.bean.NetMode;

import java.util.HashMap;

public class SearchInfoBean {
	private boolean isNeedReturn;
	private String httpGroupName;
	
	private NetMode netMode;
	/**
	 * isSetSize and isSetNum are turned on only by setPageSize and setPageNum and are never turned
	 * off. Once a page value has been set, even to 0 or -1, the getter returns the stored value
	 * from then on.
	 */
	private boolean isSetSize;
	private int pageSize;
	private boolean isSetNum;
	private int pageNum;
	private int radius;
	private String city;
	private String keyWords;
	private Point location;
	private Point searchPoint;
	/**
	 * showTypeBrand and climt are boxed Booleans, so they read as null until set, which gives them
	 * an "unspecified" state besides true and false.
	 */
	private Boolean showTypeBrand;
	private String searchType;
	private boolean isHistory;
	/** 是否输入联想 */
	private boolean isSuggest = false;
	private Boolean climt;
	/** 区分用户附近搜索或当前城市搜索 */
	private boolean userNearby;
	public String getVisitorSrc() {
		return visitorSrc;
	}
	public void setVisitorSrc(String visitorSrc) {
		this.visitorSrc = visitorSrc;
	}
	private String visitorSrc;
	/**
	 * Created with the instance and never reassigned, so getCallerParam never returns null. It
	 * hands out the live map, so changes made through the returned reference change this bean.
	 */
	private HashMap<String, Object> callerParam = new HashMap<String, Object>();
	
	public boolean isUserNearby() {
		return userNearby;
	}
	public void setUserNearby(boolean userNearby) {
		this.userNearby = userNearby;
	}
	public HashMap<String, Object> getCallerParam() {
		return callerParam;
	}
	/**
	 * A repeated key overwrites the earlier value, as HashMap.put does.
	 */
	public void putCallerParam(String key, Object value) {
		this.callerParam.put(key, value);
	}
	/**
	 * Merges rather than replaces: existing keys absent from the argument are kept, and shared
	 * keys take the argument's values. Passing null makes putAll throw NullPointerException.
	 */
	public void putCallerParam(HashMap<String, Object> callerParam) {
		this.callerParam.putAll(callerParam);
	}
	private String ak;
	private String lonlat;
	public boolean isNeedReturn() {
		return isNeedReturn;
	}
	public void setNeedReturn(boolean isNeedReturn) {
		this.isNeedReturn = isNeedReturn;
	}

	public NetMode getNetMode() {
		return netMode;
	}
	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
	}
	/** 未设置时返回 -1 */
	public int getPageSize() {
		// Example: a fresh bean returns -1. After setPageSize(20) it returns 20, and after
		// setPageSize(0) it returns 0, not -1.
		if (isSetSize) {
			return pageSize;
		}
		return -1;
	}
	public void setPageSize(int pageSize) {
		isSetSize = true;
		this.pageSize = pageSize;
	}
	/** 未设置时返回 -1 */
	public int getPageNum() {
		// Same scheme as getPageSize: the getter returns -1 until setPageNum is first called.
		if (isSetNum) {
			return pageNum;
		}
		return -1;
	}
	public void setPageNum(int pageNum) {
		isSetNum = true;
		this.pageNum = pageNum;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getKeyWords() {
		return keyWords;
	}
	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
	public Point getLocation() {
		return location;
	}
	public void setLocation(Point location) {
		this.location = location;
	}
	public Point getSearchPoint() {
		return searchPoint;
	}
	public void setSearchPoint(Point searchPoint) {
		this.searchPoint = searchPoint;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public boolean isHistory() {
		return isHistory;
	}
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
	private String typeId;
	/**
	 * Defaults to false until setUseLocation(true) is called.
	 */
	private boolean useLocation = false;
	
	public boolean isUseLocation() {
		return useLocation;
	}
	public void setUseLocation(boolean useLocation) {
		this.useLocation = useLocation;
	}
	/** 排序规则 */
	private String sort;
	private RectF area;

	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getAk() {
		return ak;
	}
	public void setAk(String ak) {
		this.ak = ak;
	}
	public String getLonlat() {
		return lonlat;
	}
	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}
	public void setExinfo(int exinfo) {
		this.exinfo = exinfo;
	}
	public int getExinfo() {
		return exinfo;
	}
	private int exinfo;
	@Override
	public String toString() {
		// Reads the raw pageSize and pageNum fields instead of the getters, so unset values print
		// as 0 next to isSetSize or isSetNum being false. sort, area, radius, searchType and
		// several flags are not included.
		return new StringBuffer().append("SearchNearbyBean [httpGroupName")
		.append(httpGroupName).append(", callerParam=")
		.append(callerParam).append(", netMode=").append(netMode)
		.append(", pageSize=").append(pageSize).append(", pageNum=")
		.append(pageNum).append(", city=").append(city)
		.append(", keyWords=").append(keyWords).append(", location=")
		.append(location).append(", userNearby=").append(userNearby)
		.append(", typeId=").append(typeId).append(", isSetSize=")
		.append(isSetSize).append(", isSetNum=").append(isSetNum)
		.append(", searchPoint=").append(searchPoint).toString();
	}
	public Boolean getShowTypeBrand() {
		return showTypeBrand;
	}
	public void setShowTypeBrand(Boolean showTypeBrand) {
		this.showTypeBrand = showTypeBrand;
	}
	public Boolean getClimt() {
		return climt;
	}
	public void setClimt(Boolean climt) {
		this.climt = climt;
	}
	public RectF getArea() {
		return area;
	}
	public void setArea(RectF area) {
		this.area = area;
	}
	public String getHttpGroupName() {
		return httpGroupName;
	}
	public void setHttpGroupName(String httpGroupName) {
		this.httpGroupName = httpGroupName;
	}
	public boolean isSuggest() {
		return isSuggest;
	}
	public void setSuggest(boolean isSuggest) {
		this.isSuggest = isSuggest;
	}
}
