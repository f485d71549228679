/*
 * Holds the result of a normal POI search: the POI list, pagination, the request parameters echoed
 * back, and district, city and province results. Two status sources coexist. The server code from
 * QueryResponse is folded by getStatusCode into success, no result or error, depending on whether
 * the search ran online or offline. The SearchStatusCode bit field is tested bit by bit in
 * getToastStr to pick a user message, and setOnline keeps bit 0x800 of that field in step with the
 * online flag.
 */
package com.ellaza.android.query.bean.response;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NormalQueryResponse extends QueryResponse<NormalQueryRequest> implements
		Serializable {

	/** poi类型-正常 */
	public static final String POI_STYPE_NORMAL = "normal";

	/** poi类型-带品牌汽修 */
	public static final String POI_STYPE_BRADN = "brand";

	/** poi类型-带图片，星级，价格 */
	public static final String POI_STYPE_PIC_STAR_PRICE = "pic_star_price";

	/** poi类型-加油站 */
	public static final String POI_STYPE_GASSTATION = "gasstation";

	/** poi类型-停车场 */
	public static final String POI_STYPE_PARK = "park";

	/** poi类型-充电桩 */
	public static final String POI_STYPE_CHARGESTATION = "chargestation";

	/** poi类型-酒店 */
	public static final String POI_STYLE_HOTEL = "hotel";

	/** poi类型-景点 */
	public static final String POI_STYLE_SCENIC_SPOT = "scenicspot";

	/** 未知异常 */
	public static final int UNKNOWN_ERROR = 0;

	/** 必选参数为空，或参数非法 */
	public static final int PARAMETER_ERROR = 2;

	/** 接口使用权限错误 */
	public static final int ACTION_ERROR = 3;

	/** 服务器未过滤不合法的COOKIE信息 */
	public static final int COOKIE_ERROR = 4;

	/** 搜素无结果 */
	public static final int NO_RESULT = 5;

	/** 服务正常 */
	public static final int SUCCESS = 1;

	/** 分页信息 */
	@SerializedName("total")
	private PageNumInfo pageNumInfo = new PageNumInfo();

	/** 请求参数 */
	private NormalQueryRequest.Parameters parameters;

	/** 查询结果列表 */
	private ArrayList<Poi> pois ;

	/** 是否是周边搜索 */
	private int isNearby;

	/** 周边搜索用到的参数 */
	private NearbyParam nearbyParam;

	/** 建议城市结果集合［区域搜索］ */
	private List<CityDistribution> cities;

	/** 纠错信息 */
	private List<String> corrections;

	/** 行政区划结果 */
	private District currentDistrict;

	/** 城市交换页面结果 */
	private DistrictSwapResult districtSwap;

	/** 行政区划分布结果(模糊情况下省级城市分布结果) */
	private List<DistrictDistribution> distributions;

	/** 提供搜索切换行政区域以及按省份进行搜索的结果 */
	private List<ProvinceDistribution> provinces;

	/** 建议城市结果集合 */
	private List<SimpleCity> suggestCities;
	
	/** 排序和筛选条件集合 */
	private List<SortOrFilter> sortOrFilter = null;
	
	/** 判断是否是在线搜索 */
	private boolean online = true;

	/** 搜索状态 */
	private int SearchStatusCode;

	/** getStatusCode返回的状态:成功,无结果,失败 */
	public static final int STATUS_CODE_SUCCEED = 0;
	/**
	 * 0, 1 and -1 are the only values getStatusCode returns; the raw server code is used only
	 * inside getStatusCode and getStatusInfo.
	 */
	public static final int STATUS_CODE_NONE = 1;
	public static final int STATUS_CODE_ERROR = -1;

	/** 返回报文码（接口自定义） */
	public static final int QUERY_NO_EVERY_DATA = 1000;
	public static final int QUERY_JSON_ERROR = 1001;
	public static final int FILTER_ENCODE_ERROR = 1100;
	public static final int FILTER_JSON_ERROR = 1101;
	public static final int FILTER_NO_EVERY_DATA = 1102;

	private String topicName;

	private String filter;

	/** poi的类型 */
	private String poiStyle;

	public NormalQueryResponse() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> NormalQueryResponse 构造了");
			LogUtil.printConsole( " -->> NormalQueryResponse 构造了");
		}
	}

	private NormalQueryRequest.Parameters getParameters() {
		return parameters;
	}

	/**
	 * True when every bit of code is set. For example, state 0x46 matches 0x42 because 0x46 & 0x42
	 * = 0x42, but it does not match 0x50, because 0x46 & 0x50 = 0x40.
	 */
	private boolean isMatch(int code) {
		return (SearchStatusCode & code) == code;
	}

	/**
	 * True when every bit of code is clear in SearchStatusCode; for example, state 0x420 has bit
	 * 0x1 clear, so isNoMatch(0x1) holds.
	 */
	private boolean isNoMatch(int code) {
		return ((~SearchStatusCode) & code) == code;
	}

	/**
	 * Either bit 0x4 or bit 0x100 being set counts as empty.
	 */
	private boolean isPoiEmpty() {
		return (isMatch(4) || isMatch(256));
	}
	
	@Nullable
	public List<CityDistribution> getCities() {
		return cities;
	}
	
	public String getCity() {
		return getParameters() == null ? null : getParameters().getCity();
	}

	@Nullable
	public List<String> getCorrections() {
		// An empty list is normalised to null and stored that way, so callers need to test only
		// for null.
		if (corrections != null && corrections.size() < 1) {
			corrections = null;
		}
		return corrections;
	}

	@Nullable
	public District getCurrentDistrict() {
		return currentDistrict;
	}

	public List<DistrictDistribution> getDistributions() {
		return distributions;
	}

	public DistrictSwapResult getDistrictSwap() {
		return districtSwap;
	}

	public String getFilter() {
		return filter;
	}

	public int getIsNearby() {
		return isNearby;
	}

	public String getKeyWord() {
		return getParameters() == null ? null : getParameters().getKeywords();
	}

	public Point getLocation() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> parameters = " + parameters);
		}
		if (parameters == null) {
			return null;
		} else {
			return parameters.getLocation();
		}
	}

	public NearbyParam getNearbyParam() {
		return nearbyParam;
	}

	public PageNumInfo getPageNumInfo() {
		return pageNumInfo;
	}

	public String getPoiStyle() {
		return poiStyle;
	}

	public ArrayList<Poi> getPois() {
		// Lazily stores an empty list, so after this call pois is no longer null and noResult no
		// longer treats it as missing.
		if (pois == null) {
			pois = new ArrayList<Poi>();
		}
		return pois;
	}

	public String getPoisName() {
		StringBuilder sb = new StringBuilder();
		// Every name is followed by a comma, including the last. Two POIs named A and B give
		// "A,B,", and a null list gives "".
		for (Poi poi : pois == null ? new ArrayList<Poi>() : pois) {
			sb.append(poi.getFitName());
			sb.append(",");
		}
		return sb.toString();
	}

	public List<ProvinceDistribution> getProvinces() {
		return provinces;
	}
	
	/**
	 * 根据值来返回筛选和排序条件集合
	 */
	public List<SortOrFilter> getSortOrFilter() {
		return sortOrFilter;
	}
	
	
	@Override
	public int getStatusCode() {
		int statusCode = super.getStatusCode();
		// Online, codes 1 and 4 count as success and 5 as no result; offline, 0 is success and 2
		// is no result. Anything else is an error, so code 2 gives -1 online but 1 offline.
		if ((isOnline() && (SUCCESS == statusCode || COOKIE_ERROR == statusCode))
				|| (!isOnline() && statusCode == 0)) {
			return STATUS_CODE_SUCCEED;
		} else if ((isOnline() && NO_RESULT == statusCode)
				|| (!isOnline() && PARAMETER_ERROR == statusCode)) {
			return STATUS_CODE_NONE;
		}
		return STATUS_CODE_ERROR;
	}
	
	@Override
	public String getStatusInfo() {
		// Goes through getStatusCode, so the online flag decides both the category and the prefix;
		// the error text appends the raw server code.
		if (STATUS_CODE_ERROR == getStatusCode()) {
			if (isOnline()) {
				return "在线搜索失败，错误码：" + super.getStatusCode();
			} else {
				return "离线搜索失败，错误码：" + super.getStatusCode();
			}
		} else if (STATUS_CODE_NONE == getStatusCode()) {
			return "搜索无结果，请更换关键字重试";
		}
		// A successful status gives an empty string.
		return "";
	}

	@Nullable
	public List<SimpleCity> getSuggestCities() {
		return suggestCities;
	}

	/** 获取toast显示 */
	public String getToastStr() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 搜索结果状态："
					+ Integer.toBinaryString(SearchStatusCode));
			LogUtil.printConsole( " -->> 搜索结果状态："
					+ Integer.toBinaryString(SearchStatusCode));
		}

		// Checks run top to bottom and the first match wins. For example, 0x142 contains both 0x42
		// and 0x102, so it gets the network-connection message.
		if (isMatch(0x42)) {// 网络请求失败
			return "请检查网络连接";
		} else if (isMatch(0x102)) {// 网络服务失败
			return "请检查联网或换个词试试";
		} else if (isMatch(0x50)) {// 超时
			return "请求超时，请稍后再试";
		} else if (isMatch(0x44)) {
			return "未找到合适结果，请换个词试试";
		} else if (isMatch(0xC0)) {
			return "出了点小问题，请稍后再试";
		} else if (isMatch(0x28)) {
			return "网络不畅，暂为您切到离线搜索";
		} else if (isMatch(0x108)) {
			return "未找到合适结果，请换个词试试";
		} else if (isNoMatch(0x1) && isMatch(0x20) && isMatch(0x400)) {
			return "已为您切到离线搜索";
		} else if (isNoMatch(0x1) && isMatch(0x500)) {
			// 离线搜索无结果
			return "未找到合适结果，请换个词试试";
		}

		// Falls back to the server-code text, which is empty when the search succeeded.
		return getStatusInfo();

	}

	public String getTopicName() {
		return topicName;
	}

	public boolean isOnline() {
		return online;
	}

	/** 是否无结果判断 */
	public boolean noResult() {
		// Only null fields count as missing; an empty list still counts as a result, so setting
		// pois to an empty list makes this false.
		return pois == null && currentDistrict == null && districtSwap == null
				&& cities == null && provinces == null
				&& distributions == null && suggestCities == null;
	}

	public void setCities(List<CityDistribution> cities) {
		this.cities = cities;
	}

	public void setCorrections(List<String> corrections) {
		this.corrections = corrections;
	}

	public void setCurrentDistrict(District currentDistrict) {
		this.currentDistrict = currentDistrict;
	}

	public void setDistributions(List<DistrictDistribution> distributions) {
		this.distributions = distributions;
	}

	public void setDistrictSwap(DistrictSwapResult districtSwap) {
		this.districtSwap = districtSwap;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setIsNearby(int isNearby) {
		this.isNearby = isNearby;
	}

	public void setNearbyParam(NearbyParam nearbyParam) {
		this.nearbyParam = nearbyParam;
	}

	public void setOnline(boolean online) {
		if (online) {
			// Only bit 0x800 is changed, so the bit checks in getToastStr see the online state.
			SearchStatusCode = SearchStatusCode | 0x800;
		} else {
			SearchStatusCode = SearchStatusCode & ~(0x800);
		}
		this.online = online;
	}

	public void setPageNumInfo(PageNumInfo pageNumInfo) {
		this.pageNumInfo = pageNumInfo;
	}

	public void setParameters(NormalQueryRequest.Parameters parameters) {
		this.parameters = parameters;
	}

	public void setPois(ArrayList<Poi> pois) {
		this.pois = pois;
	}

	public void setProvinces(List<ProvinceDistribution> provinces) {
		this.provinces = provinces;
	}

	public void setSearchStatusCode(int searchStatusCode) {
		// Replaces the whole field, including bit 0x800, so calling this after setOnline drops the
		// online bit until setOnline is called again.
		SearchStatusCode = searchStatusCode;
	}
	
	/**
	 * 返回根据值解析得到的排序和筛选的集合
	 * @param sortOrFilter
	 */
	public void setSortOrFilter(List<SortOrFilter> sortOrFilter) {
		this.sortOrFilter = sortOrFilter;
	}

	public void setSuggestCities(List<SimpleCity> suggestCities) {
		this.suggestCities = suggestCities;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	@Override
	public String toString() {
		// Shows the mapped status from getStatusCode, not the raw server code.
		return "NormalQueryResponse [isOnline()=" + isOnline()
				+ ", getStatusCode()=" + getStatusCode() + "]";
	}
	
	

}
