package com.ellaza.android.controller;

import android.graphics.Point;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.manager.NaviConfigEventInfo;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviRouteEventType;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.alongroute.AlongRoutePoiSearcher;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.HitLogRequest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.event.PoiListResult;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.RouteBase;
import com.ellaza.poiquery.PoiSearchResult;
import com.ellaza.poiquery.PoiSuggest;

import java.util.ArrayList;
import java.util.List;

import app.map.model.PoiInfo;

/**
 * Keyword search, suggestions, the search along the route being driven, and the search state
 * shared by the search pages (the last city, the keyword kept for a later along-route search).
 */
public class SearchController {

	/**
	 * One-shot flag: a search text was handed in from outside (AppConstants.pendingText) and
	 * the search page runs it once when it shows, then clears this flag.
	 */
	public static boolean sSuggestEnabled;

	public static final class InstanceHolder {
		public static final SearchController INSTANCE = new SearchController();
	}

	public static final class SearchControllerHolder {
		public static final SearchController INSTANCE = InstanceHolder.INSTANCE;
	}

	public enum SuggestStatus {
		RESULT_OK, RESULT_NULL, RESULT_NET_ERROR
	}

	/** The suggestions found for one keyword. */
	public static class SuggestEvent extends BaseEventInfo<SuggestStatus> {
		private final String keyword;
		private final List<Suggest> suggests;

		SuggestEvent(SuggestStatus status, String keyword, List<Suggest> suggests) {
			setEvent(status);
			this.keyword = keyword;
			this.suggests = suggests;
		}

		public String getKeyword() {
			return keyword;
		}

		public List<Suggest> getSuggests() {
			return suggests;
		}
	}

	/** A highlighted part of a detail text: a colour over [start, end], a size over the block. */
	public static class SpanInfo {
		public int start;
		public int end;
		public int color = -1;
		public int blockStart;
		public int blockEnd;
		public int textSize = -1;
	}

	/** One titled text of a POI's details. */
	public static class InfoItem {
		public String title;
		public CharSequence content;
		public List<SpanInfo> spans;
	}

	public interface PoiDetailCallback {
		/** original is true when poi is the one asked about, with no details added. */
		void onDetail(boolean original, Poi poi);
	}

	public interface DetailCallback {
		void onResult(PoiInfo result, List<InfoItem> list);

		void onError(Exception e);
	}

	private PoiCity lastCity;
	private String laterAlongSearchKeyWord;
	private String alongSearchKeyWord;
	private AlongRoutePoiSearcher alongSearcher;
	private ArrayList<Poi> alongSearchResult = new ArrayList<Poi>();
	private PoiSuggest poiSuggest;

