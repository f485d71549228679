/*
 * Keeps the current POI search results and maps them onto a map search layer, the map camera and
 * the annotation bubble. Result lists come in through setPois, which rebuilds a handle-to-POI map
 * and refills the layer. A POI from outside the current page can be appended as an out-of-range
 * focus and removed again. Clicks from the list, the layer or the bubble either pick a focus index
 * and center or show detail, or send the POI back to the page that asked for it. Map fitting is
 * deferred through a view-alignment listener and a camera animation that share poiBounds.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.viewer.MapViewer.MapRectProvider;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.mapdal.PoiItem;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TraceAnnotation
public class SearchPoiController {

	public static enum METHOD {
		FIT, MOVE, NONE
	}

	public static enum Type {
		NONE, FOCUS, DETAIL
	}

	/**
	 * fitWorldCenter compares these codes by value, so OP_MOVE_TO_POI matches wherever
	 * OP_ZOOM_TO_FIT is tested (both 4), and OP_ROUTE_PLAN equals OP_NORMAL_CLICK (both 6).
	 */
	public static final int OP_ADJUST_MAP = 1;
	public static final int OP_FIT_MAP = 2;
	public static final int OP_MOVE_MAP = 3;
	public static final int OP_ZOOM_TO_FIT = 4;
	public static final int OP_MOVE_TO_POI = 4;
	public static final int OP_SHOW_DETAIL = 5;
	public static final int OP_ROUTE_PLAN = 6;
	public static final int OP_NORMAL_CLICK = 6;

	/**
	 * The instance is built when the holder class is first loaded, and both fields refer to that
	 * same object.
	 */
	public static class InstanceHolder {
		public static SearchPoiController instance = new SearchPoiController();
		public static final SearchPoiController INSTANCE = instance;
	}
	
	public static SearchPoiController getInstance() {
		return SearchPoiController.InstanceHolder.instance;
	}
	
	private Rect getDisplayRect() {
		return MapRectProvider.InstanceHolder.viewportInstance.getRect();
	}

	private static final int PAGE_SIZE = 10;

	/**
	 * The out-of-range POI appended to pois while it has focus; null when the focus is an in-page
	 * result at focusIndex.
	 */
	private Poi focusPoi;
	private ArrayList<Poi> pois;
	private ArrayList<PoiItem> poiItems;
	private int searchLayerHandle;

	/**
	 * Filled from each POI's PoiItem handle so layer clicks and getPoi can find the Poi; POIs
	 * without a PoiItem are not in it.
	 */
	private Map<Long, Poi> poiByHandle;

	private int pageNumber;
	private int focusIndex;
	private int focusPoiIndex;// 超出搜索结果的poi的index

	private String keyword, poiStyle;
	private Poi currentPoi;
	private AnnotationPanelController annotationPanel;
	
	private SearchPoiController() {
		pois = new ArrayList<Poi>();
		poiItems = new ArrayList<PoiItem>();
		poiByHandle = new HashMap<Long, Poi>();
		pageNumber = 1;
		focusIndex = 0;
		focusPoiIndex = -1;
		mapController = MapCameraController.getInstance();
		annotationPanel = AnnotationPanelController.InstanceHolder.instance;
		// The search layer is created once with the single controller instance; clicks on items
		// whose handle is not in poiByHandle are ignored.
		searchLayerHandle = PoiOverlayManager.getInstance().createSearchLayer(new PoiSearchResultLayer.PoiClickedListener() {
			@Override
			public void onPoiClicked(PoiItem poiItem) {
				Poi poi = poiByHandle.get(poiItem.getHandle());
				if (poi != null) {
					showDetail(poi);
				}
			}
		});
	}

	/**
	 * Holds only the most recently registered shifter listener, so older ones do nothing; goClear
	 * sets it to null to cancel a pending fit.
	 */
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> viewAlignmentListener;
	public int getSearchLayerHandle() {
		return searchLayerHandle;
	}
	
	/**
	 * 视窗中心镇定监听器
	 */
	private class ShifterEventListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		
		private boolean orientation;

		public ShifterEventListener(boolean orientation) {
			this.orientation = orientation;
		}
		
		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo event) {
			// The identity check makes a listener fire fit at most once, and only while it is
			// still the current one.
			if (viewAlignmentListener != null && viewAlignmentListener == this) {
				fit(orientation);
				viewAlignmentListener = null;
			}
		}
		
	}

	/**
	 * Bounding box of all result points, built lazily by adjustMap4Area and kept until clearAll.
	 */
	Rect poiBounds;
	
	MapCameraController mapController;

	@TraceAnnotation
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return this.keyword;
	}

	@TraceAnnotation
	public void setPoiStyle(String poiStyle) {
		this.poiStyle = poiStyle;
	}

	@TraceAnnotation
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * 根据类型调整地图、设置焦点或显示卡片
	 * @param index
	 * 				0base
	 */
	@TraceAnnotation
	public void fitWorldCenter(int index, int type, int operation) {
		// Index -1 is accepted only for OP_ADJUST_MAP, which needs no particular POI. With no
		// results nothing happens. For example, type OP_MOVE_MAP with index 2 focuses the third
		// result and opens its bubble.
		if(index == -1 && type != OP_ADJUST_MAP){
			return;
		} else {
			if(pois != null && pois.size() > 0){
				switch (type) {
				case OP_ADJUST_MAP:
					if (operation != OP_MOVE_TO_POI) {
						adjustMap4Area(false);
					}
					break;
				case OP_FIT_MAP:
					if (checkPoiConflict()) {
						setFocusIndex(index);
						showMark(getFocusPoi());
					}
					break;
				case OP_MOVE_MAP:
					setFocusIndex(index);
					showDetail(getFocusPoi());
					break;
				case OP_ZOOM_TO_FIT:
					if (operation != OP_MOVE_TO_POI) {
						adjustMap4Area(true);
					}
					break;
				}
				if (operation == OP_MOVE_TO_POI) {
					fit(false);
				}
				// With one result or a route-plan operation, the zoom is clamped to 12..14: 16
				// becomes 14, 10 becomes 12, 13 stays.
				if (pois.size() == 1 || operation == OP_ROUTE_PLAN) {
					float zoom = mapController.getZoomLevel();
					if (zoom > MAX_ZOOM_LEVEL) {
						mapController.setZoomLevel(MAX_ZOOM_LEVEL);
					} else if (zoom < MIN_ZOOM_LEVEL) {
						mapController.setZoomLevel(MIN_ZOOM_LEVEL);
					}
				}
			}
		}
	}
	
	private static final int MAX_ZOOM_LEVEL = 14;
	private static final int MIN_ZOOM_LEVEL = 12;
	
	/**
	 * True when no bubble is showing, or when Poi.uniquenessConflict reports a conflict between
	 * the bubble's POI and the focus POI; only then does OP_FIT_MAP recenter.
	 */
	private boolean checkPoiConflict() {
		if (annotationPanel.isBubbleShowing()) {
			if (Poi.uniquenessConflict(annotationPanel.getCurrentPoi(), getFocusPoi())) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 设置SearchPoiController当前选中索引
	 */
	@TraceAnnotation
	public void setFocusIndex(int focusIndex) {
		if (pois == null || pois.size() <= 0) {
			return;
		}
		// The index is page-relative, so values of 10 or more are ignored.
		if(focusIndex >= PAGE_SIZE){
			return;
		}
		// The event is also sent when the index is unchanged but an out-of-range POI is about to
		// lose focus.
		if(this.focusIndex != focusIndex || this.focusPoiIndex != -1){
			sendFocusChangeEvent();
		}
		this.focusIndex = focusIndex;
		setFocusPoi(pois.get(focusIndex));
		// removeOutPoi reads focusPoi, so focusPoi must be cleared only after this call.
		removeOutPoi();
		this.focusPoi = null;
		focusPoiIndex = -1;
	}

	@TraceAnnotation
	private void sendFocusChangeEvent() {
		EventManager.getInstance().sendToCycle(R.id.event_search_poi_focus_change);
	}

	/**
	 * 设置超出搜索结果的Poi：索引变化时加入该点并移动地图，否则显示卡片
	 * @param outOfRangePoiIndex
	 * @param outOfRangePoi
	 * @param type
	 */
	@TraceAnnotation
	public void setOutOfRangePoi(int outOfRangePoiIndex, Poi outOfRangePoi, int type) {
		// The first call with a new index swaps in this POI, announces the change and centers on
		// it. A repeat call with the same index opens its bubble instead.
		if (outOfRangePoiIndex != -1 && outOfRangePoi != null) {
			lastClickType = type;
			boolean changed = false;
			if (focusPoiIndex != outOfRangePoiIndex) {
				changed = true;
			}
			if (changed) {
				removeOutPoi();
				focusPoiIndex = outOfRangePoiIndex;
				focusPoi = outOfRangePoi;
				addOutOfRangePoi();
				sendFocusChangeEvent();
				showMark(outOfRangePoi);
			} else {
				showDetail(outOfRangePoi);
			}
			// For OP_MOVE_MAP a new POI gets its bubble at once, right after centering.
			if (type == OP_MOVE_MAP) {
				if (changed) {
					showDetail(outOfRangePoi);
				}
			}
		}
	}

	/**
	 * 设置Poi信息给Controller
	 * 
	 * @param pois
	 */
	@TraceAnnotation
	public void setPois(ArrayList<Poi> pois) {
		// The given list is copied, so later changes to it do not reach this controller.
		this.pois.clear();
		this.pois.addAll(pois);
		this.poiItems.clear();
		this.poiByHandle.clear();
		// An empty list returns before initOverlay, so the layer keeps whatever items it already
		// shows.
		if (pois.size() <= 0) {
			return ;
		}
		
		for (Poi poi : pois) {
			PoiItem poiItem = poi.getPoiItem();
			if (poiItem != null) {
				this.poiItems.add(poiItem);
				this.poiByHandle.put(poiItem.getHandle(), poi);
			}
		}
		initOverlay();
	}

	/**
	 * 返回当前焦点Poi，没有搜索结果时返回null
	 * @return Poi
	 */
	public Poi getFocusPoi() {
		// The out-of-range POI takes priority over the indexed result.
		if (pois != null && pois.size() > 0) {
			if(focusPoi != null){
				return focusPoi;
			}else{
				return pois.get(focusIndex);
			}
		}
		return null;
	}

	/**
	 * 取消当前点在搜索图层上的选中状态
	 */
	@TraceAnnotation
	private void removeOutOfRangePoi() {
		// Records the POI being unselected in currentPoi; the layer is only touched when that POI
		// has a PoiItem.
		if (focusPoi != null) {
			currentPoi = focusPoi;
		} else {
			currentPoi = getFocusPoi();
		}
		if (currentPoi == null) {
			return;
		}
		if (currentPoi.getPoiItem() != null) {
			PoiOverlayManager.getInstance().unselectPoi(searchLayerHandle);
		}
	}

	/**
	 * 重置
	 */
	@TraceAnnotation
	public void reset() {
		initOverlay();
	}
	
	/**
	 * 规划到该Poi的路线并记录搜索建议
	 */
	@TraceAnnotation
	public void normalClick(Poi poi) {
		// Starts a route to the POI and records it as a search suggestion.
		RouteManager.getInstance().routeToEndPoi(poi);
		SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), poi);
	}

	/**
	 * 返回当前点的索引
	 * 
	 * @return 0 base
	 */
	public int getFocusIndex() {
		return focusIndex;
	}

	/**
	 * 释放选中当前点
	 */
	@TraceAnnotation
	public void cancelFocus() {
		// Has no effect unless an out-of-range POI is focused.
		if (focusPoi != null) {
			removeOutOfRangePoi();
			this.focusPoi = null;
			focusPoiIndex = -1;
		}
	}

	@TraceAnnotation
	public void removeOutPoi() {
		// Removes the out-of-range focusPoi, when there is one, from the list, the handle map and
		// the layer.
		if (focusPoi == null) {
			return;
		}
		PoiItem poiItem = focusPoi.getPoiItem();
		// The out-of-range POI was appended by addOutOfRangePoi, so this removes exactly that
		// entry from pois.
		pois.remove(focusPoi);
		if(poiItem != null){
			poiByHandle.remove(poiItem.getHandle());
			PoiOverlayManager.getInstance().removePoiItem(searchLayerHandle, poiItem);
		}
	}

	// 上次点击类型
	private int lastClickType;

	/**
	 * 点击Poi：指定用途时带回选中点，否则设置焦点或调整地图
	 * 
	 * @param index 
	 * @param poi
	 * @param isChild
	 */
	@TraceAnnotation
	public void poiClick(int index, Poi poi, boolean isChild) {
	// plan route
		SpecifyPoiPurpose specifyPurpose = getSpecifyPurpose();
		// When the result page was opened to pick a point, the click returns the POI instead of
		// moving the map.
		if (specifyPurpose != null) {
			routePlanClick(poi, specifyPurpose);
			return;
		}
		
		boolean orientation = BackStackManager.getInstance().isCurrentNotPortrait();
		// Absolute list positions become page-relative, e.g. 23 becomes 3.
		index = index % PAGE_SIZE;
		if (isChild) {
			setFocusIndex(index);
			setOutOfRangePoi(index, poi, OP_MOVE_MAP);
		} else {
			int op = OP_MOVE_MAP;
			// In non-portrait layout, clicking a different result only recenters; otherwise the
			// bubble is shown.
			if (orientation && index != focusIndex) {
				op = OP_FIT_MAP;
			}
			fitWorldCenter(index, op, OP_ROUTE_PLAN);
		}
	}
	
	/**
	 * 返回上一页面并带回选中的Poi
	 */
	@TraceAnnotation
	private void routePlanClick(Poi poi, SpecifyPoiPurpose purpose) {
		// The current page's data must be a SearchPageData, or the casts fail.
		BasePage searchPage = BackStackManager.getInstance().getCurrent();
		PageData data = searchPage.getPageData();
		((SearchPageData) data).setPoiReturn(poi);
		((SearchPageData) data).setSpecifyPoiPurpose(purpose);
		BackStackManager.getInstance().getCurrent().setResult(Activity.RESULT_OK, data);
		PageManager.back();
		// After back() the current page is the previous one, and the analytics label is chosen
		// from it.
		if (BackStackManager.getInstance().getCurrent() instanceof SearchResultPage) {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_" + purpose.getSearchResultButtonName());
		} else {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索结果地图页_" + purpose.getSearchResultButtonName());
		}
	}
	
	/**
	 * Null unless the current page is a SearchResultPage whose data carries a purpose.
	 */
	private SpecifyPoiPurpose getSpecifyPurpose() {
		BasePage basePage = BackStackManager.getInstance().getCurrent();
		if (!(basePage instanceof SearchResultPage)) {
			return null;
		}
		SearchPageData data = (SearchPageData) basePage.getPageData();
		return data.getSpecifyPoiPurpose();
	}

	/**
	 * 将指定Poi在气泡中显示
	 */
	@TraceAnnotation
	private void showDetail(Poi poi) {
		SpecifyPoiPurpose purpose = getSpecifyPurpose();
		if (purpose == null) {
			// Without a purpose, state 2 is used for a POI with an empty simple name and 1
			// otherwise; with a purpose it is always 1.
			poi.setPanelState(StringUtil.isEmpty(poi.getSimpleName()) ? 2 : 1);
		} else {
			poi.setPanelState(1);
		}
		poi.setSearchKeyword(getKeyword());
		// Child POIs get mark type 0 and others 4.
		annotationPanel.setPoiMarkType(poi.isChildPoi() ? 0 : 4);
		// 其余搜索结果点重新显示在图层上，当前点除外
		ArrayList<PoiItem> pois2 = new ArrayList<PoiItem>();
		for (Poi p : pois) {
			pois2.add(p.getPoiItem());
		}
		// The shown POI is left out so it appears only in the bubble; the bubble receives a clone,
		// not the list object.
		pois2.remove(poi.getPoiItem());
		PoiOverlayManager.getInstance().setSearchPoiItems(searchLayerHandle, pois2);
		annotationPanel.setPoiObject(Poi.clonePOI(poi));
	}

	/**
	 * 气泡中点击所处理事件
	 */
	@TraceAnnotation
	public void terminalClick() {
		SpecifyPoiPurpose specifyPurpose = getSpecifyPurpose();
		// The NAVI purpose falls through to routing, as when no purpose is set.
		if (specifyPurpose != null && specifyPurpose != SpecifyPoiPurpose.NAVI) {
			routePlanClick(getFocusPoi(), specifyPurpose);
		} else {
			normalClick(getFocusPoi());
		}
	}

	@TraceAnnotation
	private void adjustMap4Area(boolean isOrientation) {
		// No fit is queued while a bubble is open.
		if (annotationPanel.isBubbleShowing()) {
			return;
		}
		
		if(poiBounds == null){
			// Starts as the first point and grows by union, e.g. (3,4) then (7,1) gives left 3,
			// top 1, right 7, bottom 4.
			for (Poi poi : pois) {
				Point point = poi.getPoint();
				if(poiBounds == null){
					poiBounds = new Rect(point.x, point.y, point.x, point.y);
				}else{
					poiBounds.union(point.x, point.y);
				}
			}
		}
		// The actual fit runs when ViewAlignmentShifter fires this listener.
		viewAlignmentListener = new ShifterEventListener(isOrientation);
		ViewAlignmentShifter.getInstance().addListenerToPassTime(viewAlignmentListener);
		}
	
	@TraceAnnotation
	private void fit(boolean isOrientation) {
		Rect displayRect = getDisplayRect();
		boolean isOrientation2 = BackStackManager.getInstance().isCurrentNotPortrait();
		// Nothing happens until both the viewport rect and poiBounds exist.
		if(displayRect != null && poiBounds != null){
			ViewRectUtil.shrinkRect(displayRect);
			final Rect rect = displayRect;
			// Non-portrait fits at once; portrait defers the same fit to the start of a camera
			// animation.
			if(isOrientation){
				mapController.setElevation(90);
				mapController.fitWorldAreaToRect(poiBounds, rect);
			}else{
				mapController.beginAnimation(new SpecifyPoiClickListener(this, rect));
			}
		}	
	}
	
	/**
	 * 重置overlay之后，将原有显示状态恢复。
	 */
	@TraceAnnotation
	public void restore() {
		initOverlay();
		
		// Replays the last click type recorded by setOutOfRangePoi after the layer is rebuilt.
		if (lastClickType == OP_FIT_MAP) {
			if (BackStackManager.getInstance().isCurrentNotPortrait()) {
				showMark(getFocusPoi());
			}
		} else if (lastClickType == OP_MOVE_MAP) {
			Poi poi = getFocusPoi();
			if (poi != null) {
				showDetail(poi);
			}
		} else if (lastClickType == OP_ADJUST_MAP) {
			fitWorldCenter(-1, lastClickType, OP_ROUTE_PLAN);
		}
		if (annotationPanel.isBubbleShowing()) {
			com.ellaza.android.manager.PoiOverlayManager.getInstance().addPoiOverlays(annotationPanel.getCurrentPoi());
		}
	}
	/**
	 * 初始化overlay
	 */
	@TraceAnnotation
	private void initOverlay() {
		// Clears the layer before refilling it so items are not shown twice.
		PoiOverlayManager.getInstance().clearSearchLayer(searchLayerHandle);
		PoiOverlayManager.getInstance().setSearchPoiItems(searchLayerHandle, poiItems);
	}

	/**
	 * 清除Poi覆盖点
	 */
	@TraceAnnotation
	public void goClear() {
		PoiOverlayManager.getInstance().clearSearchLayer(searchLayerHandle);
		viewAlignmentListener = null;
	}

	@TraceAnnotation
	public void showMark(Poi poi){
		mapController.setWorldCenter(poi.getPoint());
	}

	@TraceAnnotation
	private void addOutOfRangePoi() {
		pois.add(focusPoi);
		if(focusPoi.getPoiItem() == null) {
			return;
		}
		poiByHandle.put(focusPoi.getPoiItem().getHandle(), focusPoi);
	}

	/**
	 * Page 3 with focus index 4 gives 4 + 2 * 10 = 24.
	 */
	public int getAbsoluteFocusIndex() {
		return this.focusIndex + (pageNumber - 1) * 10;
	}
	
	/**
	 * 清空所有Poi
	 */
	@TraceAnnotation
	public void clearAll() {
		// Resets all state, including the cached bounds, so the next result set rebuilds them.
		goClear();
		pois.clear();
		poiItems.clear();
		poiByHandle.clear();
		focusIndex = 0;
		pageNumber = 1;
		currentPoi = null;
		focusPoiIndex = -1;
		focusPoi = null;
		poiStyle = null;
		poiBounds = null;
	}
	
	public Poi getPoi(long handle) {
		return poiByHandle.get(handle);
	}

	/**
	 * 将星级代码转换为星级文字
	 */
	public String convertStarLevel(String alueStr, String starLevel) {
		// Codes 1 to 5 map to star-level text, 0 returns the given starLevel, and any other code,
		// empty or null gives an empty string.
		String starLevelStr = new String("");
		if (!TextUtils.isEmpty(alueStr)) {
			switch (alueStr) {
				case "0": {
					starLevelStr = starLevel;
				} break;
				case "1": {
					starLevelStr = "一星级";
				} break;
				case "2": {
					starLevelStr = "二星级";
				} break;
				case "3": {
					starLevelStr = "三星级";
				} break;
				case "4": {
					starLevelStr = "四星级";
				} break;
				case "5": {
					starLevelStr = "五星级";
				} break;
			}
		}
			
		return starLevelStr;
		
	}
	
	@TraceAnnotation
	public void setFocusPoi(Poi focusPoi) {
		// Only currentPoi is updated; focusIndex and focusPoi stay as they are.
		if (focusPoi != null) {
			this.currentPoi = focusPoi;
		}
	}
}
