/*
 * Decides how the bottom bubble panel behaves by checking which page is on top of the back stack.
 * It also turns a panel state into a pixel height, stores a height that other code can force, and
 * moves the map center onto a POI. Every page check calls
 * BackStackManager.getInstance().getCurrent() when it runs, so its answer follows navigation.
 * isCompactPage feeds getPanelHeight, and isSpecifiedPurposePage feeds getSearchResultState,
 * isExpandablePage and isCompactPage. The shared instance is created by the nested holder class
 * the first time getInstance is called.
 */
package com.ellaza.android.viewer.bubble;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.toast.ViewUtils2;
import com.ellaza.android.viewer.search.MenuMode;

public class BubblePanelManager {

	/**
	 * Holder idiom: the JVM initialises INSTANCE only when InstanceHolder is first touched, which
	 * happens in getInstance, so creation is lazy and runs once under class-initialisation
	 * locking.
	 */
	private static final class InstanceHolder {
		private static final BubblePanelManager INSTANCE = new BubblePanelManager();
	}
	/** 底部标题栏折叠时的高度 */
	private static final int bubblePanelCollapsedHeight = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_collapsed_height);
	/**
	 * Public so other panel code can use the same pixel value; getPanelHeight subtracts it from
	 * the collapsed height on pages that are not compact.
	 */
	public static final int goHereIconRightMargin = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_right_margin);
	/** 底部展开面板时距离顶部的高度 */
	private static final int bubblePanelAnchorTop = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_anchor_top);
	
	private static final int titleHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);

	/**
	 * Means no height is forced; it has the same value as UNSET_HEIGHT, but one marks forcedHeight
	 * and the other marks the unmeasured contentHeight.
	 */
	public static final int NO_FORCED_HEIGHT = -1;
	private final static int UNSET_HEIGHT = -1;

	public static final int STATE_FULL = 1;
	public static final int STATE_ANCHOR_TOP = 2;
	public static final int STATE_TITLE = 3;
	public static final int THRESHOLD = 100;
	public static final int MAX_VISIBLE_ITEMS = 5;
	/** 屏幕内容高度 */
	private int contentHeight = UNSET_HEIGHT;
	// 强制高度，用来和主页面面板配合使用
	private volatile int forcedHeight;

	/**
	 * Starts with no forced height; getInstance returns the holder's instance, while an object
	 * built directly here has its own contentHeight cache and forcedHeight.
	 */
	public BubblePanelManager() {
		forcedHeight = NO_FORCED_HEIGHT;
	}

	public static BubblePanelManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 初始化屏幕内容高度
	 * {@link BubblePanelManager#contentHeight}
	 */
	private void initContentHeight() {
		// The height is measured once from the main activity and then cached, so later calls keep
		// the first measured value for this instance.
		if (contentHeight == UNSET_HEIGHT) {
			contentHeight = ViewUtils2.getContentHeight(GlobalUtil.getMainActivity());
		}
	}

	/**
	 * Reads the volatile field, so a value written by setForcedHeight or resetForcedHeight on
	 * another thread is seen here; NO_FORCED_HEIGHT (-1) means none is set.
	 */
	public int getForcedHeight() {
		return forcedHeight;
	}

	/**
	 * 是否不是{@link SearchResultPage}
	 * @return -
	 */
	public boolean isNotSearchResultPage() {
		return !(BackStackManager.getInstance().getCurrent() instanceof SearchResultPage);
	}
	
	/**
	 * 是否不是poi点聚合页面或推荐poi页面
	 * @return -
	 */
	public boolean isNotPoiOrSuggestPage() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		return !(current instanceof MapPoiPage) && !(current instanceof MapSuggestPoiPage); 
	}
	
	/**
	 * 是否不是poi点聚合页面
	 * @return -
	 */
	public boolean isNotMapPoiPage() {
		return !(BackStackManager.getInstance().getCurrent() instanceof MapPoiPage);
	}

	/**
	 * 获取底部菜单类型
	 * 
	 * @return 菜单类型
	 */
	public int getSearchResultState() {
		// A SearchResultPage opened for a specified purpose gets STATE_FULL and any other
		// SearchResultPage gets STATE_ANCHOR_TOP; every other page, including a null current page,
		// gets STATE_FULL.
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current instanceof SearchResultPage) {
			return isSpecifiedPurposePage(current) ? STATE_FULL : STATE_ANCHOR_TOP;
		}
		return BubblePanelManager.STATE_FULL;
	}

	/**
	 * 获得搜索页面title
	 * @return 标题
	 */
	public String getSearchTitle(Poi poi, boolean useEmpty) {
		// This default is returned when poi is null, or when the keyword is empty and useEmpty is
		// false; an empty keyword with useEmpty true yields "" instead.
		String title = "搜索";
		if (poi == null) {
			return title;
		}
		String keyword = poi.getSearchKeyword();
		if (!StringUtil.isEmpty(keyword)) {
			title = keyword;
		} else if (useEmpty) {
			title = "";
		}
		return title;
	}

	/**
	 * 获得底部面板的实际高度<br>
	 * <p>
	 * 说明：
	 * 当面板是STATE_FULL时，高度是可变的，因为需要预留给空间用来显示导航按钮，
	 * 其他状态不需要预留。
	 * </p>
	 * @param topContainerState 状态
	 * @return 面板高度
	 */
	public int getPanelHeight(int topContainerState) {
		// Stays 0 for any state value other than the four cases below.
		int result = 0;
		switch (topContainerState) {
		case BubblePanelManager.STATE_TITLE:
			// Both content-based states need contentHeight measured first; e.g. a content height
			// of 1800 px minus a title height of 120 px gives 1680.
			initContentHeight();
			result = contentHeight - titleHeight;
			break;
		case BubblePanelManager.STATE_ANCHOR_TOP:
			initContentHeight();
			result = contentHeight - bubblePanelAnchorTop;
			break;
		case BubblePanelManager.STATE_FULL:
			result = bubblePanelCollapsedHeight;
			// Compact pages keep the full collapsed height; on other pages the go-here margin is
			// taken off, e.g. 300 − 40 = 260 with those sizes.
			if (!getInstance().isCompactPage()) {
				result -= goHereIconRightMargin;
			}
			break;
		// This state value yields NO_FORCED_HEIGHT (-1) rather than a pixel height.
		case 4:
			result = BubblePanelManager.NO_FORCED_HEIGHT;
			break;
		}
		// Because the measurement happens inside the debug branch, logging can trigger the first
		// content-height measurement even when the state was STATE_FULL.
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			initContentHeight();
			Log.i(LogTag.BUBBLE, "\r\n\t current panel height is:%s"
					+ "\r\n\tdisplay content height:%s;"
					+ "\r\n\tanchor top:%s;"
					+ "\r\n\ttitle height:%s;"
					+ "\r\n\tpanel state:%s",
					result,
					contentHeight,
					bubblePanelAnchorTop,
					titleHeight,
					topContainerState);
		}
		return result;
	}
	
	/**
	 * Only a SearchResultPage whose page data names one of the eight listed purposes counts; a
	 * null purpose or any other enum value returns false.
	 */
	public boolean isSpecifiedPurposePage(BasePage basePage) {
		if (!(basePage instanceof SearchResultPage)) {
			return false;
		}
		SearchPageData pageData = ((SearchResultPage) basePage).getPageData();
		SpecifyPoiPurpose specifyPoiPurpose = pageData.getSpecifyPoiPurpose();
		if (specifyPoiPurpose == null) {
			return false;
		} else {
			switch (specifyPoiPurpose) {
			case HOME:
			case COMPANY:
			case ORIGIN:
			case TERMINAL:
			case VIA1:
			case VIA2:
			case VIA3:
			case NAVI:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * 是否不是 我的位置
	 * @return 是否不是我的位置
	 */
	public boolean isNotLocationPoi() {
		// A null tag list counts as not being the location POI, so the method returns true.
		Poi current = AnnotationPanelController.InstanceHolder.INSTANCE.getCurrentPoi();
		return current.getPOITags() == null || !current.getPOITags().contains(POIType.LOCATION);
	}

	/**
	 * 重置底部面板高度
	 */
	public void resetForcedHeight() {
		forcedHeight = NO_FORCED_HEIGHT;
	}
	/**
	 * 设置底部面板高度
	 * @param panelHeight 底部面板高度
	 */
	public void setForcedHeight(int panelHeight) {
		// There is no range check: any int is stored as given, and getForcedHeight returns it
		// until resetForcedHeight restores NO_FORCED_HEIGHT.
		forcedHeight = panelHeight;
	}

	/**
	 * 检查弹出面板是否可滑动<br>
	 * 
	 * @return {@code true}是可滑动;{@code false}是不可滑动
	 */
	public boolean isExpandablePage() {
		// Purpose-specific search results are fixed in place, as are route browse, navigation
		// centre and route segment pages; every other page, including the index page and ordinary
		// search results, allows sliding.
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current instanceof SearchResultPage && isSpecifiedPurposePage(current)) {
			return false;
		}
		return !(current instanceof RouteBrowsePage
				|| current instanceof NaviCenterPage
				|| current instanceof RouteSegmentBrowsePage);
	}

	/**
	 * 首页、导航and查路线结果页
	 * 
	 * @return 是否不是首页、导航and查路线结果页
	 */
	public boolean isNotIndexRouteNavi() {
		// True for any page other than the index, route browse and navigation centre pages,
		// including when no page is current.
		BasePage current = BackStackManager.getInstance().getCurrent();
		return !(current instanceof IndexPage
				|| current instanceof RouteBrowsePage
				|| current instanceof NaviCenterPage
				);
	}
	
	/**
	 * 是否是poi点聚合页面
	 * 
	 * @return 是否是点聚合页面
	 */
	public boolean isMapPoiPage() {
		return (BackStackManager.getInstance().getCurrent() instanceof MapPoiPage);
	}

	public boolean isCompactPage() {
		// Compact means the index page, the POI aggregation page, the suggested-POI page, or a
		// SearchResultPage without a specified purpose; getPanelHeight keeps the full collapsed
		// height for these.
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current instanceof IndexPage || current instanceof MapPoiPage || current instanceof MapSuggestPoiPage) {
			return true;
		}
		if (current instanceof SearchResultPage) {
			return !isSpecifiedPurposePage(current);
		}
		return false;
	}

	/**
	 * 检测当前page是否支持底部气泡
	 * 
	 * @param basePage page
	 * @return 是否支持底部气泡
	 */
	public boolean isBubbleSupported(BasePage basePage) {
		if (basePage == null) {
			return false;
		} else {
			// A SearchResultPage whose list is in MenuMode.RETURN has no bubble; otherwise the
			// page type alone decides, and navigation, route browse, route segment and POI
			// aggregation pages are excluded.
			if (basePage instanceof SearchResultPage) {
				SearchPageData pageData = (SearchPageData) basePage.getPageData();
				if (pageData.getResultListMode() == MenuMode.RETURN) {
					return false;
				}
			}
			if (basePage instanceof NaviCenterPage
					|| basePage instanceof RouteBrowsePage
					|| basePage instanceof RouteSegmentBrowsePage
					|| basePage instanceof MapPoiPage) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 移动地图中心至poi
	 * 
	 * @param poi 目标
	 * @param withAnim 是否有动画
	 */
	public void moveCenterToPoi(final Poi poi, boolean withAnim) {
		// A null poi only logs a warning, and only when INFO is enabled for the bubble tag, then
		// returns without touching the camera.
		if (poi == null) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.INFO)) {
				Log.w(LogTag.BUBBLE, "You want to move center to this poi,but this poi is null!!!");
			}
			return;
		}
		// POIs tagged LOCATION return early and leave the camera where it is.
		if (poi.getPOITags().contains(POIType.LOCATION)) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "current is my loc, we dont need move center, my loc is in center already");
			}
			return;
		}
		// With animation, the center is set inside the START event of the animation begun here, so
		// the move happens as part of that animation; other events are ignored.
		if (withAnim) {
			final MapCameraController camera = MapCameraController.getInstance();
			// 加该监听为了将平面中心点视角设置处于气泡中央
			camera.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

				@Override
				public void onEvent(MapAnimationEventInfo event) {
					switch (event.getEvent()) {
					case START:
						camera.setWorldCenter(poi.getPoint());
						break;
					default:
						break;
					}
				}
			});
		} else {
			// Without animation, the world center jumps to the POI point at once.
			MapCameraController.getInstance().setWorldCenter(poi.getPoint());
		}

	}
}
