/*
 * Shows the route's traffic (TMC) bar during navigation, then sizes it and shows or hides it to
 * fit whatever else is on screen. The constructor reads the bar heights and builds the two
 * listeners, then hands control to MapTmcViewerAspect, which registers refreshLayout for six
 * navigation events; getAnnotation also delegates to that aspect. appear builds a TmcRoute for the
 * current orientation, sets it as the content view's background and registers the listeners that
 * redraw sections and progress. On layout changes it also refreshes the sections and the layout.
 * refreshLayout decides visibility from navigation state and the guide, 3D and crossroad views,
 * then computes height and margins for each layout.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.HighWayGuideController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.TmcRoute;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.RouteBase;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 路况条
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class MapTmcViewer extends ViewerBase implements AnnotationReader {

	// Maximum bar height in pixels for the portrait layout; refreshLayout may shrink it to the
	// space left over after calcPanelHeight.
	private final int portraitHeight;

	private final int landscapeHeight;

	// Static, so it is read once in the static block; it is used as the square layout's bar
	// height.
	private static final int tmcSquareHeight;

	private Listener.SuccinctListener tmcUpdateListener;
	private ProgressListener progressListener;
	private RouteBase route;

	private TmcRoute portraitTmcView;
	private TmcRoute landscapeTmcView;

	public MapTmcViewer() {
		
		// The join point uses constructorJoinPoint, which the static block has already set by the
		// time any instance is built.
		JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this);
		try{
			landscapeHeight = LayoutUtils.getPxByDimens(R.dimen.map_road_traffic_land_height);
			
			portraitHeight = LayoutUtils.getPxByDimens(R.dimen.map_road_traffic_portrait_height);
			
			progressListener = new ProgressListener();
			tmcUpdateListener = new TmcUpdateListener();
		}finally{
			// Runs in finally, so the aspect's event registration follows the field setup above.
			// If a step above throws, this still runs and the exception then propagates.
			MapTmcViewerAspect.aspectOf().onInitialization(joinPoint);
		}
	 }
	 
	  // 构造方法的 joinPoint 静态信息
	  private static JoinPoint.StaticPart constructorJoinPoint = null;

	  private static void initJoinPoints() {
		  Factory factory = new Factory("MapTmcViewer.java", MapTmcViewer.class);
		  constructorJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
			    "com.ellaza.android.viewer.navi.MapTmcViewer", "", "", ""), 44);
	  }
	  static {
		  initJoinPoints();
		  tmcSquareHeight = LayoutUtils.getPxByDimens(R.dimen.map_road_traffic_square_height);
	  }

 private AnnotationReader annotationProvider;

 // 由切面提供注解
 @Override
 public Annotation getAnnotation(final Class annotationClass) {
	  // Creates the reader on first use and reuses it afterwards; it answers every lookup through
	  // MapTmcViewerAspect.findAnnotation.
	  if (annotationProvider == null) {
		  annotationProvider = MapTmcViewerAspect.aspectOf().createAnnotationProvider(this);
	  }
	  return annotationProvider.getAnnotation(annotationClass);
 	}
 	
	/**
	 * 计算面板总高度
	 */
	private int calcPanelHeight() {
		String layoutName = getLayoutName();
		// Each guide entry counts as 82dp, converted to pixels once and then multiplied. With 2
		// guides the total is 2 × px(82dp) + px(14dp), with 1 guide just px(82dp), and with none
		// 0.
		int guideCount = HighWayGuideController.SingletonHolder.INSTANCE.getGuides().size();
		// 高速出口指引条目，单个82dp
		int selectedHeight = LayoutUtils.dp2px(82.0f) * guideCount;
		//多个出口时，额外增加
		if (guideCount > 1) {
			selectedHeight += LayoutUtils.dp2px(14.0f);
		}
		if ("layout_portrait".equals(layoutName)) {
			// 顶栏高度
			int modeHeight = LayoutUtils
					.getPxByDimens(R.dimen.navigate_title_height_portrait);
			// 顶栏和到导航面板间距
			int modeMarginHeight = LayoutUtils
					.getPxByDimens(R.dimen.high_way_guide_padding);
			// Portrait stacks the title bar, its margin, the guide entries and three fixed
			// spacings; refreshLayout subtracts the result from the available height.
			return modeHeight + modeMarginHeight
					+ selectedHeight
					+ LayoutUtils.getPxByDimens(R.dimen.space_13)
					+ LayoutUtils.getPxByDimens(R.dimen.navigate_bottom_height)
					+ LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
		} else {
			// Landscape and square layouts sum the common landscape margin three times with the
			// status bar height, the spacing and the guide entries.
			return LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land)
					+ (LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land)
					+ LayoutUtils.getPxByDimens(R.dimen.map_status_bar_height)
					+ LayoutUtils.getPxByDimens(R.dimen.space_13)
					+ selectedHeight
					+ LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land));
		}
	}
	
	@Override
	public void appear() {
		if (isInitView()) {
			// The route is stored in the field because the isInitViewer branch below passes it to
			// addTmcListener, so that branch relies on this one having run first.
			route = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getRouteBase();
			if (isNotPortrait()) {
				// Only the bar for the current orientation is built and set as the content view's
				// background.
				landscapeTmcView = new TmcRoute(route.getTmcSections(100), true);
				landscapeTmcView.setHorizontal(false);
				DeviceUtil.setBackground(getContentView(), landscapeTmcView);
			} else {
				portraitTmcView = new TmcRoute(route.getTmcSections(100), true);
				portraitTmcView.setHorizontal(false);
				DeviceUtil.setBackground(getContentView(), portraitTmcView);
			}
		}
		if (isInitViewer()) {
			NaviManager.getInstance().addTmcListener(tmcUpdateListener, route);
			NaviSessionManager.getInstance().addTrackingListener(progressListener);
		}
		
		if (isViewChange()) {
			// On a layout change the route is read again and the existing bar is updated. Sections
			// update only through the isNotPortrait branch or when the layout is named
			// layout_portrait, while refreshLayout runs either way.
			RouteBase route = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getRouteBase();
			String layoutName = getLayoutName();
			if (isNotPortrait()) {
				landscapeTmcView.updateSections(route.getTmcSections(100), true);
			} else if ("layout_portrait".equals(layoutName)) {
				portraitTmcView.updateSections(route.getTmcSections(100), true);
			}
			refreshLayout();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the TMC listener before the base class tears down the viewer.
		NaviManager.getInstance().removeTmcListener();
		super.onDestroy();
	}

	class TmcUpdateListener implements Listener.SuccinctListener {

		@Override
		public void onEvent() {
			if (Log.isLoggable(LogTag.TMC, Log.DEBUG)) {
				Log.i(LogTag.TMC, " -->>  tmpUpdateListener");
			}
			// Returns early when either the route info or its route base is missing, so an update
			// at such a moment does nothing.
			if (NaviController.InstanceHolder.INSTANCE.getRouteInfo() == null) {
				return;
			}
			RouteBase route = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getRouteBase();
			if (route == null) {
				return;
			}
			if (isNotPortrait()) {
				landscapeTmcView.updateSections(route.getTmcSections(100), true);
			} else {
				portraitTmcView.updateSections(route.getTmcSections(100), true);
			}
		}
	};

	class ProgressListener implements Listener.GenericListener<NaviDataChangeEventInfo> {

		@Override
		public void onEvent(NaviDataChangeEventInfo event) {

			if (event == null) {
				return;
			}
			int routeDistance = event.getRouteLength();
			// A zero length would make the division below divide by zero, so the event is ignored.
			if (routeDistance == 0) {
				return;
			}
			// Multiplying by 1.0f makes the division use floats; integer division would give 0 for
			// any unfinished route. For a route length of 10000 with 2500 remaining, progress is
			// 7500 / 10000 = 0.75.
			float progress = (routeDistance - event.getRemainingDistance())
					* 1.0f / routeDistance;
			if (isNotPortrait()) {
				landscapeTmcView.setProgress(progress);
			} else {
				portraitTmcView.setProgress(progress);
			}
		}

	}

	@PageTrigger({ R.id.event_navi_track_change, R.id.event_navi_expandview_update,
			R.id.event_navi_take_route,  R.id.event_navi_small_map_update,
			R.id.event_navi_highway_update,R.id.event_navi_real3d_update})
	public void refreshLayout() {
		View contentView = getContentView();
		// Without a content view there is nothing to size, so nothing is changed.
		if (contentView == null) {
			return;
		}
		boolean visiable = true;
		boolean mapMode = SmallMapManager.getInstance().isVisible(); // 正在显示缩略图
		String layoutName = getLayoutName();
		boolean isPortrait = layoutName.equals("layout_portrait");
		boolean isLandscape = layoutName.equals("layout_landscape");
		boolean isSquarePanes = layoutName.equals("layout_square");

		// The bar is hidden, and its layout params are left untouched, when track navigation is
		// off, walking navigation is on or the small map is showing.
		if (!NaviStatus.TRACK_NAVI.isActive()
				|| (NaviStatus.NAVI_WALK.isActive())
				|| mapMode) {
			visiable = false;
		} else {
			// 获取当前模式
			boolean expandPointVisiable = HighWayGuideController.SingletonHolder.INSTANCE.isVisible();
			boolean selectMode = HighWayGuideController.SingletonHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.EXPAND;
			boolean real3dVisiable = Real3dController.getInstance().isAvailable();
			boolean crossroadVisiable = ExpandCrossroadController.ExpandCrossroadHolder.INSTANCE.isShow();
			// An expanded highway guide hides the bar unless a real 3D view is available. In the
			// portrait and square layouts, a shown crossroad view does the same.
			if(expandPointVisiable && selectMode && !real3dVisiable){
				//当前高速引导是展开状态
				visiable = false;
			}
			if((isPortrait || isSquarePanes) && crossroadVisiable && !real3dVisiable){
				visiable = false;
			}
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)contentView.getLayoutParams();
			View viewerView = getPage().getViewer().getContentView();
			if (visiable) {
				// 计算路况条高度
				int screenHeight[] = LayoutUtils.getScreenWH();
				if (isPortrait) {
					// The page's own height is preferred; while it is still 0 (not yet measured),
					// the screen height minus the status bar is used instead.
					int availableHeight = screenHeight[1] - GlobalUtil.getStatusBarHeight(); // 实际可用高度
					int height = viewerView.getHeight(); // 页面内容的高度
					height = height > 0 ? height : availableHeight;
					// 剩余留给路况的高度
					int routehHeight = height - calcPanelHeight();
					// The bar gets the space left below the panels, capped at portraitHeight. With
					// a 1800 px page, a 1200 px panel and portraitHeight 500, the height is
					// min(600, 500) = 500.
					layoutParams.height = Math.min(routehHeight, portraitHeight);
					layoutParams.topMargin = 0;
					layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
				} else if (isLandscape) {
					if (expandPointVisiable) {
						// Landscape and square read index 0 of getScreenWH, where portrait reads
						// index 1, and they shrink the bar only while the guide is visible.
						// Otherwise they use the fixed height, anchored by a bottom margin.
						int routehHeight = screenHeight[0] - calcPanelHeight();
						layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
						layoutParams.height = Math.min(routehHeight, landscapeHeight);
					} else {
						layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
						layoutParams.topMargin = 0;
						layoutParams.height = landscapeHeight;
					}
				} else { // isSquarePanes
					int routehHeight = screenHeight[0] - calcPanelHeight();
					if (expandPointVisiable) {
						layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
						layoutParams.bottomMargin = 0;
						layoutParams.height = Math.min(routehHeight, tmcSquareHeight);
					} else {
						layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
						layoutParams.topMargin = 0;
						layoutParams.height = tmcSquareHeight;
					}
				}
			}
			
			// validate makes ConstraintLayout re-resolve the params before they are applied to the
			// view.
			layoutParams.validate();
			contentView.setLayoutParams(layoutParams);
		}
		contentView.setVisibility(visiable ? View.VISIBLE : View.GONE);
		if (visiable) {
			// Redraws the background drawable after the size or visibility change.
			contentView.getBackground().invalidateSelf();
		}
	}
}
