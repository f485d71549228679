/*
 * Shared base for POI search engines: subclasses supply start, the parameters, the result and
 * onResult, while this class holds the request, the search object and a cancel flag. The nested
 * listener is registered with the search object, turns its numeric events into a response status
 * and passes that status to onResult. Once the canceled flag is set, every later callback is
 * reported as a cancellation, whatever event arrives.
 */
package com.ellaza.android.query.alongroute;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.poisearch.input.AbsParam;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.event.AbstractPoiResult;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchRequest;

public abstract class BaseSearchEngine {
	protected PoiSearchRequest request;
	protected PoiSearch poiSearch;
	/**
	 * Read by SearchListener; subclasses reset it when a new search starts, as
	 * KeywordSearchEngine.start does.
	 */
	protected boolean canceled = false;
	
	public abstract void start();
	
	/**
	 * The flag is set first, so any callback arriving during or after the underlying cancel is
	 * already reported as canceled.
	 */
	public void cancelSearch() {
	    canceled = true;
		poiSearch.cancelSearch();
	}
	
	public abstract AbsParam getParam();
	
	/**
	 * Clears the search object's results and drops the reference, so a second call does nothing.
	 */
	public void release2() {
		if (poiSearch != null) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				String info = " -->> , "
						+ "this = " + this + ", "
						+ "poiSearch = " + poiSearch + ", "
						+ "PoiSearch.clearResult ";
				Log.i(LogTag.ENGINE_RELEASE, info);
			}
			poiSearch.clearResult();
			poiSearch = null;
		}
	}
	
	public abstract AbstractPoiResult getResult();
	
	protected abstract void onResult(EnumRespStatus stateType);

	class SearchListener implements PoiSearch.Listener {

		@Override
		public void onPoiSearch(int event, Object info) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String msg = "-->> engine's event callback " + event;
				Log.d(LogTag.QUERY, msg);
			}
			// 如果已经取消，统一置为取消状态码
            if (canceled) {
                // Rewriting the event to 2 sends it into the cancel branch below.
                event = 2;
            }
			EnumRespStatus stateType;
			switch (event) {

			// 搜索结束
			case 4:
				if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
					String msg = " -->> PoiSearch搜索结束时状态, "
							+ "this = " + this + ", "
							+ "event = " + event;
					Log.i(LogTag.QUERY, msg);
				}
				// For the end event the info object is cast to PoiSearchErrorInfo, and its code
				// selects the status.
				stateType = EnumRespStatus.valueOf(((PoiSearchErrorInfo) info).code);
				break;
			case 5:
				stateType = EnumRespStatus.valueOf(0);
				break;
			// 取消状态
			case 2:
				stateType = EnumRespStatus.RESP_QUERY_CANCELED;
				break;
			// Any other event returns without calling onResult.
			default:
				return;
			}
			onResult(stateType);
		}
	}
}
