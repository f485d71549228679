/*
 * Route-planning search page whose RoutePlanData carries a route mode, an auto-navi value, a start
 * point, via points and a current index. Page-setting lookups go through a reader from
 * RoutePlanPageAspect, created on first use. When the page opened with request code 2 returns
 * RESULT_OK, onPageResult copies the result's SearchPageData purpose and returned POI into this
 * page's own data.
 */
package com.ellaza.android.page.route;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.route.RoutePlanViewer;

import java.lang.annotation.Annotation;

/**
 * 功能：路线规划页面
 */

@PageSetting(//
		value = RoutePlanViewer.class,//
		flag = BasePage.FLAG_SINGLE_TASK	//
)
public class RoutePlanPage extends AbsSearchPage implements AnnotationReader {
	/** 回家item */
	public static final int QUICK_ITEM_GO_HOME = 1;
	/** 回公司item */
	public static final int QUICK_ITEM_GO_INC = 2;
	public static final int QUICK_ITEM_GO_ECAR = 3;

	/**
	 * Created lazily by getAnnotation and reused after that.
	 */
	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationReader == null) {
			annotationReader = RoutePlanPageAspect.getInstance().createMixin(this);
		}
		return annotationReader.getAnnotation(cls);
	}

	/**
	 * The route mode and auto-navi value live in the bundle and call change() when set; the start
	 * point, via points and index are plain fields whose setters send no change notice.
	 */
	public static class RoutePlanData extends SearchPageData {
		private static final String AUTO_START_ROUTE_KEY = "auto_start_route";
		private static final String AUTO_NAVI_KEY = "auto_navi";
		/** 路线规划模式的key */
		private static final String ROUTE_MODE_KEY = "route_mode";
		private Poi startPoi;
		private Poi[] viaPois;
		private int currentIndex = 0;

		public RoutePlanData() {
			// Every new object holds an explicit route mode of -1, and construction already calls
			// change() once.
			setRouteMode(-1);
		}

		public int getAutoNavi() {
			// Returns 0 when auto-navi was never set.
			return getBundle().getInt(AUTO_NAVI_KEY, 0);
		}

		public Poi getStartPoi() {
			return startPoi;
		}

		/**
		 * 获取路线规划模式。
		 * @return 路线规划模式。
		 */
		public int getRouteMode() {
			// getInt without a default gives 0 for a missing key, but the constructor writes -1
			// first, so a fresh object reads -1.
			return getBundle().getInt(ROUTE_MODE_KEY);
		}
		
		

		/**
		 * 获取途经点.
		 * 
		 * @return 途经点.
		 */
		public Poi[] getViaPois() {
			// Returns the stored array itself, so changes made by a caller show up here.
			return viaPois;
		}

		/**
		 * 获取当前点的index
		 * @return
		 */
		public int getCurrentIndex() {
			return currentIndex;
		}

		public void setAutoNavi(int autoNavi) {
			getBundle().putInt(AUTO_NAVI_KEY, autoNavi);
			change();
		}

		public void setStartPoi(Poi startPoi) {
			this.startPoi = startPoi;
		}

		/**
		 * 设置路线规划模式。
		 * @param routeMode 路线规划模式。
		 */
		public void setRouteMode(int routeMode) {
			getBundle().putInt(ROUTE_MODE_KEY, routeMode);
			change();
		}

		/**
		 * 设置途经点
		 * 
		 * @param viaPois
		 *            多个途经点
		 */
		public void setViaPois(Poi... viaPois) {
			// Keeps the varargs array as passed; a call with no arguments stores an empty array,
			// not null.
			this.viaPois = viaPois;
		}

		/**
		 * 设置当前点的index
		 * @param currentIndex
		 */
		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}
	}

	/**
	 * 获取页面命令行参数.<br>
	 * 
	 * @return 页面命令行参数.
	 */
	@Override
	public RoutePlanData getPageData() {
		// The cast fails with ClassCastException if the page was started with any other PageData
		// type.
		return (RoutePlanData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData pageData) {

		// Building the message is skipped unless verbose logging is on for the query tag.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", requestCode = " + requestCode
					+ ", resultCode = " + resultCode + ", pageData = " + pageData);
		}

		// Other request codes and non-OK results leave the page data unchanged.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
					// This log line casts pageData to SearchPageData before the real cast below,
					// so a wrong type fails here first when logging is on.
					Log.d(LogTag.ENGINE_ROUTE, " -->> " + "类型："
							+ ((SearchPageData)pageData).getSpecifyPoiPurpose());
				}
				SearchPageData searchPageData = (SearchPageData) pageData;
				// Purpose is copied before the POI, so both values end up in this page's data.
				getPageData().setSpecifyPoiPurpose(searchPageData.getSpecifyPoiPurpose());
				getPageData().setPoiReturn(searchPageData.getPoiReturn());
			}
		}
	}

}
