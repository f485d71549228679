/*
 * Runs a keyword POI search and pages through its results. The constructor creates the search
 * object and an empty request. start checks the parameters, copies them onto the request,
 * registers the base listener and starts the search. Each callback lands in onResult, which
 * creates the PagedPoiResult once, builds the response for currentPage and forwards it to the
 * listener. next and previous move currentPage and either rebuild the response from results
 * already held or ask the search object to load more pages.
 */
package com.ellaza.android.query.alongroute;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.poisearch.utils.PoiSearchFactory;
import com.ellaza.android.query.event.PagedPoiResult;
import com.ellaza.poiquery.PoiSearchRequest;

/**
 * 关键字检索引擎
 *
 */
public class KeywordSearchEngine extends BaseSearchEngine implements PagedSearch {
	private ParamKeywordPoiSearch param;
	private PagedPoiResult result;
	private Listener.GenericListener<QueryResponseEvent> listener;
	/**
	 * A 1-based page index; onResult builds the response for this page.
	 */
	private int currentPage = 1;

	public KeywordSearchEngine(ParamKeywordPoiSearch param,
			Listener.GenericListener<QueryResponseEvent> listener) {
		poiSearch = PoiSearchFactory.createPoiSearch();
		request = new PoiSearchRequest.Builder().build();
		this.param = param;
		this.listener = listener;
	}

	/**
	 * Called by start before the keyword is set; the nearby flag decides whether a range is sent.
	 */
	private void applyParam() {
		// 设置每页检索的Poi数量
		request.setPageSize(param.getPageSize());
		// ************设置搜索城市
		request.setCity(param.getCity());
		// *************设置中心点
		request.setCenter(param.getCenter());
		// ***************本地搜索   周边检索
		request.forceNearBy(param.isNearby());
		// A range is sent only for nearby searches.
		if (param.isNearby()) {
			// 设置周边检索的范围
			request.setRange(param.getRange());
			// ************手动开启搜索周边检索
			request.forceNearBy(true);
		} else {
			request.forceNearBy(false);
		}
		// 设置数据优先方式
		if(param.getEnumDataPreference() != null) {
			poiSearch.setDataPreference(param.getEnumDataPreference().getPreference());
		}
		// 设置host
		if (!TextUtils.isEmpty(param.getUrlHost())) {
			poiSearch.setUrlHost(param.getUrlHost(), 2);
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			String msg = "-->> KeywordPoiSearch, is beginning and the parameter is " + param.toString();
			Log.d(LogTag.QUERY, msg);
		}
	}

	/**
	 * currentPage is advanced only after the page count is checked, so it is left unchanged
	 * when false is returned.
	 */
	private boolean nextPage() {
        int pageCount = result.getPageCount();
        if (currentPage >= pageCount) {
            return false;
        }
        currentPage++;

        int pageSize = request.getPageSize();
        int currentPoiNum = poiSearch.getSearchResult().getCurrentPoiNum();
        // Ceiling division: 25 POIs with page size 10 give 25/10 = 2, plus 1 for the remainder, so
        // 3 pages.
        int currentPageCount = currentPoiNum / pageSize + (currentPoiNum % pageSize == 0 ? 0 : 1);
        // If the new page lies past the POIs loaded so far, more pages are requested and no
        // response is built in this branch.
        if (currentPage > currentPageCount) {
            // Example: currentPage 4 with 3 pages loaded gives loadCount 2; each pass loads a page
            // only while hasNextPage reports more.
            int loadCount = currentPage + 1 - currentPageCount;
            for (int i = 0; i < loadCount; i++) {
                if (poiSearch.hasNextPage()) {
                    poiSearch.loadNextPage();
                }
            }
        } else {
            // The page is already loaded, so its response is rebuilt from held results and
            // delivered with RESP_NONE.
            result.buildResponse(currentPage);
            onResult(EnumRespStatus.RESP_NONE);
        }
        return true;
    }

	/**
	 * Returns false on page 1 and leaves it unchanged; otherwise steps back and redelivers from
	 * held results.
	 */
	private boolean previousPage() {
        if (currentPage <= 1) {
			return false;
		}
		--currentPage;
        result.buildResponse(currentPage);
        onResult(EnumRespStatus.RESP_NONE);
		return true;
	}

	@Override
	public void start() {
        // Clears a cancel left over from an earlier run, so this run's callbacks aren't reported
        // as canceled.
        canceled = false;
		// Missing or invalid parameters return quietly, without notifying the listener.
		if (param == null || !param.isParamValid()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->> KeywordPoiSearch, the parameter is invalid ");
			}
			return;
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			String msg = "-->> KeywordPoiSearch, is beginning and the parameter is " + param.toString();
			Log.d(LogTag.QUERY, msg);
		}
		applyParam();

		// A new listener is added on every call to start.
		SearchListener poiSearchListener = new SearchListener();
		poiSearch.addListener(poiSearchListener);
		request.setKeyword(param.getKeyword());
		poiSearch.startSearch(request);
	}

	@Override
	public void next() {
		// next and previous do nothing until the first callback has created result.
		if (result != null) {
			nextPage();
		}
	}

	@Override
	public void previous() {
		if (result != null) {
			previousPage();
		}
	}

	@Override
	public void cancel() {

	}

	@Override
	public void release() {
		// Unlike release2, this keeps poiSearch, so start can be called again on this engine.
		if (poiSearch != null) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				String info = " -->> , "
						+ "this = " + this + ", "
						+ "poiSearch = " + poiSearch + ", "
						+ "PoiSearch.clearResult ";
				Log.i(LogTag.ENGINE_RELEASE, info);
			}
			// 此处只清除结果，不置空poiSearch
			poiSearch.clearResult();
		}
	}

	@Override
	protected void onResult(EnumRespStatus stateType) {
		// 初始化PagedPoiResult对象
		if (result == null) {
            result = new PagedPoiResult(poiSearch, stateType);
        }
		
		if (listener != null) {
			// The event must be set before buildResponse, because the builder returns its failure
			// response unless the event is RESP_NONE.
			result.setEvent(stateType);
			NormalQueryResponse normalQueryResponse = result.buildResponse(currentPage);
			// A RESP_NONE status whose built response carries status code 1 is reported as no
			// result.
			if (stateType == EnumRespStatus.RESP_NONE
					&& normalQueryResponse.getStatusCode() == 1) {
				stateType = EnumRespStatus.RESP_NO_RESULT;
			}
			QueryResponseEvent event = new QueryResponseEvent(normalQueryResponse, stateType);
			listener.onEvent(event);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	@Override
	public ParamKeywordPoiSearch getParam() {
		return param;
	}
	
	@Override
	public PagedPoiResult getResult() {
		return result;
	}

	/**
	 * Passes the selection to the search object unchanged.
	 */
	public void select(int index, int page) {
		poiSearch.select(index, page);
	}

	public void setListener(Listener.GenericListener<QueryResponseEvent> listener) {
		this.listener = listener;
	}
}
