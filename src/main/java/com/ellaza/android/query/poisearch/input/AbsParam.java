/*
 * Search parameters shared by the keyword and along-route requests. Subclasses assign respType and
 * decide through isParamValid which fields are required. Defaults are empty strings for city,
 * keyword and urlHost, range -1, zero for the numeric limits, false for nearby and compensation,
 * and null for the center and data preference. toString serializes the runtime object, subclass
 * fields included, to JSON with Gson.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;

import com.google.gson.GsonBuilder;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespType;

/**
 * Description: 基本请求参数
 */
public abstract class AbsParam {
	/**
	 * Package-private with no setter, so subclasses in this package assign it in their
	 * constructors.
	 */
	EnumRespType respType;
	/**
	 * 网络数据请求优先策略, 本地数据优先或者在线数据优先
	 */
	private EnumDataPreference enumDataPreference = null;
	private String urlHost = "";
	/**
	 * 搜索的城市
	 */
	private String city = "";
	/**
	 * 搜索的关键词
	 */
	private String keyword = "";
	/**
	 * -1 marks an unset range; ParamKeywordPoiSearch rejects a nearby search whose range is zero
	 * or less.
	 */
	private int range = -1;
	/**
	 * 是否为周边搜索
	 */
	private boolean isNearby = false;
	/**
	 * 中心点
	 */
	private Point center;

	/**
	 * Only stored here and read back through getCompensation.
	 */
	public void enableCompensation(boolean flag) {
		compensation = flag;
	}

	public Point getCenter() {
		return center;
	}

	public String getCity() {
		return city;
	}

	public boolean getCompensation() {
		return compensation;
	}

	public EnumDataPreference getEnumDataPreference() {
		return enumDataPreference;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public int getMaxRadius() {
		return maxRadius;
	}

	public int getMaxResultNum() {
		return maxResultNum;
	}

	public int getRange() {
		return range;
	}

	public EnumRespType getRespType() {
		return respType;
	}

	public String getUrlHost() {
		return urlHost;
	}

	public boolean isNearby() {
		return isNearby;
	}

	public abstract boolean isParamValid();

	public void setCenter(Point center) {
		this.center = center;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEnumDataPreference(EnumDataPreference enumDataPreference) {
		this.enumDataPreference = enumDataPreference;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	public void setMaxRadius(int maxRadius) {
		this.maxRadius = maxRadius;
	}

	public void setMaxResultNum(int maxResultNum) {
		this.maxResultNum = maxResultNum;
	}

	public void setNearby(boolean isNearby) {
		this.isNearby = isNearby;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setUrlHost(String urlHost) {
		this.urlHost = urlHost;
	}

	@Override
	public String toString() {
		return new GsonBuilder().create().toJson(this);
	}

	private int maxDistance;

	private int maxResultNum;

	private int maxRadius;

	private boolean compensation = false;

}