	/** A search kept for later starts once the route is planned again (NaviManager holds this). */
	private final Listener.GenericListener<NaviConfigEventInfo> replannedListener =
			new Listener.GenericListener<NaviConfigEventInfo>() {
				@Override
				public void onEvent(NaviConfigEventInfo info) {
					final String keyword = laterAlongSearchKeyWord;
					if (keyword != null && (info.getEvent() == NaviRouteEventType.COMPLETE
							|| info.getEvent() == NaviRouteEventType.RE_COMPLETE)) {
						// After the navigation has taken the new route.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								startAlongSearch(keyword);
							}
						});
					}
				}
			};

	private SearchController() {
		NaviManager.getInstance().addRouteListener(replannedListener);
	}

	public PoiCity getLastCity() {
		return lastCity;
	}

	/** The city under the map centre; null when the centre lies in no known city. */
	public void setLastCity(PoiCity city) {
		lastCity = city;
	}

	/** A request for the search of bean, run at once; its answer goes to listener. */
	public NormalQueryRequest buildSearchRequest(SearchInfoBean bean, QueryListener listener) {
		NormalQueryRequest request = new NormalQueryRequest(GlobalUtil.getContext());
		if (bean.getNetMode() != null) {
			request.setNetMode(bean.getNetMode());
		}
		request.setKeywords(bean.getKeyWords());
		request.setCity(bean.getCity());
		// The point searched around (the online search's anchor, clonlat): the bean's, else the
		// current position.
		Point searchPoint = bean.getSearchPoint() != null ? bean.getSearchPoint() : refreshLocationPoint();
		if (searchPoint != null) {
			request.setSearchPoint(searchPoint);
			request.setLocationPoint(searchPoint);
		}
		if (bean.getLocation() != null) {
			request.setLocation(bean.getLocation());
		}
		if (bean.getArea() != null) {
			request.setArea(bean.getArea());
		}
		if (bean.getRadius() > 0) {
			request.setRadius(bean.getRadius());
		}
		// A result page holds 10 places unless the bean says otherwise (SearchPoiController).
		request.setPageSize(bean.getPageSize() > 0 ? bean.getPageSize() : 10);
		if (bean.getPageNum() > 0) {
			request.setPageNum(bean.getPageNum());
		}
		if (bean.isUserNearby()) {
			request.userNearby();
		}
		request.setUseLocation(bean.isUseLocation());
		request.setVisitorSrc(bean.getVisitorSrc());
		request.setLonlat(bean.getLonlat());
		request.setExinfo(bean.getExinfo());
		if (bean.getTypeId() != null) {
			request.setTypeId(bean.getTypeId());
		}
		request.setQueryListener(listener);
		request.execute();
		return request;
	}

	/** Searches and opens the result list, or the page that says nothing was found. */
	public NormalQueryRequest search(final SearchInfoBean bean) {
		return buildSearchRequest(bean, new QueryListener() {
			@Override
			public void onResult(final QueryResponse response) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						showResult(response, bean.isNeedReturn());
					}
				});
			}
		});
	}

	/**
	 * For a page that asked for a place (needReturn), the result page opens for a result, so the
	 * place picked there comes back through the search page (AbsSearchPage.onPageResult).
	 */
	private void showResult(QueryResponse response, boolean needReturn) {
		if (!(response instanceof NormalQueryResponse)) {
			return;
		}
		NormalQueryResponse result = (NormalQueryResponse) response;
		// The no-result page lists the service's corrections; a search with none to offer opens
		// the result page, whose note says that nothing was found.
		AbsSearchPage page = result.noResult() && result.getDistrictSwap() == null && result.getCorrections() != null
				? new SearchNoPoiPage() : new SearchResultPage();
		page.getPageData().setResponse(result);
		if (needReturn) {
			PageManager.goForResult(page, AbsSearchPage.REQUEST_POI_FROM_SEARCH_CENTER);
		} else {
			PageManager.go(page);
		}
	}

	/** The current position as a search point, or null before the first fix. */
	public Point refreshLocationPoint() {
		Poi myPoint = LocationController.getInstance().getMyPoint();
		return myPoint == null ? null : myPoint.getPoint();
	}

	/** Suggestions for bean's keyword from the search engine, near bean's location. */
	public void getSuggests(final SearchInfoBean bean, final Listener.GenericListener<SuggestEvent> listener) {
		if (bean == null) {
			// The suggestion list calls with nothing once it has its answer: there is nothing to ask.
			return;
		}
		final String keyword = bean.getKeyWords();
		if (poiSuggest == null) {
			poiSuggest = new PoiSuggest();
		}
		poiSuggest.cancelSearch();
		if (bean.getLocation() != null) {
			poiSuggest.setCenter(bean.getLocation());
		}
		poiSuggest.setListener(new PoiSuggest.Listener() {
			@Override
			public void onPoiSuggest(int errCode, Object resultObject) {
				listener.onEvent(toSuggestEvent(keyword, errCode, resultObject));
			}
		});
		poiSuggest.searchWithKeyword(keyword);
	}

	static SuggestEvent toSuggestEvent(String keyword, int errCode, Object resultObject) {
		if (errCode != 0) {
			return new SuggestEvent(SuggestStatus.RESULT_NET_ERROR, keyword, null);
		}
		ArrayList<Suggest> suggests = new ArrayList<Suggest>();
		if (resultObject instanceof PoiSearchResult) {
			PoiSearchResult result = (PoiSearchResult) resultObject;
			for (int i = 0; i < result.getCurrentPoiNum(); i++) {
				PoiItem item = result.getPoiItemByIndex(i);
				if (item == null) {
					continue;
				}
				Suggest suggest = new Suggest();
				suggest.setName(item.name);
				suggest.setDistrict(item.address);
				suggest.setPoi(true);
				if (item.position != null) {
					suggest.setLocation(item.position.x / 100000.0 + "," + item.position.y / 100000.0);
				}
				suggests.add(suggest);
			}
		}
		return new SuggestEvent(suggests.isEmpty() ? SuggestStatus.RESULT_NULL : SuggestStatus.RESULT_OK,
				keyword, suggests);
	}

	/** Logs the pick of a suggestion; goTo is true when it leads straight to the place. */
	public void hitSuggest(String city, Suggest suggest, String keyword, boolean goTo) {
		sendHitLog(city, keyword, suggest.getName(), 0,
				goTo ? HitLogRequest.SUGGEST_GOTO_PATH : HitLogRequest.SUGGEST_PATH);
	}

	/** Logs the pick of the index-th search result. */
	public void hitPoi(Poi poi, String keyword, int index, boolean goTo) {
		sendHitLog(poi.getCity(), keyword, poi.getNid(), index,
				goTo ? HitLogRequest.SEARCH_GOTO_PATH : HitLogRequest.SEARCH_PATH);
	}

	private void sendHitLog(String city, String keyword, String poiId, int sequence, String path) {
		HitLogRequest request = new HitLogRequest(GlobalUtil.getContext());
		request.setImei("");
		request.setCity(city);
		request.setKeywords(keyword);
		request.setPoiId(poiId);
		request.setPoiSequence(sequence);
		request.setInterfacePath(path);
		// The log's answer carries nothing to show.
		request.setQueryListener(new QueryListener() {
			@Override
			public void onResult(QueryResponse response) {
			}
		});
		request.execute();
	}

	/** The place a district result stands for: its name at its centre ("lon,lat"). */
	public static Poi convertDistrictToPoi(DistrictSwapResult district) {
		Poi poi = new Poi();
		poi.setName(district.getName());
		poi.setCity(district.getName());
		String center = district.getCenterPoint();
		if (!TextUtils.isEmpty(center)) {
			String[] parts = center.split(",");
			if (parts.length == 2) {
				poi.setLon((int) Math.round(Double.parseDouble(parts[0].trim()) * 100000));
				poi.setLat((int) Math.round(Double.parseDouble(parts[1].trim()) * 100000));
			}
		}
		return poi;
	}

	/** Shows the district a search switched to on the map. */
	public void goToMapCity(NormalQueryResponse response) {
		DistrictSwapResult district = response.getDistrictSwap();
		if (district == null) {
			return;
		}
		Poi poi = convertDistrictToPoi(district);
		setLastCity(null);
		MapController.InstanceHolder.INSTANCE.setMapCenter(poi.getPoint());
		PageManager.back();
	}

	/** Details of a POI as the bubble shows them: the titled texts of its information. */
	public void queryDetailInfo(String cpid, String cpnm, PoiInfo poiInfo, DetailCallback callback) {
		if (poiInfo == null) {
			callback.onError(new IllegalArgumentException("no poi " + cpid + "/" + cpnm));
			return;
		}
		callback.onResult(poiInfo, infoItems(poiInfo.getInfo(), poiInfo.getRecommend(), poiInfo.getFacilities(),
				poiInfo.getTime()));
	}

	/** Details of the bubble's Poi: the titled texts it holds, with no PoiInfo beside them. */
	public void queryDetailInfo(String cpid, String cpnm, Poi poi, DetailCallback callback) {
		if (poi == null) {
			callback.onError(new IllegalArgumentException("no poi " + cpid + "/" + cpnm));
			return;
		}
		callback.onResult(null, infoItems(poi.getDiscription(), poi.getRecommend(), poi.getFaci(),
				poi.getOpeningTime()));
	}

	/** The titled texts of a POI's information, those it has. */
	private static ArrayList<InfoItem> infoItems(String info, String recommend, String facilities, String time) {
		ArrayList<InfoItem> items = new ArrayList<InfoItem>();
		addItem(items, "简介", info);
		addItem(items, "推荐", recommend);
		addItem(items, "设施", facilities);
		addItem(items, "营业时间", time);
		return items;
	}

	private static void addItem(List<InfoItem> items, String title, String content) {
		if (!TextUtils.isEmpty(content)) {
			InfoItem item = new InfoItem();
			item.title = title;
			item.content = content;
			items.add(item);
		}
	}

	/** The bubble's POI as it stands: no detail service adds to it here. */
	public void fetchPoiDetail(Poi poi, PoiDetailCallback callback) {
		callback.onDetail(true, poi);
	}

	/** Keeps the keyword of an along-route search that waits for the route to be planned again. */
	public void setLaterAlongSearchKeyWord(String keyword) {
		laterAlongSearchKeyWord = keyword;
	}

	/** Searches keyword along the route being driven; the pages hear of the result by event. */
	public void startAlongSearch(String keyword) {
		stopAlongSearch();
		laterAlongSearchKeyWord = null;
		alongSearchKeyWord = keyword;
		RouteBase route = NaviSessionManager.getInstance().getNaviSession().getRoute();
		Poi myPoint = LocationController.getInstance().getMyPoint();
		if (route == null || myPoint == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> along search without route or position");
			}
			return;
		}
		ParamAlongRoutePoiSearch param = new ParamAlongRoutePoiSearch(myPoint.getPoint(), keyword, route);
		alongSearcher = new AlongRoutePoiSearcher(param, new Listener.GenericListener<PoiListResult>() {
			@Override
			public void onEvent(PoiListResult result) {
				showAlongSearchResult(result.getPois());
			}
		});
		alongSearcher.search();
	}

	void showAlongSearchResult(ArrayList<Poi> pois) {
		alongSearchResult.clear();
		if (pois != null) {
			for (Poi poi : pois) {
				poi.addPOITag(POIType.ALONG_SEARCH_POINT);
				alongSearchResult.add(poi);
			}
		}
		// The navigation map marks them (the trash icon clears them); the AR page reads the list.
		PoiMarkerManager.getExpandedMode().setPois(alongSearchResult);
		PoiMarkerManager.getCompactMode().updatePois(alongSearchResult);
		EventManager.getInstance().sendToCycle(R.id.event_receive_along_search_poi);
	}

	private void stopAlongSearch() {
		if (alongSearcher != null) {
			alongSearcher.cancelSearch();
			alongSearcher = null;
		}
	}

	/** Ends the along-route search and forgets its keywords and results. */
	public void clearAlongSearch() {
		stopAlongSearch();
		alongSearchKeyWord = null;
		laterAlongSearchKeyWord = null;
		alongSearchResult.clear();
	}
}
