/*
 * Drives the map's POI annotation panel: a sliding panel in portrait layouts and a fixed detail
 * view in landscape, filled from the POI held by the shared annotation panel controller. Page
 * triggers call onAnnotationPanelUpdate, which copies the POI, fills the summary, title, menu and
 * landscape detail views, and then shows or hides the panel. appear() rebuilds the sliding
 * configuration through SlidingPanelHelper whenever the layout or the attached page changes. Panel
 * state is kept in two places, the controller and slidingHelper, and the listeners here pass
 * changes between them. Construction and view injection go through a singleton aspect helper, and
 * the constructor's join point depends on the static initializer having run first.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiTypeDescriptor;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.poi.PoiDetailLand;
import com.ellaza.android.view.slidingup.PanelScrollListener;
import com.ellaza.android.view.slidingup.PanelSlideListener;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.view.slidingup.SlidingUpPanelLayout;
import com.ellaza.android.viewer.bubble.BubbleTitleController;
import com.ellaza.android.viewer.bubble.BubblePanelController;
import com.ellaza.android.viewer.bubble.BubblePanelManager;
import com.ellaza.android.viewer.bubble.GoThereBubbleDrawable;
import com.ellaza.android.viewer.bubble.LandBubbleLayout;
import com.ellaza.android.viewer.bubble.PoiBubbleViewer;
import com.ellaza.android.viewer.bubble.SlidingPanelHelper;
import com.ellaza.android.viewer.bubble.ViewArrayProvider;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * 气泡面板页面.
 */
@ViewerSetting(
		flag = 1,
		layoutIds = { R.layout.lay_bubble_panel, R.layout.lay_land_annotation_panel })
