/*
 * Page data for the search pages, kept in the page's bundle under private keys, holding the search
 * helper built from a query response, the result list mode, a returned Poi, a need-return flag and
 * a SpecifyPoiPurpose. Most getters fall back to the previous page when their own key is absent.
 * They first resolve the previous page's data through getPreviousPageData, which accepts only a
 * SearchPageData. The setters for the response, the returned Poi and the purpose call change()
 * after storing.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.SearchHelper;

public class SearchPageData extends PageData {
	
	public static final int RESULT_CODE = 100;

	/**
	 * The bundle keys are private, so values are read and written only through the getters and
	 * setters below.
	 */
	private static final String SEARCH_RESULT_LIST_MODE_KEY = "search_result_list_mode";// 搜索结果菜单模式，结果列表或结果地图
	private static final String SEARCH_HELPER_KEY = "search_helper";
	private static final String SEARCH_POI_RETURN_KEY = "search_poi_return";//搜索结果回传的Poi
	private static final String SPECIFY_POI_PURPOSE_KEY = "specifyPoiPurpose";// 搜索结果页功能分类
	private static final String SEARCH_NEED_RETURN_KEY = "search_need_return";// 是否需要回传，即启动该页面的页面是否要接收返回数据

	public SearchPageData() {

	}

	/**
	 * 获取上一个页面的搜索数据，上一个页面不存在或数据类型不匹配时返回null
	 */
	public SearchPageData getPreviousPageData() {
		// Looks back exactly one page, and the getters repeat this step on each previous page to
		// walk further.
		BasePage prev = getPage().getPrev();
		if (prev == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 没有获取到页面");
			}
			return null;
		}
		PageData prevData = prev.getPageData();
		// A previous page whose data is another PageData type ends the chain, so the fallbacks
		// stop there.
		if (prevData instanceof SearchPageData) {
			SearchPageData data = (SearchPageData) prevData;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 获取页面数据成功");
			}
			return data;
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 获取页面失败：类型不匹配(pageClass = " + prev.getClass().getName()
						+ ",pageDataClass = " + prevData.getClass().getName() + ")");
			}
			return null;
		}
	}
	
	public NormalQueryResponse getCurrentResponse() {
		SearchHelper helper = getSearchHelper();
		if (helper == null) {
			return null;
		}
		// Returns null when no helper is found on this page or on any earlier page.
		return helper.getCurrentResponse();
	}

	/**
	 * <b>DESCRIPTION:</b>获取搜索结果列表形式，是列表形式还是地图形式<br>
	 * 
	 * @return the resultListMode
	 */
	public MenuMode getResultListMode() {
		// If unset here, the value comes from the previous page, recursively. For example, if page
		// C and page B store no mode and page A stores one, A's mode is returned. With no earlier
		// SearchPageData at all, the result is MenuMode.NORMAL.
		MenuMode mode = (MenuMode) getBundle().getSerializable(SEARCH_RESULT_LIST_MODE_KEY);
		if (mode == null) {
			SearchPageData previous = getPreviousPageData();
			if (previous == null) {
				return MenuMode.NORMAL;
			} else {
				return previous.getResultListMode();
			}
		}
		return mode;
	}
	
	/**
	 * <b>DESCRIPTION:</b>返回需要回传的poi<br>
	 * 
	 * @return the poiReturn
	 */
	public Poi getPoiReturn() {
		return (Poi) getBundle().getSerializable(SEARCH_POI_RETURN_KEY);
	}
	
	/**
	 * <b>DESCRIPTION:</b>获取SearchHelper<br>
	 * 
	 * @return the searchHelper
	 */
	public SearchHelper getSearchHelper() {
		SearchHelper helper = (SearchHelper) getBundle().getSerializable(SEARCH_HELPER_KEY);
		if (helper == null) {
			SearchPageData previous = getPreviousPageData();
			// The walk ends at the first page that has a helper, or at the first page that is
			// missing or not a SearchPageData.
			SearchHelper previousHelper = previous == null ? null : previous.getSearchHelper();
			if (previousHelper == null) {
				return null;
			} else {
				// A borrowed helper is wrapped in a new SearchHelper and not stored, so each call
				// on a page without its own helper returns a fresh copy.
				return new SearchHelper(previousHelper);
			}
		}
		return helper;
	}

	/**
	 * <b>DESCRIPTION:</b>获取SpecifyPoiPurpose<br>
	 * 
	 * @return the specifyPoiPurpose
	 */
	public SpecifyPoiPurpose getSpecifyPoiPurpose() {
		SpecifyPoiPurpose specifyPoiPurpose = (SpecifyPoiPurpose) getBundle().getSerializable(SPECIFY_POI_PURPOSE_KEY);
		if (specifyPoiPurpose == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 获取本类specifyPoiPurpose为空");
			}
			SearchPageData previous = getPreviousPageData();
			if (previous == null) {
				return null;
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					// When verbose logging is on, the previous chain is walked twice, once for
					// this log line and once for the returned value.
					Log.d(LogTag.QUERY, " -->> 返回上一个SpecifyPoiPurpose = " + previous.getSpecifyPoiPurpose());
				}
				return previous.getSpecifyPoiPurpose();
			}
		}
		return specifyPoiPurpose;
	}
	
	/**
	 * <b>DESCRIPTION:</b>是否需要回传<br>
	 * 
	 * @return the needReturn
	 */
	public boolean isNeedReturn() {
		// A missing key reads as null and triggers the fallback. Storing null through
		// setNeedReturn therefore also defers to the previous page.
		Boolean bool = (Boolean) getBundle().getSerializable(SEARCH_NEED_RETURN_KEY);
		if (bool == null) {
			SearchPageData previous = getPreviousPageData();
			if (previous == null) {
				return false;
			} else {
				return previous.isNeedReturn();
			}
		}
		// Auto-unboxing is safe here because the null case has already returned.
		return bool;
	}

	/**
	 * <b>DESCRIPTION:</b>在页面数据中存储SearchHelper<br>
	 * 
	 * @param center
	 */
	private void setSearchHelper(SearchHelper center) {
		getBundle().putSerializable(SEARCH_HELPER_KEY, center);
	}

	/**
	 * <b>DESCRIPTION:</b>存入每次搜索得到的{@link NormalQueryResponse}<br>
	 * 
	 * @param nqr
	 */
	public void setResponse(NormalQueryResponse nqr) {
		// Each response replaces the stored helper with a new SearchHelper, and change() is then
		// called.
		setSearchHelper(new SearchHelper(nqr));
		change();
	}

	/**
	 * <b>DESCRIPTION:</b>存入搜索得到的列表形式<br>
	 * 
	 * @param resultListMode
	 */
	public void setResultListMode(MenuMode resultListMode) {
		getBundle().putSerializable(SEARCH_RESULT_LIST_MODE_KEY, resultListMode);
	}
	
	/**
	 * <b>DESCRIPTION:</b>存入需要回传的poi<br>
	 * 
	 * @param poiReturn
	 */
	public void setPoiReturn(Poi poiReturn) {
		getBundle().putSerializable(SEARCH_POI_RETURN_KEY, poiReturn);
		change();
	}
	
	/**
	 * <b>DESCRIPTION:</b>存入是否需要回传<br>
	 * 
	 * @param needReturn
	 */
	public void setNeedReturn(Boolean needReturn) {
		// The value is stored with no change() call. A null argument makes isNeedReturn fall back
		// to the previous page, or to false.
		getBundle().putSerializable(SEARCH_NEED_RETURN_KEY, needReturn);
	}

	/**
	 * <b>DESCRIPTION:</b>存入功能分类SpecifyPoiPurpose<br>
	 * 
	 * @param specifyPoiPurpose
	 */
	public void setSpecifyPoiPurpose(SpecifyPoiPurpose specifyPoiPurpose) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			// String.valueOf turns a null into the text null, so logging a null purpose cannot
			// throw.
			String thisText = String.valueOf(this);
			String purposeText = String.valueOf(specifyPoiPurpose);
			Log.d(LogTag.QUERY, " -->> , this = " + thisText + ", specifyPoiPurpose = " + purposeText);
		}
		getBundle().putSerializable(SPECIFY_POI_PURPOSE_KEY, specifyPoiPurpose);
		change();
	}
}
