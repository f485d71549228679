/*
 * Runs an along-route POI search and sends the outcome to the listener given at construction, as a
 * PoiListResult. search() checks the parameters, then queries online when the network is linked
 * and offline otherwise. Both paths fill their request from the same ParamAlongRoutePoiSearch. One
 * listener class handles callbacks from both engines, and the isOnline flag, set by whichever
 * query ran last, decides which engine's results are read and whether a failure falls back to an
 * offline search.
 */
package com.ellaza.android.query.alongroute;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.event.PoiListResult;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.OfflineEnroutePoiSearchRequest;
import com.ellaza.poiquery.OnlineEnroutePoiSearchRequest;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;

/**
 * 沿途搜索
 */
public class AlongRoutePoiSearcher {

	/**
	 * Cap applied after the engine returns, independent of the maxResultNum sent in the request:
	 * 35 results become 20 Pois, 7 stay 7.
	 */
	private static final int MAX_POI_COUNT = 20;

	/**
	 * Last result delivered to the listener; each handled callback replaces it.
	 */
	private PoiListResult event;

	/**
	 * queryOnline sets it and queryOffline clears it, so it always names the engine whose callback
	 * is expected next.
	 */
	private boolean isOnline = true;
	private Listener.GenericListener<PoiListResult> listener;

	private ParamAlongRoutePoiSearch param;

	/**
	 * Both listeners are the same class, so their behaviour depends on isOnline, not on which
	 * instance received the callback.
	 */
	private EnroutePoiListener onlineListener = new EnroutePoiListener();
	private EnroutePoiListener offlineListener = new EnroutePoiListener();

	private EnroutePoiSearch onlineSearch = new EnroutePoiSearch();
	private OnlineEnroutePoiSearchRequest onlineRequest = new OnlineEnroutePoiSearchRequest.Builder().build();

	private EnroutePoiSearch offlineSearch = new EnroutePoiSearch();
	private OfflineEnroutePoiSearchRequest offlineRequest = new OfflineEnroutePoiSearchRequest.Builder().build();

	public AlongRoutePoiSearcher(ParamAlongRoutePoiSearch param, Listener.GenericListener<PoiListResult> listener) {
		this.param = param;
		this.listener = listener;
	}

	/**
	 * Handles the success, cancel and failure events; any other event code is ignored and the
	 * listener hears nothing.
	 */
	class EnroutePoiListener implements EnroutePoiSearch.EnroutePoiSearchListener {

		@Override
		public void onEnroutePoiSearch(int event, Object obj) {
			switch (event) {
			case 5: // 搜索成功
				// Reads the result of the engine chosen by isOnline and reports it with RESP_NONE,
				// possibly as an empty list.
				final ArrayList<Poi> array = toPois();
				AlongRoutePoiSearcher.this.event = new PoiListResult(null, array, EnumRespStatus.RESP_NONE);
				AlongRoutePoiSearcher.this.event.setEvent(EnumRespStatus.RESP_NONE);
				listener.onEvent(AlongRoutePoiSearcher.this.event);
				break;
			case 2: // 请求已取消
				AlongRoutePoiSearcher.this.event = new PoiListResult(null, null, EnumRespStatus.RESP_QUERY_CANCELED);
				AlongRoutePoiSearcher.this.event.setEvent(EnumRespStatus.RESP_QUERY_CANCELED);
				listener.onEvent(AlongRoutePoiSearcher.this.event);

				break;
			case 4: // 搜索失败
				PoiSearchErrorInfo info = (PoiSearchErrorInfo) obj;
				// 在线搜索失败时需要尝试本地搜索
				// 如果在需要尝试本地搜索的情况下，则跳出此回调，等待本地搜索回调；否则继续往下走，回调UI在线搜索失败的事件结果。
				if (isOnline) {
					// An online failure that is neither a cancel nor a no-result starts the
					// offline search and returns without notifying, so the offline callback
					// reports instead. queryOffline clears isOnline, so an offline failure reaches
					// the report below, and fallback happens at most once per online search.
					if (EnumRespStatus.valueOf(info.code) != EnumRespStatus.RESP_QUERY_CANCELED
							&& EnumRespStatus.valueOf(info.code) != EnumRespStatus.RESP_NO_RESULT) {
						queryOffline();
						break;
					}
				}

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", errorInfo.code = " + info.code
							+ ", errorInfo.info = " + info.info);
				}