public class AnnotationPanelViewer extends ViewerBase implements ViewArrayProvider, InjectViewListener,
		AnnotationReader {

	// Used as the source file name when the static join point is built, so it has to match this
	// class's file name.
	private static final String NAME = "AnnotationPanelViewer";
	
	// ===============================注入开始===============================
	
	/**
	 * 气泡展开后的Title
	 */
	@OptionalFieldId(R.id.lay_bubble_title_expand)
	TitleViewer bubbleTitleExpand;
	
	/**
	 * 气泡页面Title
	 */
	@OptionalFieldId(R.id.page_title_in_bubble)
	TitleViewer pageTitleInBubble;
	
	// Has no explicit id, so how it is resolved is left to the injection helper; it is only used
	// when the layout is not portrait.
	@OptionalFieldId
	TitleSearchViewer landscapeTitle;
	
	/**
	 * 标注面板标题
	 */
	@OptionalFieldId(R.id.annotation_panel_top)
	PoiSummaryViewer summaryViewer;
	
	/**
	 * 底部导航条
	 */
	@OptionalFieldId(R.id.annotation_panel_bottom)
	BottomGuideViewer bottomGuideViewer;
	
	/**
	 * 作为面板收起之后的 view
	 */
	View collapsedView;
	// The one required injected field; it receives the PoiDetailLand data built in bindLandInfo on
	// landscape layouts.
	@FieldId(R.id.annotation_panel_land_info)
	AssembleView landInfoView;
	
	// The sliding panel body; it is attached lazily in useWithViewerForLazy, and its content view
	// becomes the panel view in buildPanelConfig.
	@OptionalFieldId
	PoiBubbleViewer bubbleViewer;

	// ===============================注入结束===============================
	/**
	 * affected title view
	 */
	private View titleViewAnchor;
	/**
	 * left button anchor
	 */
	private View leftAnchor;
	/**
	 * favorite button anchor
	 */
	private View favoriteAnchor;
	/**
	 * share button anchor
	 */
	private View shareAnchor;
	
	/**
	 * 需要跟随气泡动画的 view 的集合
	 */
	private View[] animatedViews;
	
	/**
	 * attaching page name
	 */
	private String attachingPageName;
	// Created on the first getViews call that builds the floating button, then reused each time
	// the button is rebuilt.
	private GoThereBubbleDrawable bubbleDrawable;
	// A copy of the controller's POI made on each visible update; the slide listener rebinds the
	// menu and favorite icon from it.
	private Poi currentPoi;
	
	// Also reused as the summary view's top margin on non-compact pages in bindPortraitSummary.
	private final int rightMargin;
	private final int goHereIconSize;
	private final int goHereIconBottomMargin;
	private final String myLocationText;
	private final String accuracyFormat;
	private final String goThereText;
	private final String fromHereText;
	private final String inverseGeocodeLoadingText;
	private final String mapCenterText;
	
	/**
	 * whether update is pending
	 */
	private boolean updatePending = false;
	
	/**
	 * 滑动布局的辅助类
	 */
	private SlidingPanelHelper slidingHelper = new SlidingPanelHelper();
	/**
	 * 是否需要更新滑动布局的标示
	 */
	private boolean needsSlideUpdate = true;
	
	/**
	 * 是否在事件发送后进行更新操作中
	 */
	private boolean inPanelUpdate = false;
	
	// Every final field is read from resources or BubblePanelManager at this point, so a new
	// instance is needed to pick up changed values.
	public AnnotationPanelViewer() {
		super();
		// initPoint is set by the static initializer, so it is already non-null by the time any
		// constructor runs.
		JoinPoint joinPoint = Factory.makeJP(initPoint, this, this);
		try {
			this.rightMargin = BubblePanelManager.goHereIconRightMargin;
			this.goHereIconSize = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_size);
			this.goHereIconBottomMargin = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_bottom_margin);
			this.myLocationText = GlobalUtil.getResources().getString(R.string.my_location);
			this.accuracyFormat = GlobalUtil.getResources().getString(R.string.accuracy_format);
			this.goThereText = GlobalUtil.getResources().getString(R.string.index_page_go_there);
			this.fromHereText = GlobalUtil.getResources().getString(R.string.index_page_from_here);
			this.inverseGeocodeLoadingText = GlobalUtil.getResources().getString(R.string.inverse_geocode_loading);
			this.mapCenterText = GlobalUtil.getResources().getString(R.string.map_center_point);
		} finally {
			// In a finally block so the aspect is told the panel was created even when a resource
			// lookup throws.
			AnnotationPanelViewerAspect.getInstance().onPanelCreated(joinPoint);
		}
	}

	// Looked up on first use and cached; resetOnDisappear clears it on page switches so the next
	// lookup searches the current content view.
	private View getCollapsedView(){
		if (collapsedView == null) {
			collapsedView = getContentView().findViewById(R.id.annotation_panel_lin);
		}
		return collapsedView;
	}
	
	/**
	 * 获取地点当前编码文本
	 * @param poi 地点数据
	 * @return 定位编码文本
	 */
	private @NonNull String getLocationCodeText(Poi poi) {
		// The point is converted to a code string by the navigation core and shown with a fixed
		// label in the summary description.
		String kcode = NaviCoreUtil.point2KCode(poi.getPoint());
		return "定位编码： " + kcode;
	}
	
	/**
	 * 获取Poi距离描述文本
	 * @param poi Poi数据
	 * @return 描述文本
	 */
	private @NonNull String getDistanceText(Poi poi) {
		// The distance runs from the last fix held by LocationController to the POI, and the text
		// uses the Chinese unit style.
		int digits = 10;
		return GISUtils.describeDistance(
				LocationController.LocationHolder.instance.getLastLocation().getPoint(),
				poi.getPoint(), digits, GISUtils.DistanceUnit.CN);
	}
	
	/**
	 * 构建气泡滑动面板的配置信息
	 * @return 配置信息
	 */
	private SlidingPanelConfig buildPanelConfig() {
		// Each log call is wrapped in an isLoggable check so that the message is not built when
		// debug logging is off.
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "get init arguments of bubble panel ");
		}
		// The current page is read only so it can be logged.
		BasePage current = BackStackManager.getInstance().getCurrent();
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "current page is:%s",current.getClass().getSimpleName());
		}
		// The collapsed header becomes the drag handle, the bubble viewer's content becomes the
		// body, and both listeners in this class receive slide and scroll callbacks.
		SlidingPanelConfig config = new SlidingPanelConfig();
		config.setHeaderView(getCollapsedView());
		config.setPanelView(bubbleViewer.getContentView());
		config.setPanelListener(slidingListener);
		config.setScrollListener(slidingStateListener);
		config.setAnimated(true);
		// The initial state is taken from the controller, so a rebuilt panel opens in the state
		// the controller last recorded.
		config.setPanelInitState(AnnotationPanelController.InstanceHolder.instance.getPanelState());
		//是否隐藏面板可以拖动的标志
		if (!BubblePanelManager.getInstance().isExpandablePage()) {
			// Pages that BubblePanelManager does not report as expandable get a panel the user
			// cannot drag.
			config.setDragEnabled(false);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "current page can not drag");
			}
		}else {
			config.setDragEnabled(true);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "current page can drag");
			}
		}
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "finally, the panel init config is:%s",config.toString());
		}
		return config;
	}
	
	/**
	 * 获取POI的描述文本
	 * @param poi 地点数据
	 * @param forceAddress 强制显示地址
	 * @return 描述文本
	 */
	private String getPoiDescription(Poi poi,boolean forceAddress){
		// With forceAddress true, the landscape search box is given this text as its default
		// query; with false it is used only as the hint.
		return BubblePanelManager.getInstance().getSearchTitle(poi, forceAddress);
	}
	
	/**
	 * 点击去这里按钮时,根据条件直接规划路线或进入路线规划页面
	 */
	private void onGoThere() {
		// Non-location POIs are routed to directly; for the user's own location the route plan
		// page is opened instead.
		if (BubblePanelManager.getInstance().isNotLocationPoi()) {
			RouteManager.getInstance().routeToEndPoi(getCurrentPoi());
		}else {
			PageManager.go(new RoutePlanPage());
		}
	}

	/**
	 * 获取 poi 地址，若无，返回默认提示文本
	 */
	private String getAddressOrDefault(Poi poi) {
		// The empty check uses StringUtil, so a null address also falls back to the localized
		// placeholder.
		String address = poi.getAddress();
		if(StringUtil.isEmpty(address)){
			address = GlobalUtil.getContext()
					.getString(R.string.location_courier_no_address);
		}
		return address;
	}
	
	/**
	 * 如果是竖屏，初始化分享按钮，返回按钮，收藏按钮的anchor
	 */
	private void initTitleAnchors() {
		// The anchors exist only in the portrait layout; in landscape they stay null, and
		// setClickIfNotNull and updateFavoriteIcon skip them.
		if (!isNotPortrait()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "首次进入竖屏,需要初始化 affected title 相关的 view");
			}
			titleViewAnchor = getContentView().findViewById(R.id.title_view_anchor);
			leftAnchor = getContentView().findViewById(R.id.iv_left_anchor);
			favoriteAnchor = getContentView().findViewById(R.id.iv_favorite_anchor);
			shareAnchor = getContentView().findViewById(R.id.iv_share_anchor);
			bindAnchorClicks();
		}
	}

	/**
	 * 判断附着的页面是否改变
	 * @return true:已改变; false:未改变
	 */
	private boolean isAttachingPageChanged(){
		// Pages are compared by class name, so two instances of the same page class count as no
		// change.
		String clzName = FormatUtil.getClassName(BackStackManager.getInstance().getCurrent());
		String attaching = attachingPageName;
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "attaching page is :%s, current page is :%s"
					,attaching,clzName);
		}
		// TextUtils.equals treats two nulls as equal; when attachingPageName is null and a current
		// page exists, the method reports a change.
		boolean notChanged = TextUtils.equals(clzName, attaching);
		if (!notChanged) {
			attachingPageName = clzName;
		}
		return !notChanged;
		
	}
	
	// In landscape only the background is made visible; in portrait the background is enabled but
	// hidden.
	private void updateBottomGuideOrientation(BottomGuideViewer bottomGuideViewer) {
		if (bottomGuideViewer != null) {
			if (bottomGuideViewer.isNotPortrait()) {
				bottomGuideViewer.setBackgroundVisible(true);
			}else {
				bottomGuideViewer.setBackgroundEnabled(true);
				bottomGuideViewer.setBackgroundVisible(false);
			}
		}
	}
	
	/**
	 * 是否需要更新poi信息
	 * @return true,需要更新；false，不需要更新
	 */
	private boolean isUpdatePending() {
		return updatePending;
	}
	
	// Each portrait call builds a new BubbleTitleController linking the page's main viewer, the
	// title anchor and the expanded title, and makes it the slidingHelper callback.
	private void prepareAffectedTitle() {
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "called prepare affected title method");
		}
		//初始化竖屏下affected title的锚点view
		initTitleAnchors();
		BubbleTitleController affectedTitleController;
		// In landscape no title controller is built, and the callback set earlier stays in place.
		if (!isNotPortrait()) {
			BaseViewer attaching = getPage().getViewer();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "只要在竖屏下调用 appear 方法就需要更新 affected title 相关内容;\r\n"
						+ "当前气泡面板对应的 main viewer 为:%s",attaching);
			}
			affectedTitleController = new BubbleTitleController(attaching, titleViewAnchor, bubbleTitleExpand.getContentView());
			setPanelController(affectedTitleController);
		}
	}
	
	// Runs its body only on the first layout pass of a landscape layout, which wires the search
	// box and the bubble page title's left button.
	private void bindLandscapeTitle() {
		// The condition requires both an initial layout and a landscape layout.
		if (isInitLayout() && isNotPortrait()) {
			landscapeTitle.useByCreate(this, null);
			landscapeTitle.setSearchListener(landscapeTitleListener);
			landscapeTitle.setTitleViewer(null);
			pageTitleInBubble.setClickListener(leftClickListener, TitleViewer.TitleArea.LEFT);
		}
	}
	
	// Runs after super.onDisappear, so the going and backing flags still describe the page switch
	// that caused it.
	private void resetOnDisappear() {
		// When backing, the cached interlock views and animated views are dropped, so the next
		// getViews call builds a new floating button.
		if (isBacking()) {
			attachingPageName = null;
			interlockViews = null;
			animatedViews = null;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "backing, now we should release attaching page and interlock views");
			}
		}
		// When going forward, the panel is hidden with no animation, because state 1 with a
		// delayed hide would play while the next page is already coming in.
		if (isGoing()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "going to other page, now we should hide bubble panel");
			}
			setPanelVisibility(false, true);
			AnnotationPanelController.InstanceHolder.instance.updateMark();
		}
		// The collapsed view belongs to the old content view, so it is cleared whenever either
		// flag is set.
		if (isGoing() || isBacking()) {
			collapsedView = null;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "switching pages, now we should reset collapsed view");
			}
		}
	}
	
	//================================点击事件监听===================================
	/**
	 * 气泡页面Title左侧按钮点击事件
	 */
	private TitleViewer.TitleClickListener leftClickListener = new TitleViewer.TitleClickListener() {
		
		// Handles the back button the same way as the system back key.
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "title left is clicked");
			}
			onBackPressed();
		}
	};
	
	/**
	 * 横屏标题搜索框点击事件,进入搜索中心
	 */
	private TitleSearchViewer.SearchClickListener landscapeTitleListener =new TitleSearchViewer.SearchClickListener() {
		@Override
		public void onClick() {
			// The search center opens with the current bubble POI's full description, address
			// included, as its default query.
			SearchCenterPage searchCenterPage = new SearchCenterPage();
			SearchCenterPage.SearchCenterPageData pageData = searchCenterPage.getPageData();
			Poi poi = AnnotationPanelController.InstanceHolder.instance.getBubbleInfo().getPoiInfo();
			pageData.setDefaultSearchStr(getPoiDescription(poi,true));
			PageManager.go(searchCenterPage);
		}
	};
	
	/**
	 * 气泡展开Title右侧按钮点击事件
	 */
	private TitleViewer.TitleClickListener rightClickListener = new TitleViewer.TitleClickListener() {
		
		@Override
		public void onClick() {
			onGoThere();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "expand right btn clicked, -->> go there");
			}
		}
	};
	
	/**
	 * 气泡Title返回按钮点击
	 */
	private TitleViewer.TitleClickListener leftBackListener = new TitleViewer.TitleClickListener(){

		@Override
		public void onClick() {
			onBackPressed();
		}
	};
	
	// Portrait layouts may lack some anchors, so a missing view is skipped instead of raising an
	// error.
	private void setClickIfNotNull(View target ,final View.OnClickListener listener) {
		if (target != null) {
			target.setOnClickListener(listener);
		}
	}
	
	/**
	 * 收藏icon点击事件
	 */
	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "点击了收藏按钮");
			}
			// getCurrentPoi may rename a loading placeholder POI to the map center text before the
			// toggle uses it.
			Poi poi = getCurrentPoi();
			Resources res = GlobalUtil.getResources();
			Context context = GlobalUtil.getContext();
			// The icon is set to the state that follows the toggle: an existing favorite is
			// deleted with category 1 and its icon set to ic_favorite, otherwise the POI is added
			// and the icon set to ic_favorite_all.
			if (FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), poi)) {
				((ImageView) favoriteAnchor).setImageDrawable(res.getDrawable(R.drawable.ic_favorite));
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "indexViewer.onClick -->>poi: 取消收藏");
				}
				UMengAnalysis.sendEvent("map", "首页_POI_取消收藏");
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);
				DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.cancel_favorite_str));
			} else {
				((ImageView) favoriteAnchor).setImageDrawable(res.getDrawable(R.drawable.ic_favorite_all));
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "indexViewer.onClick -->>poi:收藏");
				}
				UMengAnalysis.sendEvent("map", "首页_POI_收藏");
				FavoriteProviderUtil.addFavorite(context, poi);
				DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.add_favorite_sucess_str));
			}
		}
	};
	
	/**
	 * 分享图标的点击事件
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "点击了分享按钮");
			}
			//友盟分析
			UMengAnalysis.sendEvent("map", "首页_我的位置分享");
			
			// With a network connection the panel's POI is shared; offline, the stored
			// own-location POI is shared instead.
			Poi poi = null;
			//网络连接才取当前点的poi
			if (NetStatusManager.getInstance().isConnected()) {
				poi = getCurrentPoi();
			}else{
				poi = MyLocationManager.getInstance().getMyPoi();
			}
			ShareUtil.shareNaviPoi(getContext(), poi);
		}
	};
	
	/**
	 * 返回图标的点击事件
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "点击了返回按钮");
			}
			onBackPressed();
		}
	};
	
	// Called from initTitleAnchors after the anchors are looked up, so the listeners attach to the
	// views of the current content view.
	private void bindAnchorClicks() {
		setClickIfNotNull(leftAnchor, backClickListener);
		setClickIfNotNull(favoriteAnchor, favoriteClickListener);
		setClickIfNotNull(shareAnchor, shareClickListener);
	}
	
	// Uses the same icon mapping as favoriteClickListener: ic_favorite_all for a favorite POI,
	// ic_favorite for any other.
	private void updateFavoriteIcon() {
		// Does nothing before the first visible update or in landscape, where favoriteAnchor is
		// null.
		if (currentPoi != null && favoriteAnchor != null) {
			if (FavoriteProviderUtil.isFavorite(getContext(), currentPoi)) {
				((ImageView) favoriteAnchor).setImageDrawable(GlobalUtil.getContext().getResources()
                        .getDrawable(R.drawable.ic_favorite_all));
			}else {
				((ImageView) favoriteAnchor).setImageDrawable(GlobalUtil.getContext().getResources()
                        .getDrawable(R.drawable.ic_favorite));
			}
		}
	}
	
	// Receives state changes from the sliding panel and passes them on to the controller, so the
	// two copies of panel state stay in step.
	private PanelSlideListener slidingListener = new PanelSlideListener() {
		
		@Override
		public void onPanelStateChanged(int preState,int panelState) {
			// States 1 to 4 are handled; any other value is ignored.
			switch (panelState) {
			// State 1 is the state resetPanelState sets; on reaching it the menu is rebound from
			// the stored POI copy.
			case 1:
				if (currentPoi != null) {
					bindMenu(currentPoi);
				}
				if (isTargetLayout("layout_portrait")) {
					AnnotationPanelController.InstanceHolder.instance.changePanelStateInner(panelState);
				}
				break;
			// On reaching state 2 the favorite icon is refreshed, since the favorite may have
			// changed while the panel was in another state.
			case 2:
				updateFavoriteIcon();
				if (isTargetLayout("layout_portrait")) {
					AnnotationPanelController.InstanceHolder.instance.changePanelStateInner(panelState);
				}
				break;
			case 3:
				if (isTargetLayout("layout_portrait")) {
					AnnotationPanelController.InstanceHolder.instance.changePanelStateInner(panelState);
				}
				break;
			case 4:
				if (isTargetLayout("layout_portrait")) {
					AnnotationPanelController.InstanceHolder.instance.changePanelStateInner(panelState);
				}
				break;
			}
		}
		
		@Override
		public void onPanelSlide(float slideOffset,float topPosition) {
			// Viewers tied to the bubble move and fade along with the panel's drag offset.
			applySlideAlpha(animatedViews, slideOffset, topPosition);
		}
	};
	
	// Handles only the first scroll callback after each appear(), which sets needsSlideUpdate back
	// to true.
	private PanelScrollListener slidingStateListener = new PanelScrollListener() {
		@Override
		public void onScrolled(int state, int l, int t, float speed) {
			// The flag is cleared whatever the state, so a first callback that is not state 1 is
			// consumed without an alpha update.
			if (needsSlideUpdate) {
				// Here the speed argument is used as the slide offset and t as the top position in
				// applySlideAlpha.
				if (state == 1) {
					applySlideAlpha(animatedViews,speed,t);
				}
				needsSlideUpdate = false;
			}
		}
	};
	
	// Every view is moved up by speed times topPosition; alpha stays 1 up to the anchor point and
	// above it falls linearly to 0 at offset 1.
	private void applySlideAlpha(View[] adjustViews, float speed, float topPosition) {
		if (adjustViews != null && adjustViews.length != 0) {
			for (View view : adjustViews) {
				// Example: with anchor 0.5 and offset 0.75, alpha is (1 - 0.75) / (1 - 0.5) = 0.5;
				// at offset 1 it is 0.
				float slideOffset = slidingHelper.getAnchorPoint();
				// With an anchor of 1 this branch is never taken, so the division never has a zero
				// denominator on this path.
				if (speed > slideOffset) {
					view.setTranslationY(-speed * topPosition);
					view.setAlpha((1 - speed) / (1 - slideOffset));
				}else {
					view.setTranslationY(-speed * topPosition);
					view.setAlpha(1.0f);
				}
			}
		}
	}
	
	/**
	 * 设置面板的状态
	 * @param panelState 面板状态
	 * @param delay 是否延迟设置
	 */
	private void setPanelState(final int panelState, boolean delay) {
		// The delayed path waits 300 ms on the main handler; on a visible update this lets the
		// panel show before its state changes.
		if (delay) {
			// The panel state is captured as a final value, so the posted Runnable applies the
			// state requested at call time.
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (slidingHelper != null) {
						slidingHelper.setPanelState(panelState);
					}
				}
			},300);
		}else {
			if (slidingHelper != null) {
				slidingHelper.setPanelState(panelState);
			}
		}
	}
	
	// Both delegates are made lazily by the aspect helper on first use and then reused for every
	// later call.
	private InjectViewListener injectViewDelegate;
	private AnnotationReader annotationInjector;
	
	// injectView and injectViewToSubViewer share one delegate, so whichever runs first creates it.
	@Override
	public void injectView() {
		if (injectViewDelegate == null) {
			injectViewDelegate = AnnotationPanelViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewDelegate.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = AnnotationPanelViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}
	
	// Annotation lookup is handed to a provider from the same aspect helper instead of being read
	// by reflection here.
	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationInjector == null) {
			annotationInjector = AnnotationPanelViewerAspect.getInstance().createProvider(this);
		}
		return annotationInjector.getAnnotation(clz);
	}
	
	// A null POI returns at once, before any view is touched.
	private void bindMenu(Poi poi) {
		if (poi == null) {
			return;
		}
		BasePage page = getPage();
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + poi.getPOITags());
		}
		// Active navigation takes priority; on search pages the mode comes from the result list,
		// and on other pages the normal mode is used.
		MenuMode menuMode = MenuMode.NORMAL;
		// Example: navigation active on a search page gives NAVI, and the search page's result
		// list mode is not read.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			menuMode = MenuMode.NAVI;
		} else if (page instanceof AbsSearchPage) {
			menuMode = ((SearchPageData) page.getPageData()).getResultListMode();
		}
		// The chosen mode writes POI info into the landscape detail view or into the portrait
		// summary view.
		if (isNotPortrait()) {
			menuMode.info(poi, this, landInfoView);
		}else {
			menuMode.info(poi, this, summaryViewer.getContentView());
			// A new click listener is set on each call; it opens the panel to state 2 only on the
			// index page.
			summaryViewer.getContentView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isIndexPage()) {
						setPanelState(2,false);
					}
				}
			});
		}
		// The bottom guide background is adjusted before the menu mode fills in its buttons.
		updateBottomGuideOrientation(bottomGuideViewer);
		menuMode.menu(poi, this, bottomGuideViewer);
	}
	
	// Receives both the operation and the update panel events with receive flag 1, the same flag
	// as the ViewerSetting.
	@PageTrigger(receiveFlag = 1, value = { R.id.event_map_annotation_panel_operation, R.id.event_map_annotation_panel_update })
	public void onAnnotationPanelUpdate() {
		// Set while the update runs, so a refresh from refreshPanelOnBack does not start a second
		// update during this one.
		inPanelUpdate = true;
		// Only computed when debug logging is on, and used only for log text.
		boolean fromEventManager = false;
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.is(LogTag.BUBBLE, "------f------>>>>>>");
			fromEventManager = EventManager
					.getInstance()
					.isContains(R.id.event_map_annotation_panel_operation)
					|| EventManager.getInstance().isContains(
							R.id.event_map_annotation_panel_update);
		}
		// The controller's BubbleInfo decides the path: when it is showing the panel is filled and
		// shown, otherwise it is hidden.
		final BubbleInfo info = AnnotationPanelController.InstanceHolder.instance.getBubbleInfo();
		final boolean showing = info.isShowing();
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "" + " -->> , annotationPanelState = " + showing
					+ ", EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation) = " + EventManager.getInstance().isContains(
					R.id.event_map_annotation_panel_operation)
					+ ", EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update) = " + EventManager.getInstance().isContains(
					R.id.event_map_annotation_panel_update));
		}

		// A showing BubbleInfo with a null POI returns before any view or flag is changed.
		if (showing) {
			Poi poi = info.getPoiInfo();
			if (poi == null) {
				return;
			}
			// A lazy viewer is put into use first, so its injected sub-viewers exist before they
			// are filled.
			if (isLazy()) {
				use();
			}
			// A copy is kept, so later slide callbacks bind from the POI at this moment rather
			// than from the controller's live object.
			currentPoi = Poi.clonePOI(poi);
			updateFavoriteIcon();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, " -->> , annotationPanelDate = " + poi);
			}
			// Views are filled in this order: floating bubble mode, summary, pending flag,
			// expanded title, menu, landscape detail, landscape title.
			updateBubbleState(poi);
			bindPortraitSummary(poi);
			updateEventFlags(poi);
			updateTitle(poi);
			bindMenu(poi);
			bindLandInfo(poi);
			bindLandscapeTitleVisibility(poi); 
			// Portrait only: bubbleViewer is only put into use for portrait layouts in
			// useWithViewerForLazy.
			if (!isNotPortrait()) {
				bubbleViewer.refreshPoiInfo();
			}
			// If the controller and the helper disagree on panel state, the helper is moved to the
			// controller's state after a 300 ms delay.
			if (isTargetLayout("layout_portrait") && AnnotationPanelController.InstanceHolder.instance.getPanelState() != slidingHelper.getPanelState()) {
				setPanelState(AnnotationPanelController.InstanceHolder.instance.getPanelState(), true);
			}
			// The panel is shown only after every view has been filled.
			setPanelVisible(true);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				if (fromEventManager) {
					Log.i(LogTag.BUBBLE, "收到显示气泡面板的通知了");
				} else {
					Log.i(LogTag.BUBBLE, "someone called this method, not from event manager: show panel");
				}
			}
		} else {
			// Hiding takes the animated path; in portrait it may collapse to state 1 first and
			// hide 200 ms later.
			setPanelVisible(false);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				if (fromEventManager) {
					Log.i(LogTag.BUBBLE, "收到隐藏气泡面板的通知了");
				}else {
					Log.i(LogTag.BUBBLE, "someone called this method, not from event manager: hide panel");
				}
			}
		}
		// Only reached when the method does not return early.
		inPanelUpdate = false;
	}

	// Fills the portrait summary; landscape layouts return at once, since their details go to
	// landInfoView.
	private void bindPortraitSummary(Poi poi) {
		if (isNotPortrait()) return;
		// The POI's tags decide whether it is shown as the user's location or as a normal place.
		final Set<PoiTypeDescriptor> poiTags = poi.getPOITags();
		summaryViewer.setVisible(false);
		summaryViewer
				.setReservedWidth(LayoutUtils.getPxByDimens(R.dimen.title_unit_title_margin_right));
		summaryViewer.setRole(PoiSummaryViewer.Role.SINGLE);
		summaryViewer.setTitle(myLocationText);
		 
		final View contentView = summaryViewer.getContentView();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		// The summary is offset by the go-here right margin only on non-compact pages; on compact
		// pages the margin is 0.
		int topMargin = !BubblePanelManager.getInstance().isCompactPage() ? rightMargin : 0;
		// Layout params are set again only when the margin really changes, which avoids a layout
		// pass on each update.
		if (layoutParams.topMargin != topMargin) {
			layoutParams.topMargin = topMargin;
			contentView.setLayoutParams(layoutParams);
		}
		// For the user's location, the name line shows the accuracy format applied to the POI
		// distance, with no distance subtitle.
		boolean isLocationPOI = poiTags.contains(POIType.LOCATION);
		if (isLocationPOI) {
			final String address = poi.getAddress();
			
			summaryViewer.setName(
                    String.format(accuracyFormat, poi.getDistance()));
			//我的位置下距离当前点距离不显示
			summaryViewer.setSubtitle(null);
			summaryViewer.setSecondaryInfo(StringUtil.isEmpty(address) ? "  " : address);
			summaryViewer.setDescription(getLocationCodeText(poi));
			
			
		} else {
			summaryViewer.setTitle(poi.getFitName());
			summaryViewer.setName(null);
			final String address = poi.getAddress();
			final String distanceText = getDistanceText(poi);
			
			// Along-route results show the distance plus the extra detour distance and time.
			if (poiTags.contains(POIType.ALONG_SEARCH_POINT)) {
				PoiItem item = poi.getPoiItem();
				String distance = NaviCoreUtil.distance2String(item.detourDistance,
						1, false).distanceString;
				// The detour is divided by 60 and then one is added; example: detourTime 3700
				// gives 61 + 1 = 62, so hour 1 and min 2; detourTime 59 gives 1 minute.
				int minute = item.detourTime / 60 + 1;
				int hour = minute / 60;
				int min = minute % 60;
				// With hour 0 only minutes are shown; otherwise hours and minutes.
				String time = hour == 0 ? min + "分钟" : hour + "小时" + min + "分";
				summaryViewer.setSubtitle(distanceText + "  多" + distance + "  多" + time);
			}else if (StringUtil.isEmpty(address)) {
				summaryViewer.setSubtitle(null);
				summaryViewer.setSecondaryInfo("  ");
			}else {
				summaryViewer.setSubtitle(distanceText);
				summaryViewer.setSecondaryInfo(address + " ");
			}
			
			summaryViewer.setDescription(getLocationCodeText(poi));
			
			
		}
	}
	

	// Builds a new PoiDetailLand from the POI on each landscape update and hands it to the
	// assembled view, which is then re-laid out.
	private void bindLandInfo(Poi poi) {
		if (isNotPortrait()) {
			PoiDetailLand poiDetailLand = new PoiDetailLand(poi);
			if (poi.getPOITags().contains(POIType.LOCATION)) {
				poiDetailLand.setName(myLocationText);
			}else {
				poiDetailLand.setName(poi.getFitName());
			}
			poiDetailLand.setAddress(getAddressOrDefault(poi));
			poiDetailLand.setAccuracy(poi.getDistance());
			poiDetailLand.setFeatures(poi.getFeeText());
			poiDetailLand.setExtraInfo(poi.getOilPrice());
			poiDetailLand.setRating("" + poi.getScore());
			// the phone numbers are read from the poi itself
			poiDetailLand.setAveragePrice(poi.getPrice());
			poiDetailLand.setSubtitle(poi.getTypeName());
			poiDetailLand.setExtraInfoMap(poi.getOilPriceMap());
			poiDetailLand.setParkingSpaces(poi.getSpaceFree());
			poiDetailLand.setParkingInfo(String.valueOf(poi.getSpaceTotal()));
			poiDetailLand.setLayoutType(poi.getTopicType());

			poiDetailLand.setFillColor(0xfffffc00);
			landInfoView.setData(poiDetailLand);
			landInfoView.requestLayout();
			
		}
	}

	// Attaches bubbleViewer into this viewer's own content view on its first creation, then puts
	// it into use in portrait.
	private void useWithViewerForLazy() {
		// Only on the first viewer creation; later appears reuse the viewer that was already
		// added.
		if(isInitViewer()) {
			BaseViewer lazyViewer = bubbleViewer;
			// The add listener tags the bubble view as panel type 1 and adds it into this viewer's
			// root instead of a target container.
			lazyViewer.useByCreateWithAddForLazy(this, new BaseViewer.AutoAddContentViewListener(lazyViewer) {
				
				@Override
				protected void doAdd(ViewGroup root, View view, int targetId) {
					((SlidingUpPanelLayout.LayoutParams) view.getLayoutParams()).panelType = 1;
					// The target id is reset to 0 before the add, overriding the value passed to
					// doAdd.
					targetId = 0;
					super.doAdd(root, view, targetId);
				}
				
				@Override
				public ViewGroup root() {
					return (ViewGroup) getContentView();
				}
			});
		}
		// The expanded title's click listeners are bound at the same time the lazy bubble viewer
		// is put into use.
		if (!isNotPortrait()) {
			if (bubbleViewer.isLazy()) {
				bubbleViewer.use();
				bindTitleClicks();
			}
		}
	}
	
	// Landscape only: sets the search hint without forcing the address and shows the title only on
	// pages that support bubbles.
	private void bindLandscapeTitleVisibility(Poi poi) {
		if (isNotPortrait()) {
			landscapeTitle.setHint(getPoiDescription(poi, false));
			View contentView = landscapeTitle.getContentView();
			if(contentView!=null){
				// Visibility is changed only when it differs from the target value.
				if (!BubblePanelManager.getInstance().isBubbleSupported(getPage())) {
					if(contentView.getVisibility()!=View.GONE){
						contentView.setVisibility(View.GONE);
					}
				}else {
					if(contentView.getVisibility()!=View.VISIBLE){
						contentView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	// Used by the summary click listener to limit tap-to-open to the index page.
	private boolean isIndexPage() {
		if (getPage() instanceof IndexPage) {
			return true;
		}
		return false;
	}

	/**
	 * 设置面板显示或隐藏(带收起动画)
	 * @param visible true:显示;false:隐藏
	 */
	private void setPanelVisible(boolean visible){
		// Passes noAnimation false, so a portrait hide may go through the collapse-then-hide path.
		setPanelVisibility(visible,false);
	}
	
	// Shows or hides this panel and the animated floating views; with no content view yet, nothing
	// is done.
	private void setPanelVisibility(boolean visible, boolean noAnimation) {
		// Before the content view is inflated, neither show nor hide has any effect.
		if (getContentView()!=null) {
			if (visible) {
				// Landscape show keeps the sliding body and floating views gone; only the root
				// becomes visible for the landscape detail.
				if (isNotPortrait()) {
					View contentView = bubbleViewer.getContentView();
					if (contentView != null) {
						contentView.setVisibility(View.GONE);
					}
					setViewArrayVisibility(animatedViews, View.GONE);
					if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
						Log.i(LogTag.BUBBLE, "show bubble panel, now we are in not portrait mode");
					}
				}else {
					// Portrait show makes the body and floating views visible, then 100 ms later
					// tells the helper the controller's state so it can settle once laid out.
					bubbleViewer.getContentView().setVisibility(View.VISIBLE);
					setViewArrayVisibility(animatedViews, View.VISIBLE);
					// The posted task reads the controller state when it runs, not when it was
					// posted.
					GlobalUtil.getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							slidingHelper.notifyPanelState(AnnotationPanelController.InstanceHolder.instance.getPanelState());	
						}
					},100);
					if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
						Log.i(LogTag.BUBBLE, "show bubble panel, now we are in portrait mode");
					}
				}
				getContentView().setVisibility(View.VISIBLE);
			}else {
				// Landscape hides the root and floating views at once.
				if (isNotPortrait()) {
					setViewsVisibility(View.GONE, getContentView());				
					setViewArrayVisibility(animatedViews, View.GONE);
					if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
						Log.i(LogTag.BUBBLE, "hide bubble panel, now we are in not portrait mode");
					}
				}else {
					// Portrait hides at once when the search result state is 3, when noAnimation
					// is set, or when the panel is already in state 1.
					int state = BubblePanelManager.getInstance().getSearchResultState();
					// Example: state 3 hides at once even if the panel is in state 2.
					if (state == 3) {
						setViewsVisibility(View.GONE, getContentView());				
						setViewArrayVisibility(animatedViews, View.GONE);
					}else if (noAnimation) {
						setViewsVisibility(View.GONE, getContentView());				
						setViewArrayVisibility(animatedViews, View.GONE);
					}else if (slidingHelper.getPanelState() == 1) {
						setViewsVisibility(View.GONE, getContentView());
						setViewArrayVisibility(animatedViews, View.GONE);
					}else {
						// Otherwise the panel is collapsed to state 1 first and the views are
						// hidden 200 ms later, so the collapse can play.
						setPanelState(1, false);
						// The delayed hide runs even if the panel was shown again within those 200
						// ms.
						GlobalUtil.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								setViewsVisibility(View.GONE, getContentView());
								setViewArrayVisibility(animatedViews, View.GONE);
								
							}
						}, 200);
					}
					
				}
				// Every hide clears the pending flag and resets the manager's forced height.
				setUpdatePending(false);
				BubblePanelManager.getInstance().resetForcedHeight();
				
			}
		}
	}
	
	// Varargs form, used to hide single views; null entries are skipped.
	private void setViewsVisibility(int visibility , View...views) {
		if (views != null && views.length != 0) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}
	
	// Array form for the animated views, which is null before setViews or after a back resets
	// them.
	private void setViewArrayVisibility(View[] views , int visibility) {
		if (views != null && views.length != 0) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}
	
	// Portrait only: the location POI shows the my-location title with the from-here action; other
	// POIs show their name with go-there.
	private void updateTitle(Poi poi) {
		//竖屏根据类型设置标题
		if (!isNotPortrait() ) {
			if (poi.getPOITags().contains(POIType.LOCATION)) {
				bubbleTitleExpand.setTitleText(myLocationText, TitleViewer.TitleArea.MID);
				bubbleTitleExpand.setTitleText(fromHereText, TitleViewer.TitleArea.RIGHT);
			} else {
				bubbleTitleExpand.setTitleText(poi.getFitName(), TitleViewer.TitleArea.MID);
				bubbleTitleExpand.setTitleText(goThereText, TitleViewer.TitleArea.RIGHT);
			}
		}
		
	}
	
	/**
	 * 根据是否为我的位置更新悬浮气泡图标样式
	 * @param poi 地点数据
	 */
	private void updateBubbleState(Poi poi) {
		// The floating bubble exists only in portrait, so landscape layouts return at once.
		if (isNotPortrait()) {
			return;
		}
		if (poi.getPOITags().contains(POIType.LOCATION)) {
			updateFloatingBubble(1);
		}else {
			updateFloatingBubble(0);
		}
	}
	
	// Finds the floating button among the animated views by its id and switches the drawable's
	// mode: 1 for the user's location, 0 otherwise.
	private void updateFloatingBubble(int mode) {
			if (animatedViews != null && animatedViews.length != 0) {
				for (View view : animatedViews) {
					int id = view.getId();
					// The background is cast to GoThereBubbleDrawable, which is what getViews sets
					// on the view with this id.
					if (R.id.id_floating_bubble_index_page == id) {
						((GoThereBubbleDrawable)view.getBackground()).updateMode(mode);
						break;
					}
				}
			}
	}
	
	/**
	 * 返回或布局改变时刷新面板
	 */
	private void refreshPanelOnBack() {
		// Runs on back navigation, or on a layout change that does not happen during
		// onAnnotationPanelUpdate.
		if (isBacking() || (isLayoutChange() && !inPanelUpdate)) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "is backing or layout is changed and not in circle, we should update panel ui");
			}
			// Only portrait layouts with a showing bubble push the controller's state back to
			// itself.
			if (isTargetLayout("layout_portrait")
					&& AnnotationPanelController.InstanceHolder.instance
							.isBubbleShowing()) {
				// A layout change calls the two-argument form with false; a back uses the
				// one-argument form.
				if (isLayoutChange()) {
					AnnotationPanelController.InstanceHolder.instance
							.changePanelStateInner(
									AnnotationPanelController.InstanceHolder.instance
											.getPanelState(), false);
				} else {
					AnnotationPanelController.InstanceHolder.instance
							.changePanelStateInner(AnnotationPanelController.InstanceHolder.instance
									.getPanelState());
				}
			}
			// The mark update is posted, so it runs after the synchronous panel update below.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					AnnotationPanelController.InstanceHolder.instance.updateMark();
				}
			});
			// Fills the panel again, re-entering the same path the page triggers use.
			onAnnotationPanelUpdate();
		}
	}
	
	// Applies the controller's recorded state to the helper at once, but only while the bubble is
	// showing.
	@PageTrigger(R.id.event_page_panel_state)
	public void onPanelStateChanged() {
		final BubbleInfo info = AnnotationPanelController.InstanceHolder.instance.getBubbleInfo();
		final boolean showing = info.isShowing();
		if (showing) {
			int state = info.getPanelState();
			slidingHelper.setPanelState(state);
		}
	}

	

	// The update event sets the pending flag for any POI; for a non-location POI the operation
	// event alone clears it; otherwise it is unchanged.
	private void updateEventFlags(Poi poi) {
		if (poi.getPOITags().contains(POIType.LOCATION)) {
			if (EventManager.getInstance().isContains(
					R.id.event_map_annotation_panel_update)) {
				setUpdatePending(true);
			}
		} else {
			if (EventManager.getInstance().isContains(
						R.id.event_map_annotation_panel_update)) {
				setUpdatePending(true);
			}else if (EventManager.getInstance().isContains(
					R.id.event_map_annotation_panel_operation)) {
				setUpdatePending(false);
			}
		}
	}

	// Every write to updatePending goes through this setter; getCurrentPoi reads the flag.
	private void setUpdatePending(boolean updatePending) {
		this.updatePending = updatePending;
	}
	
	/**
	 * 获取当前气泡面板的 poi 数据
	 * @return poi 数据
	 */
	public Poi getCurrentPoi() {
		// Returns null when the controller has no POI; callers such as the favorite and share
		// listeners get that null.
		Poi poi = AnnotationPanelController.InstanceHolder.instance.getCurrentPoi();
		if (poi == null) {
			return null;
		}
		// 非更新中时, 气泡标题不显示 “正在获取位置信息..”, 而是显示 “地图中心点”
		if (!isUpdatePending() && poi.getFitName().equals(inverseGeocodeLoadingText)) {
			// The rename is done with setName on the object the controller returned, not on a
			// copy.
			poi.setName(mapCenterText);
		}
		return poi;
	}
	
	/**
	 * 判断气泡中的弹窗是否显示
	 * @return 是否显示
	 */
	public boolean isSlidingPanelShowing() {
		// Returns false before the bubble viewer is injected.
		if (bubbleViewer != null) {
			return bubbleViewer.isPopupShowing();
		}
		return false;
	}
	
	/**
	 * 将面板收起
	 */
	public void resetPanelState() {
		// Moves the panel to state 1 at once, with no delay.
		setPanelState(1,false);
	}
	
	// Replaces the helper's callback; prepareAffectedTitle uses this to install a new title
	// controller.
	public void setPanelController(BubblePanelController subController) {
		slidingHelper.setCallback(subController);
	}

	/**
	 * 向气泡面板添加监听器
	 * @param listener 新的监听器
	 */
	public void addSlidingListener(PanelSlideListener listener) {
		// Adds a listener through the helper; the listener set in buildPanelConfig stays
		// registered.
		slidingHelper.addPanelListener(listener);
	}
	
	// The order matters: the lazy viewer must exist before titles bind, and refreshPanelOnBack
	// must fill the views before the panel config is rebuilt.
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "bubble panel called appear method----begin");
		}
		// Puts the bubble viewer into use and binds its title clicks before anything below reads
		// them.
		useWithViewerForLazy();
		bindLandscapeTitle();
		refreshPanelOnBack();
		// An open share dialog is dismissed when the layout changes.
		if (isLayoutChange()) {
			ShareUtil.dismissDialog(getContext());	
		}
		// The panel config is rebuilt only for portrait layouts, and then only on an initial
		// layout, a changed attached page or a layout change.
		boolean layoutPortrait = isTargetLayout("layout_portrait");
		// Short-circuits: on an initial layout isAttachingPageChanged is not called, so
		// attachingPageName is not updated on that pass.
		boolean flag = isInitLayout() || isAttachingPageChanged();
		boolean layoutChange = isLayoutChange();
		// Example: a portrait layout with the same attached page and no layout change keeps the
		// existing config.
		if (layoutPortrait && (flag || layoutChange) ) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "should call method of slidingWrapper#appearWithConfig");
			}
			prepareAffectedTitle();
			slidingHelper.arrangeForAppear(buildPanelConfig());
		}
		// Re-arms the scroll listener so its first callback after this appear applies the slide
		// alpha.
		needsSlideUpdate = true;
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "bubble panel called appear method----end");
		}
	}
	
	// The helper gets a reference to this viewer once it is attached.
	@Override
	public void onAttach() {
		super.onAttach();
		// Called after super.onAttach, so the base attach work is done before the helper is
		// linked.
		slidingHelper.setViewer(this);
	}
	
	// Returns true when the panel consumed the back press, and false to let the page handle it.
	@Override
	public boolean onBackPressed() {
		// With no bubble showing the press is left to the page, and search focus stays untouched.
		if (!AnnotationPanelController.InstanceHolder.instance.isBubbleShowing()) {
			return false;
		}
		// Search focus is cancelled for every press the panel may handle.
		SearchPoiController.getInstance().cancelFocus();
		// Landscape: non-search-result pages hide the panel with 3, compact pages go back a page,
		// and any other page does not consume the press.
		if (isNotPortrait()) {
			if (BubblePanelManager.getInstance().isNotSearchResultPage()) {
				AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel(3);
				return true;
			}else if (BubblePanelManager.getInstance().isCompactPage()) {
				PageManager.back();
				return true;
			}
			return false;
		}else {
			// Portrait: an open popup in the bubble is dismissed first and consumes the press.
			if (isSlidingPanelShowing()) {
				bubbleViewer.dismissPopup();
				return true;
			}
			// States 2 and 3 collapse to state 1 on expandable pages or hide the panel elsewhere;
			// state 1 hides it only on non-search-result pages.
			switch (slidingHelper.getPanelState()) {
			case 2:
			case 3:
				if (BubblePanelManager.getInstance().isExpandablePage()) {
					setPanelState(1,false);
				}else {
					AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel(3);
				}
				return true;
			// In state 1 on a search result page the press is not consumed, so the page can handle
			// it.
			case 1:
				if (BubblePanelManager.getInstance().isNotSearchResultPage()) {
					AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
					return true;
				}
				break;
			}
			return false;
		}
	}
	
	// The base disappear runs first, then the panel resets according to whether the page is going
	// or backing.
	@Override
	public void onDisappear() {
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "bubble panel disappear");
		}
		super.onDisappear();
		// Clears or hides state based on the navigation direction.
		resetOnDisappear();
	}
	
	/**
	 * 在子 viewer 使用前做一些准备工作.
	 */
	@Override
	public void preSubUse() {
		// The page title is hidden by default before sub-viewers are used; in landscape the search
		// title is then linked to it.
		pageTitleInBubble.setDefaultVisible(false);
		super.preSubUse();
		if (isNotPortrait()) {
			landscapeTitle.setTitleViewer(pageTitleInBubble);
		}
	}
	
	
	// Stores the flag in the controller for every call, then adds this panel into the given viewer
	// lazily only on that viewer's first creation.
	public void useWithViewer(BaseViewer viewer, boolean isLandscape_AndNeedJump_Animation) {
		AnnotationPanelController.InstanceHolder.instance.setShowAffectedTitles(isLandscape_AndNeedJump_Animation);
		if (viewer.isBacking()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "is init viewer >>> :%s", Boolean.valueOf(viewer.isInitViewer()));
			}
		}
		// LandBubbleLayout decides how this panel is added into the other viewer.
		if(viewer.isInitViewer()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "需要 use by create with add for lazy");
			}
			useByCreateWithAddForLazy(viewer, new LandBubbleLayout(this,viewer));
		}
	}
	
	// The expanded title's right side triggers go-there and its left side acts as back.
	private void bindTitleClicks() {
		bubbleTitleExpand.setClickListener(rightClickListener, TitleViewer.TitleArea.RIGHT);
		bubbleTitleExpand.setClickListener(leftBackListener, TitleViewer.TitleArea.LEFT);
	}
	
	
	
	// 作为联动的view的集合
	private View[] interlockViews;
	
	// Gives the sliding layout the views that move with the panel: none on compact pages,
	// otherwise a single floating go-there button.
	@Override
	public View[] getViews() {
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "get interlock views");
		}
		// Compact pages return null, and no button is built.
		boolean shouldWithInterlock = !BubblePanelManager.getInstance().isCompactPage();
		if(!shouldWithInterlock) {
			return null;
		}
		// The button is built once and cached until a back navigation clears interlockViews.
		if (interlockViews == null) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "interlock views is null, now we should new it");
			}
			Context context = GlobalUtil.getContext();
			View view = new View(context);
			ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
			// This id is what updateFloatingBubble looks for in the animated views.
			view.setId(R.id.id_floating_bubble_index_page);
			// The drawable starts in mode 1, the same mode updateFloatingBubble uses for the
			// user's location.
			if (bubbleDrawable == null) {
				bubbleDrawable = new GoThereBubbleDrawable(1);
			}
			view.setBackgroundDrawable(bubbleDrawable);
			lp.width = lp.height = goHereIconSize;
			lp.bottomMargin = goHereIconBottomMargin;
			lp.rightMargin = rightMargin;
			lp.rightToRight = 0;
			lp.bottomToBottom = 0;
			view.setLayoutParams(lp);
			// A tap counts a manual route in analytics and then follows the same go-there path as
			// the title button.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengEventReporter.sendManualRouteCount();
					onGoThere();
				}
			});
			// A one-element array holding just the floating button.
			interlockViews = new View[] { view };
		}
		return interlockViews;
	}
	
	// The array given here is what applySlideAlpha, updateFloatingBubble and the visibility
	// methods work on.
	@Override
	public void setViews(View[] views) {
		animatedViews = views;
	}

	// ======================================AOP======================================

	static {
		// Static initializers run in text order; initPoint below has no initializer, so the value
		// assigned here is kept and is set before any constructor runs.
		AnnotationPanelViewer.initJoinPoints();
	}

	// ================================JoinPoint start================================

	private static JoinPoint.StaticPart initPoint;
	
	// Builds the static join point describing this class's constructor, which the constructor
	// passes to the aspect helper.
	private static void initJoinPoints() {
		Factory factory = new Factory(NAME + ".java",
				AnnotationPanelViewer.class);
		initPoint = factory.makeSJP(
						"initialization",
						factory.makeConstructorSig("1", "com.ellaza.android.viewer.AnnotationPanelViewer", "", "", ""), 86);
	}

}
