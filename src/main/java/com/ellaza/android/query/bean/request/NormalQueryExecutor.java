/*
 * Runs one POI keyword query against an online search service and an offline keyword engine,
 * starting with the path netMode names and falling back to the other when that path fails or times
 * out. search() starts the first path: online replies arrive through NearbySearch callbacks,
 * offline replies through a KeywordSearchEngine listener run on the main activity's UI thread, and
 * a Timer forces the fallback when the online wait exceeds timeoutMillis. Every reply, and every
 * sort/filter load, funnels into onSearchResponded, which asks startSearch whether to launch the
 * other path and otherwise calls notifyResult to pick one response. dispatchResponse hands at most
 * one response to the request's listener, guarded by the accepting flag, together with the outcome
 * bits gathered in searchStatusCode.
 */
package com.ellaza.android.query.bean.request;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.CallbackProxy;
import com.ellaza.android.query.alongroute.KeywordSearchEngine;
import com.ellaza.android.query.alongroute.QueryResponseEvent;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryBeanConverter;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;

import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.Poi2;
import app.poi.detail.NearbySearch;
import app.poi.detail.NearbySearch.SearchOptions;
import app.poi.detail.PoiDetailFetcher;
import app.poi.detail.PoiDetailFetcher.DistrictCallback;
import app.map.model.District2;
import app.map.model.District2.SubDistrict;
import app.map.model.DistrictList;
import app.map.model.GroupByProvince;
import app.map.model.PoiSearchResult;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NormalQueryExecutor {
	
	/**
	 * Outcome bits, each a distinct power of two so addSearchStatus can OR several into
	 * searchStatusCode; for example, an online success followed by a timeout gives 1 | 8 = 9,
	 * logged as 1001.
	 */
	public static final int FLAG_SUCCESS = 1;
	public static final int FLAG_ONLINE_ERROR = 2;
	public static final int FLAG_NO_RESULT = 4;
	public static final int FLAG_TIMEOUT = 8;
	public static final int FLAG_NETWORK_TIMEOUT = 16;
	public static final int FLAG_OFFLINE_NONE = 32;
	public static final int FLAG_OFFLINE_ERROR = 64;
	public static final int FLAG_NETWORK_ERROR = 128;
	public static final int FLAG_OFFLINE_NO_RESULT = 256;

	/**
	 * Not an outcome: search() sets this bit for an online-first query and clears it for an
	 * offline-first one.
	 */
	public static final int FLAG_ONLINE_DATA = 1024;
	public static final int FLAG_RESERVED = 2048;
	
	/**
	 * 是否参与查询的标识
	 */
	private boolean participating;
	/**
	 * 是否正在接受查询
	 */
	private boolean accepting = true;
	/**
	 * 查询方式标识
	 */
	private boolean onlineFirst;
	/**
	 * Decides which path search() starts, which way startSearch falls back and which response
	 * notifyResult falls back to; it must be set with setNetMode before search(), since a switch
	 * on a null enum throws NullPointerException.
	 */
	private NetMode netMode;
	/**
	 * Shared tracker told when online or offline search starts and when the online reply succeeds,
	 * keyed by this executor's hashCode string.
	 */
	private CallbackProxy searchTracker = CallbackProxy.getInstance();
	/**
	 * Accumulated outcome bits; copied into the dispatched response so the listener sees every
	 * path that reported.
	 */
	private int searchStatusCode = 0;
	/**
	 * 默认在线超时时间
	 */
	private int timeoutMillis = 5000;
	/**
	 * 在线查询时间计时器
	 */
	private Timer searchTimer;
	/**
	 * 在线查询时间计时任务
	 */
	private TimerTask timerTask;
	/**
	 * 在线查询参数对象
	 */
	private NormalQueryRequest.Parameters onlineParameters = null;
	/**
	 * 离线查询参数对象
	 */
	private NormalQueryRequest.Parameters offlineParameters = null;
	/**
	 * 在线查询响应对象
	 */
	private NormalQueryResponse onlineResponse = null;
	/**
	 * 是否请求了在线数据
	 */
	private boolean onlineRequested = false;
	/**
	 * 离线查询响应对象
	 */
	private NormalQueryResponse offlineResponse = null;
	/**
	 * 是否请求了离线查询
	 */
	private boolean offlineRequested = false;
	
	/**
	 * The request this executor serves: it keeps the offline engine between pages, the sort/filter
	 * lists, the response cache and the listener that receives the result.
	 */
	private NormalQueryRequest request;
	
	/**
	 * Caller parameter key read by shouldPutCity; a Boolean true adds the city to the online
	 * search options.
	 */
	public static final String PUT_CITY_KEY = "key_for_search_put_city";

	/**
	 * 构造请求执行类
	 */
	public NormalQueryExecutor(NormalQueryRequest request) {
		// netMode has no value yet when the constructor runs, so onlineFirst starts false;
		// notifyResult may flip it while choosing a response.
		onlineFirst = (netMode == NetMode.ONLINE_FIRST);
		this.request = request;
	}

	/**
	 * Records an outcome: the flag is OR-ed into searchStatusCode, and the switch only picks a log
	 * message. A value with no case, such as 0 from an online failure with status 2002, adds no
	 * bits and logs an empty message.
	 */
	public void addSearchStatus(int found) {
		String msg;
		switch (found) {
		case FLAG_SUCCESS:
			msg = "在线搜索成功";
			break;
		case FLAG_ONLINE_ERROR:
			msg = "在线搜索网络异常";
			break;
		case FLAG_NO_RESULT:
			msg = "在线搜索无数据";
			break;
		case FLAG_TIMEOUT:
			msg = "在线搜索超时";
			break;
		case FLAG_NETWORK_TIMEOUT:
			msg = "在线搜索网络超时";
			break;
		case FLAG_OFFLINE_NONE:
			msg = "离线搜索成功";
			break;
		case FLAG_OFFLINE_ERROR:
			msg = "离线搜索时没有数据";
			break;
		case FLAG_NETWORK_ERROR:
			msg = "在线搜索服务器返回错误码";
			break;
		case FLAG_OFFLINE_NO_RESULT:
			msg = "离线搜索没有结果";
			break;
		case FLAG_ONLINE_DATA:
			msg = "是否为在线数据";
			break;
		default:
			msg = "";
			break;
		}
		searchStatusCode = searchStatusCode | found;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 设置标记位:" + msg + ",searchStatusCode = "
					+ Integer.toBinaryString(searchStatusCode));
		}
	}

	private boolean isParticipating() {
		return participating;
	}

	private boolean isOfflineResponded() {
		boolean responded = (offlineResponse != null);
		if (Log.isLoggable(LogTag.QUERY_DATA, Log.VERBOSE)) {
			String message = " -->> isOfflineResponded = " + responded;
			Log.d(LogTag.QUERY_DATA, message);
			LogUtil.printConsole(message);
		}
		return responded;
	}

	/**
	 * Offline counts as successful only when a response arrived and its status code is 0.
	 */
	private boolean isOfflineSuccess() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ," + "offlineResponse=" + offlineResponse);
		}
		return isOfflineResponded()
				&& offlineResponse.getStatusCode() == 0;
	}

	/**
	 * 返回在线查询是否有响应 <br>
	 * 在请求筛选后，若无筛选数据则不认为有响应
	 */
	private boolean isOnlineResponded() {
		// Example: onSuccess stores a reply whose filter is set while request.getSortOrFilters()
		// is null, so this stays false until loadSortOrFilters stores the lists or clears the
		// filter, and isAllResponded waits meanwhile.
		return onlineResponse != null
				&& (onlineResponse.getFilter() == null || request
						.getSortOrFilters() != null);
	}

	private boolean isOnlineSuccess() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ," + "onlineResponse=" + onlineResponse);
		}
		// Both the filter rule above and status 0 are needed; an empty reply with status 5 is
		// responded but not successful.
		return isOnlineResponded()
				&& onlineResponse.getStatusCode() == 0;
	}

	private boolean shouldPutCity() {
		// An absent key means no city; a present value is cast to Boolean, so a value of another
		// type throws ClassCastException.
		Object putCityObj = request.getCallerParam(PUT_CITY_KEY);
		if (putCityObj == null) {
			return false;
		}
		boolean putCity = (Boolean) putCityObj;
		return putCity;
	}

	/**
	 * Unboxes each element in list order; an empty list gives an empty array.
	 */
	private int[] toIntArray(final List<Integer> brandCodes) {
		int[] codeIntArray = new int[brandCodes.size()];
		for (int i = 0; i < brandCodes.size(); ++i) {
			codeIntArray[i] = brandCodes.get(i);
		}
		return codeIntArray;
	}

	private void doOfflineSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 离线搜索");
		}
		// The offline start is reported to the tracker before the engine is built or reused.
		searchTracker.onQueryResult(hashCode() + "");
		// Maps the engine's outcome to an offline flag, then stores the response bound to this
		// request and re-evaluates; a status not listed adds no flag but the response is still
		// stored.
		Listener.GenericListener<QueryResponseEvent> queryResponseListener = new Listener.GenericListener<QueryResponseEvent>() {
			@Override
			public void onEvent(QueryResponseEvent responseEvent) {
				EnumRespStatus event = responseEvent.getEvent();
				switch (event) {
				case RESP_HTTP_ERROR:
				case RESP_TIMEOUT:
				case RESP_QUERY_CANCELED:
				case RESP_NO_RESULT:
					addSearchStatus(FLAG_OFFLINE_NO_RESULT);
					break;
				case RESP_OTHER_ERROR:
					addSearchStatus(FLAG_OFFLINE_ERROR);
					break;
				case RESP_NONE:
					addSearchStatus(FLAG_OFFLINE_NONE);
					break;
				}
				offlineResponse = responseEvent.getResponse();
				offlineResponse.setCurrentRequest(request);
				onSearchResponded();
			}
		};
		// Stays -1 when a new engine is built, which makes the engine start from the beginning
		// below.
		int lastPageDirection = -1;
		KeywordSearchEngine keywordPoiSearch = request.keywordPoiSearch;

		// Page 0 or 1, or no engine kept on the request, means a fresh offline-only engine; later
		// pages reuse the stored engine so it can step from its current page.
		if (offlineParameters.getPageNum() == 0
				|| 1 == offlineParameters.getPageNum()
				|| keywordPoiSearch == null) {
			String city = offlineParameters.getCity();
			boolean searchInDistrict = offlineParameters.isNearby();
			String keywords = offlineParameters.getKeywords();
			Point pos = offlineParameters.getLocation();
			int pageSize = offlineParameters.getPageSize();
			ParamKeywordPoiSearch poiParam = new ParamKeywordPoiSearch(city,
					keywords, pos, searchInDistrict, 10000, pageSize);
			poiParam.setEnumDataPreference(EnumDataPreference.PREFERENCE_OFFLINE_ONLY);
			// Kept on the request so a later page of the same query finds this engine.
			request.keywordPoiSearch = new KeywordSearchEngine(poiParam,
					queryResponseListener);
			keywordPoiSearch = request.keywordPoiSearch;
		} else {
			lastPageDirection = keywordPoiSearch.getCurrentPage();
			// The reused engine's listener is replaced so its results reach this executor.
			keywordPoiSearch.setListener(queryResponseListener);
		}
		// The engine moves one page relative to its own position: at page 3, a request for page 2
		// calls previous(), page 4 calls next(), and page 3 calls start(). A request more than one
		// page away still moves only one step.
		if (-1 != lastPageDirection) {
			if (lastPageDirection > offlineParameters.getPageNum()) {
				keywordPoiSearch.previous();
			} else if (lastPageDirection < offlineParameters.getPageNum()) {
				keywordPoiSearch.next();
			} else {
				keywordPoiSearch.start();
			}
		} else {
			keywordPoiSearch.start();
		}
	}

	private void postOfflineSearch() {
		// Marked before posting, so isAllResponded already waits for the offline reply while the
		// runnable is queued.
		offlineRequested = true;
		GlobalUtil.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doOfflineSearch();
			}
		});
	}

	private void dispatchResponse(NormalQueryResponse response) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Only the first dispatched response reaches the listener; accepting is cleared below and
		// later responses are dropped here.
		if (!isAccepting()) {
			return;
		}
		if (response.isOnline()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "完成搜索，处理在线数据");
			}
			// A result reached by falling back from an offline-first start turns participation off
			// on the request, and the request's mode becomes the mode that produced the result.
			if (netMode != NetMode.ONLINE_FIRST) {
				request.setAllowParticipate(false);
			}
			request.setNetMode(NetMode.ONLINE_FIRST);
			// The topic name returned by the service is added to the online parameters as a search
			// type before those parameters are attached to the response.
			String onlineSType = response.getTopicName();
			if (onlineSType != null) {
				getOnlineParameters().addSearchType(onlineSType);
			}
			response.setParameters(getOnlineParameters());
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "完成搜索，处理在线数据");
			}
			// Mirror of the online branch: a result reached by falling back from an online-first
			// start turns participation off, and the offline parameters go with the response.
			if (netMode != NetMode.OFFLINE_FIRST) {
				request.setAllowParticipate(false);
			}
			request.setNetMode(NetMode.OFFLINE_FIRST);
			response.setParameters(getOfflineParameters());
		}
		// Responses with status -1, which onFailure sets for online failures, are neither cached
		// nor kept as the last response; others are cached under the parameters of the path that
		// produced them.
		if (response != null
				&& response.getStatusCode() != -1) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "statusCode="
						+ response.getStatusCode());
			}
			request.cacheHistoryResponse(
					response.isOnline() ? onlineParameters : offlineParameters,
					response);
			request.setLastResponse(response);
		}
		// Closing the gate before calling the listener means any response arriving during or after
		// onResult is ignored.
		setAccepting(false);
		response.setSearchStatusCode(searchStatusCode);
		response.setSortOrFilter(request.getSortOrFilters());
		request.getQueryListener().onResult(response);
	}

	private void doOnlineSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 在线搜索");
		}
		// onSuccess later reports onQueryCancel with the same key.
		searchTracker.onQueryStart(hashCode() + "");
		// Set before the request goes out so isAllResponded waits for the online reply.
		onlineRequested = true;
		boolean searchInDistrict = onlineParameters.isNearby();
		String keywords = onlineParameters.getKeywords();
		String city = onlineParameters.getCity();
		Map<String, SortOrFilterOption> paramsMap = onlineParameters
				.getSelectOptions();
		int searchRadius = 0;
		String sortValue = null;

		// Selected options override the plain parameters: "kws" replaces the keywords with the
		// option label, "range" sets a radius parsed as an integer, and "sort" passes through
		// PoiSortUtil.validateSort; other ids are ignored.
		for (String id : paramsMap.keySet()) {
			SortOrFilterOption option = paramsMap.get(id);
			if ("kws".equals(id)) {
				keywords = option.getLabel();
			} else if ("range".equals(id)) {
				// Integer.valueOf throws NumberFormatException when the option value is not a
				// whole number.
				searchRadius = Integer.valueOf(option.getValue());
			} else if ("sort".equals(id)) {
				sortValue = option.getValue();
				sortValue = PoiSortUtil.validateSort(sortValue);
			}
		}
		// For nearby searches the keyword is mapped through the configuration's online keyword
		// when a configuration exists; otherwise it goes out unchanged.
		SearchOptions options = SearchOptions.ofKeyword(searchInDistrict
				&& CallbackProxy.getConfig() != null ? CallbackProxy
				.getConfig().getOnlineKeyword(keywords) : keywords);
		String searchType = null;
		// If building the search type string throws, the trace is printed and searchType stays
		// null, so no SType is set.
		try {
			searchType = onlineParameters.getSearchTypeStr();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		options.setZoom((int) onlineParameters.getZoom());
		if (!TextUtils.isEmpty(searchType)) {
			// The text is encoded with the default charset and decoded as UTF-8; Android's default
			// charset is UTF-8, so the text comes back unchanged.
			options.setSType(new String(searchType.getBytes(), Charset.forName("utf-8")));
		}
		if (shouldPutCity()) {
			options.setCity(city);
		}
		boolean useRadius = false;
		if (searchRadius != 0) {
			useRadius = true;
		}
		// Either the current location or, when not used, the area rectangle is sent; the area goes
		// out as top,left;bottom,right, so top 39.9, left 116.3, bottom 39.8, right 116.4 gives
		// "39.9,116.3;39.8,116.4".
		if (onlineParameters.isUseLocation()) {
			options.setLonLat(getLocationLatLon());
		} else {
			RectF area = onlineParameters.getArea();
			if (area != null) {
				String top = area.top + "," + area.left;
				String bottom = area.bottom + "," + area.right;
				options.setALonLat(top + ";" + bottom);
			}
		}
		// The radius is only sent when a "range" option gave a non-zero value.
		if (useRadius) {
			options.setRadius(searchRadius);
		}
		// The anchor point is always sent, converted through toGeoPoint.
		options.setCLonLat(getAnchorLatLon());
		options.setExInfo(onlineParameters.getExinfo());
		options.setPageNum(onlineParameters.getPageNum());
		options.setPageSize(onlineParameters.getPageSize());
		if (!TextUtils.isEmpty(sortValue)) {
			options.setSort(sortValue);
		}
		options.setAccessKey(onlineParameters.getSearchAK());
		final NearbySearch search = new NearbySearch();
		search.setOptions(options);
		search.setCallback(new NearbySearch.SearchCallback() {
			@Override
			public void onSuccess(PoiSearchResult data) {
				// Cancelling first keeps the timeout from forcing an offline fallback after this
				// reply has arrived.
				cancelTimers();
				searchTracker.onQueryCancel(hashCode() + "");
				onlineResponse = new NormalQueryResponse();
				onlineResponse.setCurrentRequest(request);
				onlineResponse.setOnline(true);
				QueryBeanConverter beanConverter = new QueryBeanConverter();
				String filter = data.getFilter();
				// The filter values "33" and "0" are treated as no filter, so only other values
				// lead to loading sort/filter lists.
				if ("33".equals(filter) || "0".equals(filter)) {
					filter = null;
				}
				onlineResponse.setFilter(filter);
				Poi2[] poiArray = data.getPois();
				// A reply either carries POIs, each given a PoiItem by attachPoiItems, or, when
				// none come back, province and city distributions when present.
				if (poiArray != null && poiArray.length > 0) {
					ArrayList<Poi> poiList = beanConverter.toPois(poiArray);
					attachPoiItems(poiList);
					onlineResponse.setPois(poiList);
				} else {
					GroupByProvince[] groupByPS = data.getGroupByPS();
					if (groupByPS != null) {
						List<ProvinceDistribution> provinceDistris = beanConverter
								.toProvinceDistributions(groupByPS);
						onlineResponse.setProvinces(provinceDistris);
						List<CityDistribution> cityDistris = beanConverter
								.toCityDistributions(groupByPS);
						onlineResponse.setCities(cityDistris);
					}
				}
				// Page numbers come from the online parameters of the executor the request reports
				// as current, not from this executor's fields.
				NormalQueryExecutor manager = request.getCurrentExecutor();
				NormalQueryRequest.Parameters onlineParams = manager
						.getOnlineParameters();
				PageNumInfo pageInfo = new PageNumInfo();
				pageInfo.setTotleCount(data.getTotal());
				pageInfo.setPageNum(onlineParams.getPageNum());
				pageInfo.setPageSize(onlineParams.getPageSize());
				onlineResponse.setPageNumInfo(pageInfo);
				District districtInfo = beanConverter.toDistrict(data.getRegion());
				if (districtInfo != null) {
					onlineResponse.setCurrentDistrict(districtInfo);
				}
				DistrictSwapResult swap = beanConverter.toDistrictSwapResult(data.getSwitchRegion());
				// A district switch is attached only when the reply carries no current district.
				if (districtInfo == null && swap != null) {
					onlineResponse.setDistrictSwap(swap);
				}
				// Status 5 marks an empty reply and 0 a filled one; both count as responded, but
				// only 0 counts as success.
				if (onlineResponse.noResult()) {
					onlineResponse.setStatusCode(5);
					addSearchStatus(FLAG_NO_RESULT);
				} else {
					onlineResponse.setStatusCode(0);
					addSearchStatus(FLAG_SUCCESS);
				}
				// With a real filter, ensureSortOrFilters attaches the request's existing lists or
				// starts loadSortOrFilters; in the second case isOnlineResponded is false, so
				// unless offline already succeeded the call below waits and the filter callback
				// runs it again.
				if (!TextUtils.isEmpty(filter)) {
					ensureSortOrFilters();
				}
				onSearchResponded();
			}

			@Override
			public void onFailure(APIStatus status) {
				cancelTimers();
				int found = FLAG_ONLINE_ERROR;
				// Status 2002 records no outcome bit (found is 0); any other failure records
				// FLAG_ONLINE_ERROR.
				if (status.getStatus() == 2002) {
					found = 0;
				}
				addSearchStatus(found);
				onlineResponse = new NormalQueryResponse();
				onlineResponse.setOnline(true);
				// Status -1 marks the online path as responded but failed, so onSearchResponded
				// can fall back to offline and dispatchResponse will not cache it.
				onlineResponse.setStatusCode(-1);
				onlineResponse.setCurrentRequest(request);
				onSearchResponded();
			}
		});
		search.execute();
	}

	/**
	 * Fallback attempt that proceeds only once every requested path has answered and the netMode
	 * path has not succeeded.
	 */
	private boolean tryStartNextSearch() {
		return startSearch(false);
	}

	/**
	 * Launches the other path at most once per setParticipating(true), since the flag is cleared
	 * before launching. With forceNext false it proceeds only when every requested path has
	 * answered and the netMode path has not succeeded; forceNext true, used by the timeout, skips
	 * that check. Returns whether the other path was started.
	 */
	private boolean startSearch(boolean forceNext) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + netMode);
		}
		if (!isParticipating()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "参与开关状态为关，参与失败");
			}
			return false;
		}
		if (!forceNext) {
			if (!isAllResponded()
					|| (netMode == NetMode.ONLINE_FIRST ? isOnlineSuccess()
							: isOfflineSuccess())) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				return false;
			}
		}
		// Cleared before starting so a second reply or a timeout cannot launch the fallback again.
		setParticipating(false);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ," + "netMode=" + netMode);
		}
		switch (netMode) {
		case OFFLINE_FIRST:
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			// Online parameters are cloned from the offline ones when none were given, and the
			// fallback always starts at page 1.
			if (onlineParameters == null) {
				onlineParameters = (NormalQueryRequest.Parameters) offlineParameters
						.clone();
				onlineParameters.setOnline(true);
			}
			onlineParameters.setPageNum(1);
			doOnlineSearch();
			break;
		case ONLINE_FIRST:
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			// The online timeout is no longer needed once offline takes over.
			cancelTimers();
			if (offlineParameters == null) {
				offlineParameters = (NormalQueryRequest.Parameters) onlineParameters
						.clone();
				offlineParameters.setOnline(false);
			}
			offlineParameters.setPageNum(1);
			postOfflineSearch();
			break;
		}
		return true;
	}

	/**
	 * Called after every reply and every filter load. Success on either path goes straight to
	 * notifyResult; otherwise a fallback is tried, and failure is reported only when none starts
	 * and every requested path has answered.
	 */
	private void onSearchResponded() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		boolean currentNetModeSuccess = isOnlineSuccess() || isOfflineSuccess();
		if (!currentNetModeSuccess) {
			if (tryStartNextSearch()) {
				return;
			}
			if (!isAllResponded()) {
				return;
			}
		}
		notifyResult();
	}

	/**
	 * Converts each integer coordinate with GISUtils.castToLatLon, x to X and y to Y.
	 */
	public static GeoPoint toGeoPoint(Point point) {
		GeoPoint geoPoint = new GeoPoint();
		geoPoint.setX(GISUtils.castToLatLon(point.x));
		geoPoint.setY(GISUtils.castToLatLon(point.y));
		return geoPoint;
	}

	private void loadSortOrFilters() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Fetches sort/filter lists for the reply's filter value; each returned district becomes
		// one SortOrFilter with its name as label, its adcode as parameter name and its
		// subdistricts as options.
		PoiDetailFetcher.fetchByType(onlineResponse.getFilter(),
				new DistrictCallback() {
					@Override
					public void onSuccess(DistrictList data) {
						if (data != null) {
							List<SortOrFilter> sortOrFilters = new ArrayList<SortOrFilter>();
							District2[] districts = data.getDistricts();
							for (int i = 0; i < districts.length; i++) {
								District2 district = districts[i];
								SortOrFilter sortOrFilter = new SortOrFilter();
								sortOrFilter.setLable(district.getName());
								sortOrFilter.setParamName(district.getAdcode());
								SubDistrict[] subdistricts = district
										.getSubDistricts();
								attachOptions(subdistricts, sortOrFilter);
								sortOrFilters.add(sortOrFilter);
							}
							// Storing the lists on the request makes isOnlineResponded true, so
							// the re-evaluation below can finish the query, and later calls to
							// ensureSortOrFilters attach these lists without fetching.
							request.setSortOrFilters(sortOrFilters);
							onlineResponse.setSortOrFilter(sortOrFilters);
							onSearchResponded();
						} else {
							// A null list is handled like a failed fetch.
							onFailure(null);
						}
					}

					@Override
					public void onFailure(APIStatus status) {
						// On failure the filter is dropped and the state is evaluated again so the
						// query can still finish or fall back.
						onlineResponse.setFilter(null);
						onSearchResponded();
					}
				});
	}

	/**
	 * 在设定的在线查询限制时间到了以后，设置在线查询超时标志位，并且进行离线查询
	 */
	private void scheduleTimeout() {
		// A non-positive timeoutMillis disables the timeout; the default is 5000 ms.
		if (timeoutMillis > 0) {
			// Timer and task are created lazily and nulled by cancelTimers, because a cancelled
			// java.util.Timer cannot schedule again and a TimerTask can be scheduled only once.
			if (searchTimer == null) {
				searchTimer = new Timer();
			}
			if (timerTask == null) {
				timerTask = new TimerTask() {
					@Override
					public void run() {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> ");
						}
						// Runs on the Timer's thread: forces the fallback while the online request
						// may still be outstanding, then records FLAG_TIMEOUT whether or not a
						// fallback started.
						startSearch(true);
						addSearchStatus(FLAG_TIMEOUT);
					}
				};
			}
			searchTimer.schedule(timerTask, timeoutMillis);
		}
	}

	/**
	 * 根据分类码获取业务层typeCode
	 */
	private int parseTypeCode(String typeCode) {
		if (TextUtils.isEmpty(typeCode)) {
			return 0;
		}
		String typeCodeDetail = "";
		int retCode;
		// The code is either one part or detail,main: "9D0,900" gives main "900" and detail "9D0",
		// hence 129, while "300" alone gives 9. Only the first two parts are read; unmatched codes
		// give 0.
		String[] codes = typeCode.split(",");
		if (codes.length >= 2) {
			typeCode = codes[1];
			typeCodeDetail = codes[0];
		} else {
			typeCode = codes[0];
		}
		// Some main codes depend on the detail: "100" gives 0 only with detail "140" and 1
		// otherwise; with a one-part code the detail is empty, so the default branch applies.
		if (typeCode.equalsIgnoreCase("100")) {
			if (typeCodeDetail.equalsIgnoreCase("140")) {
				retCode = 0;
			} else {
				retCode = 1;
			}
		} else if (typeCode.equalsIgnoreCase("200")) {
			retCode = 0;
		} else if (typeCode.equalsIgnoreCase("300")) {
			retCode = 9;
		} else if (typeCode.equals("600")) {
			retCode = 105;
		} else if (typeCode.equalsIgnoreCase("400")) {
			retCode = 0;
		} else if (typeCode.equalsIgnoreCase("500")) {
			retCode = 14;
		} else if (typeCode.equalsIgnoreCase("700")) {
			if (typeCodeDetail.equalsIgnoreCase("710")) {
				retCode = 231;
			} else {
				retCode = 0;
			}
		} else if (typeCode.equalsIgnoreCase("800")) {
			retCode = 68;
		} else if (typeCode.equalsIgnoreCase("900")) {
			if (typeCodeDetail.equalsIgnoreCase("9D0")) {
				retCode = 129;
			} else if (typeCodeDetail.equalsIgnoreCase("960")) {
				retCode = 88;
			} else if (typeCodeDetail.equalsIgnoreCase("930")) {
				retCode = 133;
			} else {
				retCode = 354;
			}
		} else if (typeCode.equalsIgnoreCase("A00")) {
			if (typeCodeDetail.equalsIgnoreCase("A20")) {
				retCode = 78;
			} else if (typeCodeDetail.equalsIgnoreCase("A10")) {
				retCode = 75;
			} else {
				retCode = 78;
			}
		} else if (typeCode.equalsIgnoreCase("B00") ||
				typeCode.equalsIgnoreCase("C00")) {
			retCode = 0;
		} else if (typeCode.equalsIgnoreCase("D00")) {
			retCode = 93;
		} else if (typeCode.equalsIgnoreCase("E00") ||
				typeCode.equalsIgnoreCase("F00")) {
			retCode = 0;
		} else if (typeCode.equalsIgnoreCase("G00")) {
			if (typeCodeDetail.equalsIgnoreCase("G90")) {
				retCode = 227;
			} else if (typeCodeDetail.equalsIgnoreCase("G11")) {
				retCode = 212;
			} else {
				retCode = 0;
			}
		} else if (typeCode.equalsIgnoreCase("H00")) {
			if (typeCodeDetail.equalsIgnoreCase("H70")) {
				retCode = 192;
			} else {
				retCode = 0;
			}
		} else if (typeCode.equalsIgnoreCase("I00")) {
			retCode = 0;
		} else {
			retCode = 0;
		}
		return retCode;
	}

	/**
	 * Builds a PoiItem for each POI that has none, leaving existing items in place; the navigation
	 * point takes the navigation longitude as x and latitude as y.
	 */
	private void attachPoiItems(List<Poi> poiList) {
		if (poiList != null && poiList.size() > 0) {
			for (Poi poi : poiList) {
				if (poi.getPoiItem() != null) {
					continue;
				}
				int brand = brandToCode(poi.getBrand());
				int typeCode = parseTypeCode(poi.getTypeCode());
				String name = poi.getName();
				Point realPos = poi.getPoint();
				Point navPos = new Point(poi.getNaviLon(), poi.getNaviLat());
				final PoiItem item = new PoiItem(typeCode, brand, name,
						realPos, navPos);
				List<ChildrenPoi> children = poi.getChildren();
				// All children groups are flattened into one sub-item array; sub-items get no
				// sub-items of their own, and a POI without children gets an empty array.
				List<PoiItem> subPoiItemList = new ArrayList<PoiItem>();
				PoiItem[] subItems = new PoiItem[0];
				if (children != null) {
					for (ChildrenPoi childrenPoi : children) {
						for (Poi subPoi : childrenPoi.getPois()) {
							int subTypeCode = parseTypeCode(subPoi.getTypeCode());
							int subBrand = brandToCode(subPoi.getBrand());
							String subPoiName = subPoi.getName();
							Point subReatPos = subPoi.getPoint();
							Point subNavPos = new Point(subPoi.getNaviLon(),
									subPoi.getNaviLat());
							final PoiItem subItem = new PoiItem(subTypeCode,
									subBrand, subPoiName, subReatPos,
									subNavPos);
							subPoiItemList.add(subItem);
						}
					}
				}
				item.subPoiItems = subPoiItemList.toArray(subItems);
				poi.setPoiItem(item);
			}
		}
	}
	
	/**
	 * A case-insensitive match against three fixed brand names gives 184, 185 or 186; any other
	 * brand, including null, gives 0.
	 */
	private int brandToCode(String brand) {
		int code = 0;
		if ("中国石油".equalsIgnoreCase(brand)) {
			code = 184;
		} else if ("中国石化".equalsIgnoreCase(brand)) {
			code = 185;
		} else if ("壳牌".equalsIgnoreCase(brand)) {
			code = 186;
		}
		return code;
	}

	/**
	 * Cancels and drops both so the next scheduleTimeout builds fresh ones; with neither set it
	 * does nothing.
	 */
	private void cancelTimers() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * 如果存在筛选标识则判断当前请求是否存在Filter集合对象如果不存在则发送网络请求去获取。
	 * 
	 * @return 是否存在筛选标识位 <br>
	 *         true:这是进行筛选的查询过程，response解析后直接返回<br>
	 *         false:这不是进行筛选的查询过程，需要发送网络获取Filter对象
	 */
	private boolean ensureSortOrFilters() {
		// Without an online response there is nothing to attach, so it returns true.
		if (onlineResponse == null) {
			return true;
		}
		List<SortOrFilter> sortOrFilters = request.getSortOrFilters();
		boolean contains = sortOrFilters != null;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + "筛选项：contains=" + contains);
		}
		// No lists on the request yet: the fetch starts, and its callback runs onSearchResponded
		// again.
		if (!contains) {
			loadSortOrFilters();
			return false;
		}
		onlineResponse.setSortOrFilter(sortOrFilters);
		return true;
	}

	private void notifyResult() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Picks the response of the path onlineFirst prefers. If that path failed and onlineFirst
		// still matches netMode, the preference flips and the method runs once more; after the
		// flip they differ, so the recursion stops. Example: netMode OFFLINE_FIRST, onlineFirst
		// false and offline failed: the second pass prefers online, and if online also failed the
		// offline response is sent.
		NormalQueryResponse preparedResponse = onlineFirst ? onlineResponse
				: offlineResponse;
		if (onlineFirst ? !isOnlineSuccess() : !isOfflineSuccess()) {
			if (isNetModeSwitched()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				onlineFirst = !onlineFirst;
				notifyResult();
				return;
			}
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			preparedResponse = netMode == NetMode.ONLINE_FIRST ? onlineResponse
					: offlineResponse;
		}
		dispatchResponse(preparedResponse);
	}

	private boolean isNetModeSwitched() {
		// True when onlineFirst matches whether netMode is ONLINE_FIRST.
		return onlineFirst == (netMode == NetMode.ONLINE_FIRST);
	}

	public static String toCoordinateString(int lon, int lat) {
		// Both values are divided by 100000, and latitude comes first. For example, lon=11639700
		// and lat=3990800 give "39.908,116.397".
		return ((double) lat / 100000) + "," + ((double) lon / 100000);
	}

	private GeoPoint getAnchorLatLon() {
		// Uses the online parameters' point from getAchorPoint.
		return toGeoPoint(onlineParameters.getAchorPoint());
	}

	private GeoPoint getLocationLatLon() {
		return toGeoPoint(onlineParameters.getLocation());
	}

	/**
	 * Each path counts as done when it was never requested or has responded, with the filter rule
	 * of isOnlineResponded applied to online. Example: online requested and waiting for filter
	 * lists, offline never requested: false.
	 */
	private boolean isAllResponded() {
		boolean allResponded =
				(!onlineRequested || (onlineRequested && isOnlineResponded()))
						&& (!offlineRequested || (offlineRequested && isOfflineResponded()));
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + "正在判断所有请求是否响应完毕："
					+ allResponded);
		}
		return allResponded;
	}

	public boolean isAccepting() {
		return accepting;
	}

	/**
	 * Builds one level of options for nested subdistricts and stores them as the parent option's
	 * categories, recursing for deeper levels; every option points to the same top-level
	 * SortOrFilter, and leaves are selected by default.
	 */
	public void attachOptionsRecursive(SubDistrict[] subdistricts,
			SortOrFilterOption parentOption, SortOrFilter sortOrFilter) {
		List<SortOrFilterOption> subOptions = new ArrayList<SortOrFilterOption>();
		for (int i = 0; i < subdistricts.length; i++) {
			SubDistrict subdistrict = subdistricts[i];
			SortOrFilterOption subOption = new SortOrFilterOption();
			subOption.setLabel(subdistrict.getName());
			subOption.setValue(subdistrict.getAdcode());
			subOption.setDefaultSelected(subdistrict.isLeaf());
			subOption.setFilter(sortOrFilter);
			SubDistrict[] districts = subdistrict.getDistricts();
			if (districts != null && districts.length > 0) {
				attachOptionsRecursive(districts, subOption, sortOrFilter);
			}
			subOptions.add(subOption);
		}
		parentOption.setCategories(subOptions);
	}

	/**
	 * Builds the top-level options; when a subdistrict has nested districts the filter is marked
	 * as a complex list and the nested levels go into that option's categories.
	 */
	public void attachOptions(SubDistrict[] subdistricts,
			SortOrFilter sortOrFilter) {
		List<SortOrFilterOption> options = new ArrayList<SortOrFilterOption>();
		for (int i = 0; i < subdistricts.length; i++) {
			SubDistrict subdistrict = subdistricts[i];
			SortOrFilterOption option = new SortOrFilterOption();
			option.setLabel(subdistrict.getName());
			option.setValue(subdistrict.getAdcode());
			option.setDefaultSelected(subdistrict.isLeaf());
			option.setFilter(sortOrFilter);
			SubDistrict[] districts = subdistrict.getDistricts();
			if (districts != null && districts.length > 0) {
				sortOrFilter.setComplexList(true);
				attachOptionsRecursive(districts, option, sortOrFilter);
			}
			options.add(option);
		}
		sortOrFilter.setOptions(options);
	}

	/**
	 * Must be true for startSearch to launch a fallback; startSearch clears it again.
	 */
	public void setParticipating(boolean participating) {
		this.participating = participating;
	}

	public void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
	}

	public NetMode getNetMode() {
		return netMode;
	}

	public NormalQueryRequest.Parameters getOfflineParameters() {
		return offlineParameters;
	}

	public void setOfflineParameters(
			NormalQueryRequest.Parameters offlineParameters) {
		this.offlineParameters = offlineParameters;
	}

	public NormalQueryRequest.Parameters getOnlineParameters() {
		return onlineParameters;
	}

	public void setOnlineParameters(
			NormalQueryRequest.Parameters onlineParameters) {
		this.onlineParameters = onlineParameters;
	}

	/**
	 * Entry point. netMode and the parameters of the first path must be set beforehand: offline
	 * parameters for OFFLINE_FIRST, online ones for ONLINE_FIRST; the other set may be null and is
	 * then cloned on fallback.
	 */
	public void search() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ," + "netMode=" + netMode);
		}
		switch (netMode) {
		case OFFLINE_FIRST:
			postOfflineSearch();
			// Offline-first queries clear FLAG_ONLINE_DATA in the status bits.
			searchStatusCode &= ~FLAG_ONLINE_DATA;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "开始离线搜索，searchStatusCode = "
						+ Integer.toBinaryString(searchStatusCode));
			}
			break;
		case ONLINE_FIRST:
			// The timeout is armed before the online request so it covers the whole online wait;
			// FLAG_ONLINE_DATA then marks the query as online-first.
			scheduleTimeout();
			doOnlineSearch();
			searchStatusCode |= FLAG_ONLINE_DATA;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "开始在线搜索,searchStatusCode = "
						+ Integer.toBinaryString(searchStatusCode));
			}
			break;
		}
	}
	
}