				// Failure is reported with the status mapped from the error code and no POI list.
				AlongRoutePoiSearcher.this.event = new PoiListResult(null, null, EnumRespStatus.valueOf(info.code));
				AlongRoutePoiSearcher.this.event.setEvent(EnumRespStatus.valueOf(info.code));
				listener.onEvent(AlongRoutePoiSearcher.this.event);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Wraps each PoiItem in a Poi tagged ALONG_SEARCH_POINT, keeping the engine's order; with no
	 * items it returns an empty list rather than null.
	 */
	private ArrayList<Poi> toPois() {
		final ArrayList<PoiItem> poiItems = fetchPoiItems();

		final ArrayList<Poi> ret = new ArrayList<Poi>();
		if (poiItems != null && poiItems.size() > 0) {
			for (final PoiItem poiItem : poiItems) {
				final Poi poi = new Poi(poiItem);
				poi.addPOITag(POIType.ALONG_SEARCH_POINT);
				ret.add(poi);
			}
		}
		return ret;
	}

	private ArrayList<PoiItem> fetchPoiItems() {
		final ArrayList<PoiItem> ret = new ArrayList<PoiItem>();

		// Must match the engine that raised the callback, which is why isOnline is updated before
		// each query starts.
		final PoiSearchResult searchResult = isOnline ? onlineSearch.getSearchResult() : offlineSearch.getSearchResult();
		int resultCount = searchResult.getCurrentPoiNum();

		// 如果结果大于最大条数，则取最大条数
		if (resultCount > MAX_POI_COUNT) {
			resultCount = MAX_POI_COUNT;
		}

		for (int i = 0; i < resultCount; i++) {
			final PoiItem poiItem = searchResult.getPoiItemByIndex(i);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, poiItem.toString());
			}

			ret.add(poiItem);
		}
		return ret;
	}

	/**
	 * Offline request uses center as the car position, range as the search width, maxDistance as
	 * the enroute distance and maxRadius as the search radius. The URL is overridden only when a
	 * non-empty host is set.
	 */
	private void queryOffline() {
		isOnline = false;

		offlineSearch.addListener(offlineListener);

		offlineRequest.setKeyword(param.getKeyword());
		offlineRequest.setCarPosition(param.getCenter());
		offlineRequest.setEnrouteSearchDistance(param.getMaxDistance());
		offlineRequest.setEnrouteSearchWidth(param.getRange());
		offlineRequest.setRoute(param.getRouteBase());
		offlineRequest.setMaxPoiCount(param.getMaxResultNum());
		offlineRequest.setSearchRadius(param.getMaxRadius());
		
		offlineSearch.setDataPreference(0);
		if (!TextUtils.isEmpty(param.getUrlHost())) {
			offlineSearch.setUrl(param.getUrlHost());
		}
		offlineSearch.query(offlineRequest);
	}

	/**
	 * Online request takes no center: range becomes the diffusion distance and maxDistance is used
	 * for both highway and non-highway distance.
	 */
	private void queryOnline() {
		isOnline = true;

		onlineSearch.addListener(onlineListener);

		onlineRequest.setKeyword(param.getKeyword());
		onlineRequest.setRouteLinksWithRouteBase(param.getRouteBase());
		onlineRequest.setMaxPoiCount(param.getMaxResultNum());
		onlineRequest.setDiffusionDistance(param.getRange());
		onlineRequest.setSearchDistanceOnHighway(param.getMaxDistance());
		onlineRequest.setSearchDistanceOnNonhighway(param.getMaxDistance());

		onlineSearch.setDataPreference(1);
		if (!TextUtils.isEmpty(param.getUrlHost())) {
			onlineSearch.setUrl(param.getUrlHost());
		}
		onlineSearch.query(onlineRequest);
	}

	/**
	 * Cancels both engines whichever one is running; a cancellation reported by an engine reaches
	 * the listener as RESP_QUERY_CANCELED.
	 */
	public void cancelSearch() {
		if (onlineSearch != null) {
			onlineSearch.cancel();
		}

		if (offlineSearch != null) {
			offlineSearch.cancel();
		}
	}

	/**
	 * 搜索请求
	 */
	public void search() {
		// A null or invalid parameter returns without any listener event; only a verbose log
		// records it.
		if (param == null || !param.isParamValid()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->> AlongRoutePoiSearch, the parameter is invalid ");
			}
			return;
		}

		// 如果有网则在线查询，没网则本地查询
		if (NetUtil.isNetLinked(GlobalUtil.getContext())) {
			queryOnline();
		} else {
			queryOffline();
		}
	}

}
