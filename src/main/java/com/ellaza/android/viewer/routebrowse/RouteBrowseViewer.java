/*
 * Drives the route-browse screen: when it appears it places the map icon panels, the title, the
 * bottom route list and, in group navigation, extra group widgets into one ConstraintLayout. It
 * keeps the map camera fitted to the area left free between them. Route picks from the bottom
 * list, from route overlays on the map and from route-explorer clicks all pass through
 * selectRoute, which refits the map and then reports the index to NaviStatusController. A shared
 * FlagStore flag records whether the landscape detail panel is open and decides whether the map
 * icons show. Page triggers react to navigation events, and a restriction panel shows a tip that
 * hides itself after a 15 second countdown.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;

import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.IntValueListener;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.FlagStore;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.UserIconManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.groupnavi.ButtonViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer;
import com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewer;
import com.ellaza.android.viewer.groupnavi.SharePopupViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.route.PreferenceSetViewer;
import com.ellaza.android.viewer.route.RouteModeViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.Range;
import com.ellaza.navi.CityRestriction;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;
import org.aspectj.runtime.reflect.Factory;

/**
 * 路线浏览界面
 */

@ViewerSetting(
		cacheData = 1,
		layoutIds = {
			    R.layout.lay_route_browse,
				R.layout.lay_route_browse_land,
				R.layout.lay_route_browse_square
		}
)
public class RouteBrowseViewer extends ViewerBase
		implements MapPageViewer, ExternalTypeListener, InjectViewListener, AnnotationReader {

	// Runs the initialization advice of RouteBrowseViewerAspect.
	public RouteBrowseViewer() {
		RouteBrowseViewerAspect.getInstance().registerEventListeners(Factory.makeJP(null, this, this));
	}

	// Created lazily by injectView or injectViewToSubViewer, whichever runs first, and shared by
	// both, so a viewer holds one injection delegate.
	private InjectViewListener injectProxy;
	// Created on the first getAnnotation call and reused for every later lookup.
	private AnnotationReader annotationProxy;
	// Bottom route list. Its selection callbacks and sliding state drive route choice and icon
	// visibility, and its content view is an edge when the visible map rectangle is computed.
	@OptionalFieldId(R.id.id_route_browse_bottom)
	RouteBrowseBottomViewer bottomViewer;
	@OptionalFieldId(R.id.id_route_brose_title)
	TitleViewer titleViewer;

	// Anchor for the left-side constraints of the icon panels in landscape. It is hidden with the
	// title while an annotation bubble shows.
	@FieldId(R.id.route_browse_land_left_panel)
	View landLeftPanel;
	// Created in initRouteRefuse only outside group navigation. It is placed in the middle title
	// area only in portrait and only when group navigation is off.
	@OptionalFieldId
	RouteModeViewer routeViewer;
	@OptionalFieldId
	RouteBrowseBottomItemDetailViewer itemDetailViewer;

	@OptionalFieldId
	PreferenceSetViewer routeSettingViewer;

	// Traffic switch icon pinned to the top right. In non-portrait layouts the status bar is
	// constrained to its left side.
	@OptionalFieldId
	MapTrafficSwitchIconViewer titleTopPanel;
	// Zoom icon pinned to the bottom right. Outside landscape it takes the walk-dependent bottom
	// margin.
	@OptionalFieldId
	MapZoomIconViewer bottomLeftPanel;
	// Location icon at the bottom left. The side panel and the group panels are positioned against
	// its view id.
	@OptionalFieldId
	MapLocationIconViewer mapPanel;
	@OptionalFieldId
	MapPlottingScaleViewer sidePanel;

	@OptionalFieldId
	MapStatusBarViewer statusBarViewer;

	@OptionalFieldId
	MapGroupUserFullViewIconViewer groupNaviPanelA;
	@OptionalFieldId
	ButtonViewer groupNaviPanelB;
	@OptionalFieldId
	GroupMessageIconViewer groupNaviPanelC;

	@OptionalFieldId
	GroupNaviGuidePopupViewer groupDialog;
	@OptionalFieldId
	SharePopupViewer shareGuideDialog;

	// Gets the first chance at every back press, both in onBackPressed and in the title's back
	// click.
	@OptionalFieldId
	AnnotationPanelViewer backHandler;

	// Set only during the first appear. showGroupShareGuide and updateTitleBar read it, so they
	// depend on appear having run first.
	private Context context;

	@FieldId(R.id.tv_time)
	TextView timeText;
	@FieldId(R.id.tv_show_detail)
	TextView showDetailText;

	@FieldId(R.id.tv_waring_text)
	TextView warningText;

	// Not null from start until cancelCountDown. onFinish hides the panel but keeps the reference,
	// and the next cancelCountDown clears it.
	private RestrictionCountDownTimer countDownTimer;
	@FieldId(R.id.restriction_panel)
	ConstraintLayout restrictionPanel;

	private final MapCameraController mapController = MapCameraController
			.getInstance();
	// Read once when the object is built. tipPass is also the default tip, and equality with it
	// selects the fixed "pass" message.
	private final String tipStart = GlobalUtil.getResources().getString(
			R.string.restriction_panel_tip_start);
	private final String tipEnd = GlobalUtil.getResources().getString(
			R.string.restriction_panel_tip_end);
	private final String tipPass = GlobalUtil.getResources().getString(
			R.string.restriction_panel_tip_pass);
	// Remembers the restriction panel state so bindRestrictionClicks can reapply it to a freshly
	// inflated panel after a layout change.
	private boolean panelVisible = false;
	// Holds the NaviManager singleton, used here for route POIs, listener registration, the
	// started state and exiting navigation.
	private NaviManager routeManager = NaviManager.getInstance();

	/**
	 * @return 底部边栏距离下部的距离
	 */
	private int computeBottomMargin() {
		// Walking navigation uses the larger space_140 dimension; any other mode uses ITEM_15.
		// applyBottomMargin adds margin_slid_map_common on top of this value.
		if (NaviStatus.NAVI_WALK.isActive()) {
			// 步导时增加距离
			return LayoutUtils.getPxByDimens(R.dimen.space_140);
		}
		return LayoutUtils.getPxByDimens(R.dimen.ITEM_15);
	}

	/**
	 * @return 获取原始地图窗口像素值
	 */
	private Rect computeMapRect() {
		// Computes the same rectangle as adjustMap. In landscape only the bottom viewer's content
		// goes in as the second argument; otherwise the title view and the sliding view inside the
		// bottom viewer are passed as insets.
		return this.getLayoutName().equals("layout_landscape") ? ViewRectUtil.getInsetVisibleBounds(
				this.getContentView(), bottomViewer.getContentView(), null, null,
				null, isNotPortrait()) : ViewRectUtil.getInsetVisibleBounds(this.getContentView(),
				null,
				titleViewer.getContentView(),
				null,
				bottomViewer.getContentView().findViewById(
						R.id.sliding_view_in_browser),
				isNotPortrait());
	}

	/**
	 * 关闭Anno点击弹框
	 */
	private void dismissAnnotationPanel() {
		// Hides the bubble only while it is showing, so calling this with no bubble does nothing.
		if (AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing()) {
			AnnotationPanelController.InstanceHolder.INSTANCE.hideAnnotationPanel();
		}
	}

	/**
	 * 绑定相关的监听
	 */
	private void bindListeners() {
		// Called once, on first appear, after the sub-viewers exist.
		bottomViewer
				.setRouteSelectedListener(new RouteBrowseBottomViewer.RouteSelectedListener() {

					@Override
					public void onRouteSelected(RouteBrowseBottomItemViewer.ItemData data,
							int lastSelected, int currentSelected) {
						// The flag is true while the landscape detail panel is open.
						boolean enabled = FlagStore.getInstance().isEnabled();
						// Tapping the route that is already selected toggles the detail panel, but
						// only in landscape; elsewhere it does nothing.
						if (lastSelected == currentSelected) {
							if (isTargetLayout("layout_landscape")) {
								setItemDetailVisible(!enabled);
							}
						} else {
							// A different route refits the map and reports the selection. The open
							// detail panel is refreshed for the new route, and the
							// start-navigation control is updated.
							selectRoute(lastSelected);
							if (enabled) {
								itemDetailViewer.refreshDetail();
							}
							bottomViewer.refreshStartNavigate();
						}
					}
				});
		bottomViewer.setRouteListener(new IntValueListener() {
			@Override
			public void onValueChanged(int value) {
				// Value 1 closes the detail flag and refits the map, and value 4 opens the flag.
				// Any other value leaves the flag alone but still recomputes icon visibility.
				if (value == 1) {
					FlagStore.getInstance().setEnabled(false);
					adjustMap();
				} else if (value == 4) {
					FlagStore.getInstance().setEnabled(true);
				}
				updatePanelVisibility();
			}
		});
	}

	private void showGroupDialog() {
		// Shows the guide only in group navigation, only while the first-enter setting is still
		// true, and never twice. onBackPressed clears that setting when it dismisses the guide.
		if (NaviStatus.GROUP_NAVI.isActive() && GroupRouteSettings.firstEnterGroupRoute.get() && !groupDialog.isShowing()) {
			groupDialog.setAnchorView(groupNaviPanelB.getContentView());
			groupDialog.show();
		}
	}


	// Stacks the group panels upward from the location icon: C sits above mapPanel, B above C and
	// A above B. Each panel's constraint uses the view id of the one added before it, which is why
	// they are added in this order. Portrait and square pin them to the parent's left; landscape
	// places them right of the left panel with the landscape margin.
	private void addGroupNaviViews() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			groupNaviPanelC.useByCreateWithAdd(this,
					new AutoAddContentViewListener(groupNaviPanelC) {
						@Override
						protected void doAdd(ViewGroup root, View contentView, int index) {
							ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
									.getLayoutParams();
							if (getLayoutName().equals("layout_portrait") || "layout_square".equals(getLayoutName())) {
								lp.leftToLeft = ConstraintSet.PARENT_ID;
								lp.bottomToTop = mapPanel.getViewId();
								lp.bottomMargin = BaseMapIconViewer.marginMapCommon;
							} else {
								lp.leftToRight = R.id.route_browse_land_left_panel;
								lp.bottomToTop = mapPanel.getViewId();
								lp.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
							}
							// Passes 0 instead of the given index to the base add, as every doAdd
							// in this class does.
							super.doAdd(root, contentView, 0);
						}

						@Override
						public ViewGroup root() {
							return (ViewGroup) getContentView();
						}
					});
			groupNaviPanelB.useByCreateWithAdd(this, new AutoAddContentViewListener(groupNaviPanelB) {

				@Override
				protected void doAdd(ViewGroup root, View contentView, int index) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
							.getLayoutParams();
					if (getLayoutName().equals("layout_portrait") || "layout_square".equals(getLayoutName())) {
						lp.leftToLeft = ConstraintSet.PARENT_ID;
						lp.bottomToTop = groupNaviPanelC.getViewId();
						lp.bottomMargin = BaseMapIconViewer.marginMapCommon;
					} else {
						lp.leftToRight = R.id.route_browse_land_left_panel;
						lp.bottomToTop = groupNaviPanelC.getViewId();
						lp.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
					}
					super.doAdd(root, contentView, 0);
				}

				@Override
				public ViewGroup root() {
					return (ViewGroup) getContentView();
				}
			});
			groupNaviPanelA.useByCreateWithAdd(this, new AutoAddContentViewListener(groupNaviPanelA) {

				@Override
				protected void doAdd(ViewGroup root, View contentView, int index) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
							.getLayoutParams();
					if (getLayoutName().equals("layout_portrait") || "layout_square".equals(getLayoutName())) {
						lp.leftToLeft = ConstraintSet.PARENT_ID;
						lp.bottomToTop = groupNaviPanelB.getViewId();
						lp.bottomMargin = BaseMapIconViewer.marginMapCommon;
					} else {
						lp.leftToRight = R.id.route_browse_land_left_panel;
						lp.bottomToTop = groupNaviPanelB.getViewId();
						lp.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
					}
					super.doAdd(root, contentView, 0);
				}

				@Override
				public ViewGroup root() {
					return (ViewGroup) getContentView();
				}
			});
		}
	}

	private void addMapPanelView() {
		// Outside landscape the icon sits at the parent's bottom left, raised by the
		// walk-dependent margin. In landscape it sits right of the left panel with no extra bottom
		// margin.
		mapPanel.useByCreateWithAdd(this, new
				AutoAddContentViewListener(mapPanel) {
					@Override
					protected void doAdd(
							ViewGroup root, View contentView, int index) {
						ConstraintLayout.LayoutParams lp =
								(ConstraintLayout.LayoutParams)
										contentView.getLayoutParams();
						if (isTargetLayout("layout_landscape")) {
							lp.leftToRight = R.id.route_browse_land_left_panel;
							lp.bottomToBottom = ConstraintSet.PARENT_ID;
						} else {
							lp.leftToLeft = ConstraintSet.PARENT_ID;
							lp.bottomToBottom = ConstraintSet.PARENT_ID;
							applyBottomMargin(lp);
						}
						super.doAdd(root, contentView, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	// mapPanel is added before sidePanel, which anchors to its view id. titleTopPanel is added
	// before the status bar, which anchors left of it.
	private void addAllViews() {
		addMapPanelView();
		addTitleView();
		addBottomView();
		addSidePanelView();
		addStatusBarView();
	}

	private void addSidePanelView() {
		sidePanel.useByCreateWithAdd(this, new
				AutoAddContentViewListener(sidePanel) {
					@Override
					protected void doAdd(
							ViewGroup root, View contentView, int index) {
						ConstraintLayout.LayoutParams lp =
								(ConstraintLayout.LayoutParams)
										contentView.getLayoutParams();
						lp.leftToRight = mapPanel.getViewId();
						// Landscape and square layouts use the landscape spacing; portrait uses
						// the common one.
						lp.leftMargin = isNotPortrait() ?
								BaseMapIconViewer.marginMapCommonLand :
								BaseMapIconViewer.marginMapCommon;

						lp.bottomToBottom = ConstraintSet.PARENT_ID;
						if (!isTargetLayout("layout_landscape")) {
							applyBottomMargin(lp);
						}
						super.doAdd(root, contentView, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}


	private void initRouteRefuse() {
		// In group navigation routeViewer is never created. updateTitleBar only uses routeViewer
		// outside group navigation, so the two stay consistent.
		if (NaviStatus.GROUP_NAVI.isActive()) {
			return;
		}
		routeViewer.refuseSafeguards(true);
		routeViewer.useByCreate(this, null);
		routeViewer.setBusViewVisible(false);
	}

	/**
	 * 顶部的状态栏
	 */
	private void addStatusBarView() {
		statusBarViewer.useByCreateWithAdd(this,
				new AutoAddContentViewListener(statusBarViewer) {
					@Override
					protected void doAdd(ViewGroup root, View contentView, int index) {
						// In portrait nothing is added, so the status bar stays detached.
						// setPanelsVisibility checks isAttached for that reason.
						if (!isTargetLayout("layout_portrait")) {
							ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
									.getLayoutParams();
							lp.rightToLeft = titleTopPanel.getViewId();
							lp.topToTop = ConstraintSet.PARENT_ID;
							lp.rightMargin = BaseMapIconViewer.marginMapCommonLand;
							lp.topMargin = BaseMapIconViewer.marginSlidMapCommonLand;
							contentView.setId(R.id.id_map_icon_status_bar);
							super.doAdd(root, contentView, 0);
						}
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
		statusBarViewer.setDisplayMode(0);
	}

	private void addTitleView() {
		titleTopPanel.useByCreateWithAdd(this,
				new AutoAddContentViewListener(titleTopPanel) {
					@Override
					protected void doAdd(ViewGroup root, View contentView, int index) {
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
								.getLayoutParams();
						lp.rightToRight = ConstraintSet.PARENT_ID;
						// In portrait the icon sits below the title bar; other layouts have it at
						// the top of the parent.
						if (getLayoutName().equals("layout_portrait")) {
							lp.topToBottom = R.id.id_route_brose_title;
						} else {
							lp.topToTop = ConstraintSet.PARENT_ID;
						}
						super.doAdd(root, contentView, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void addBottomView() {
		bottomLeftPanel.useByCreateWithAdd(this,
				new AutoAddContentViewListener(bottomLeftPanel) {
					@Override
					protected void doAdd(ViewGroup root, View contentView, int index) {
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView
								.getLayoutParams();
						lp.rightToRight = ConstraintSet.PARENT_ID;
						lp.bottomToBottom = ConstraintSet.PARENT_ID;
						if (!isTargetLayout("layout_landscape")) {
							applyBottomMargin(lp);
						}
						super.doAdd(root, contentView, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});

	}

	// Acts only when the page data changed since the last appear. Mode 1 starts navigation at
	// once, mode 2 posts the start to the main handler, and any other mode starts nothing.
	private void handleDataChange() {
		RouteBrowsePage.RouteBrowsePageData data = (RouteBrowsePage.RouteBrowsePageData) getPageData();
		if (isDataChange()) {
			switch (data.getAutoNaviMode()) {
				case 1:
					NaviStatusController.InstanceHolder.INSTANCE.startNavi();
					break;
				case 2:
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							NaviStatusController.InstanceHolder.INSTANCE.startNavi();
						}
					};
					// 延时 3 秒后开始导航
					GlobalUtil.getHandler().postDelayed(task, 3000L);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 首次创建群组且算路成功时弹出分享引导框
	 */
	private void showGroupShareGuide() {
		// Shows the guide only on the first init, in group navigation, with changed page data and
		// the auto-navi flag set. Back press clears that flag when it dismisses the guide.
		if (isInitView() && NaviStatus.GROUP_NAVI.isActive() && isDataChange()
				&& ((RouteBrowsePage.RouteBrowsePageData) getPageData()).isAutoNaviFlag()) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "首次创建群组, 且算路成功, 弹出分享引导框..");
			}
			UMengAnalysis.sendEvent("Group_navi", "设置目的地进入群组");
			if (!shareGuideDialog.isShowing()) {
				shareGuideDialog.setTitleText(context.getString(R.string.share_group_destination_title));
				shareGuideDialog.setDisappear(true);
				shareGuideDialog.show();
			}
		}
	}


	/**
	 * 选择路线
	 * @param index
	 */
	private void selectRoute(int index) {
		// The map is refit before the new index is handed to NaviStatusController.
		adjustMap();
		NaviStatusController.InstanceHolder.INSTANCE.selectedRoute(index);
	}

	/**
	 * 打开或关闭地图图标的显示
	 * 这里不包含群组内的视图
	 * @param visibility
	 */
	private void setPanelsVisibility(int visibility) {
		// Covers the four map icons. The status bar is touched only when it was actually added,
		// which happens in non-portrait layouts.
		bottomLeftPanel.getContentView().setVisibility(visibility);
		mapPanel.getContentView().setVisibility(visibility);
		titleTopPanel.getContentView().setVisibility(visibility);
		sidePanel.getContentView().setVisibility(visibility);
		if (isNotPortrait() && this.statusBarViewer != null  && this.statusBarViewer.isAttached()
				&& this.statusBarViewer.getContentView() != null) {
			this.statusBarViewer.getContentView().setVisibility(visibility);
		}
	}

	/**
	 * 群组内视图的显示
	 * @param visibility
	 */
	private void setGroupVisibility(int visibility) {
		// Only panels B and C follow the visibility here; panel A is left as it is.
		if (!NaviStatus.GROUP_NAVI.isActive()) {
			return;
		}
		groupNaviPanelB.getContentView().setVisibility(visibility);
		groupNaviPanelC.getContentView().setVisibility(visibility);
	}

	// The detail view is attached lazily on the first show. Hiding it before it was ever attached
	// only updates the flag. It is refreshed before it is shown. The flag is then stored, and
	// because an open panel hides the map icons, their visibility is recomputed.
	private void setItemDetailVisible(boolean visible) {
		addItemDetailView(visible);
		if (itemDetailViewer.isAttached()) {
			View itemDetail = itemDetailViewer.getContentView();
			int visibility = visible ? View.VISIBLE : View.GONE;
			if (visibility == View.VISIBLE) {
				itemDetailViewer.refreshDetail();
			}
			itemDetail.setVisibility(visibility);
		}
		FlagStore.getInstance().setEnabled(visible);
		updatePanelVisibility();
	}


	private void setRestrictionPanelVisible(boolean b) {
		panelVisible = b;
		if (b) {
			restrictionPanel.setVisibility(View.VISIBLE);
		} else {
			restrictionPanel.setVisibility(View.GONE);
		}
	}


	// Only in walking mode, the distance between the start and end POIs is compared with 10000, as
	// returned by GISUtils.calculateDistance. A larger value triggers a debug toast.
	private void checkWalkDistance() {
		// 步导时起点终点之间距离过远，提示选择公交或者驾车
		if (NaviStatus.NAVI_WALK.isActive()) {
			RoutePoisInfo routePoisInfo = routeManager.getRoutePoisInfo();
			if (GISUtils.calculateDistance(routePoisInfo
					.getStartPoi().getPoint(), routePoisInfo.getEndPoi()
					.getPoint()) > 10000) {
				DebugToast.showDebugToastNow("距离过远，建议选择公交或驾车");
			}
		}
	}


	private void updateAnnotationLayout() {
		// Uses INVISIBLE rather than GONE so the views keep their space and the constraints
		// anchored to the left panel stay in place while the bubble is open.
		if (isTargetLayout("layout_landscape")) {
			// 气泡展示时隐藏标题栏和左侧面板
			boolean isBubbleShowing = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
			titleViewer.getContentView().setVisibility(isBubbleShowing ? View.INVISIBLE : View.VISIBLE);
			landLeftPanel.setVisibility(isBubbleShowing ? View.INVISIBLE : View.VISIBLE);
		}
	}


	private void updateGroupTitle() {
		// The square layout has no title viewer, so group title updates are skipped there.
		if (isTargetLayout("layout_square")) {
			return;
		}
		String title = GroupUserController.getInstance().getCurrentGroup()
				.getGroupName();
		titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
		// The group name is set in every non-square layout but is visible only in portrait.
		if (!isNotPortrait()) {
			titleViewer.setAreaVisibility(View.VISIBLE,
					TitleViewer.TitleArea.MID);
		} else {
			titleViewer.setAreaVisibility(View.INVISIBLE,
					TitleViewer.TitleArea.MID);
		}

	}


	// Refreshes group user overlays and the track panel; outside group navigation it does nothing.
	private void refreshGroupRoute() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			UserIconManager.getInstance().refreshOverlays();
			refreshTrackPanel();
		}
	}

	private void refreshTrackPanel() {
		View subView = groupNaviPanelC.getContentView();
		// Returns early outside group navigation or before panel C has a content view. Otherwise
		// the panel follows computeVisibility and is redrawn.
		if (!NaviStatus.GROUP_NAVI.isActive() || null == subView) {
			return;
		}
		int computeVisibility = computeVisibility();
		groupNaviPanelC.getContentView().setVisibility(computeVisibility);
		groupNaviPanelC.getContentView().invalidate();
	}

	private void onRouteChanged() {
		checkWalkDistance();
		// Posting defers the reset to the first route until the current handler work finishes,
		// instead of selecting during the event that caused it.
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				selectRoute(0);
			}
		});
	}

	private void bindRestrictionClicks() {
		// Tapping the countdown text closes the panel and stops the timer.
		timeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//自己消失
				setRestrictionPanelVisible(false);
				cancelCountDown();
			}
		});
		showDetailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AreaRulePage page = new AreaRulePage();
				// getRouteEta is used as the index into the route list, so the detail page shows
				// the restrictions of the current route.
				RouteInfo2 routeInfo2 = NaviController.InstanceHolder.INSTANCE.getRouteInfoList()[NaviController.InstanceHolder.INSTANCE.getRouteEta()];
				page.getPageData().setRestrictions(routeInfo2.getCityRestrictions());
				PageManager.go(page);
			}
		});
		setRestrictionPanelVisible(panelVisible);
	}

	// Skipped in the square layout, which has its own back and preference buttons wired in appear.
	// Otherwise the title gets back and avoid handlers, plus either the group name or, in
	// portrait, the route mode view in the middle.
	private void updateTitleBar() {
		if (isTargetLayout("layout_square")) {
			return;
		}
		titleViewer
				.setClickListener(backClickListener, TitleViewer.TitleArea.LEFT);
		titleViewer.setClickListener(avoidClickListener, TitleViewer.TitleArea.RIGHT);
		titleViewer.setTitleText(context.getString(R.string.route_plan_avoid), TitleViewer.TitleArea.RIGHT);
		if (NaviStatus.GROUP_NAVI.isActive()) {
			updateGroupTitle();
		} else if (!isNotPortrait()) {
			titleViewer.addMidView(routeViewer.getContentView());
		}
	}

	private void updateRightTitle() {
		if (isTargetLayout("layout_square")) return;
		boolean isWalk = NaviStatus.NAVI_WALK.isActive();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> RouteBrowseViewer " +
							"更新了，isWalk = " + isWalk);
		}
		// The avoid setting in the right title area is hidden during walking navigation and shown
		// otherwise.
		if (isWalk) {
			titleViewer.setAreaVisibility(View.GONE,
					TitleViewer.TitleArea.RIGHT);
		} else {
			titleViewer.setAreaVisibility(View.VISIBLE,
					TitleViewer.TitleArea.RIGHT);
		}
	}

	private void addItemDetailView(boolean visible) {
		// Attaches only when it is to be shown and is not yet attached. needUse limits creation to
		// the landscape layout name.
		if (visible && !itemDetailViewer.isAttached()) {
			itemDetailViewer.useByCreateWithAdd(this,
					new AutoAddContentViewListener(itemDetailViewer) {
						@Override
						public ViewGroup root() {
							return (ViewGroup) getContentView();
						}

						@Override
						protected boolean needUse(String layoutName) {
							return layoutName == "layout_landscape";
						}

						@Override
						protected void doAdd(ViewGroup root, View contentView) {
							super.doAdd(root, contentView);
						}
					});
		}
	}

	// Does nothing while an annotation bubble is open or before the viewer has appeared. When map
	// touch is enabled it starts a camera animation and, on its START event, sets a top-down view
	// with heading 0 and fits the planned route's rectangle into the free screen area. Other
	// animation events are ignored.
	private void adjustMap() {
		if (!AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing()) {
			if (isAppeared()) {
				Rect screenRect = null;
				if (this.getLayoutName().equals("layout_landscape")) {
					screenRect = ViewRectUtil.getInsetVisibleBounds(
							this.getContentView(),
							bottomViewer.getContentView(), null, null, null,
							isNotPortrait());
				} else {
					screenRect = ViewRectUtil.getInsetVisibleBounds(
							this.getContentView(),
							null,
							titleViewer.getContentView(),
							null,
							bottomViewer.getContentView()
									.findViewById(R.id.sliding_view_in_browser),
							isNotPortrait());
				}
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.ds(LogTag.MAP, " -->> , screenRect = " + screenRect);
				}
				// A final copy is needed so the anonymous listener can capture the rectangle.
				final Rect visibleRect = screenRect;
				if (mapController.isTouchEnabled()) {
					mapController
							.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

								@Override
								public void onEvent(MapAnimationEventInfo event) {
									switch (event.getEvent()) {

										case START:
											mapController.setElevation(90);
											mapController.setHeading(0);
											// The fit is skipped if the viewer was detached
											// between starting the animation and the START event.
											if (isAttached()) {
												mapController.fitWorldAreaToRect(
														RouteManager.getInstance().routePlanController.getRect(),
														visibleRect);
											}
											break;
										default:
											break;
									}
								}
							});
				}
			}

		}
	}

	// Holds the one AdjustMapListener allowed to act. A newer listener replaces it, and
	// onDisappear clears it, so older pending callbacks find a mismatch and do nothing.
	private Listener.GenericListener shifterListener = null;
	// Gives the annotation panel its back handling, then leaves the page whatever that call
	// returned.
	private TitleViewer.TitleClickListener backClickListener = new TitleViewer.TitleClickListener() {
		@Override
		public void onClick() {
			backHandler.onBackPressed();
			PageManager.back();
		}
	};
	// Closes the detail panel and reloads the avoid choices before the preference dialog opens, so
	// the dialog shows current values.
	private TitleViewer.TitleClickListener avoidClickListener = new TitleViewer.TitleClickListener() {


		@Override
		public void onClick() {
			setItemDetailVisible(false);
			AvoidChoiceHelper.InstanceHolder.INSTANCE.reloadAllValue();
			routeSettingViewer.show();
		}
	};

	public Poi getCurrentPoi() {
		return AnnotationPanelController.InstanceHolder.INSTANCE.getCurrentPoi();
	}

	@Override
	public void hideBottomMenu() {
	}

	/**
	 * 关闭限行提示框。
	 */
	@PageTrigger(R.id.ld_close_restriction_panel)
	public void onRestrictionPanelClose() {
		setRestrictionPanelVisible(false);
		cancelCountDown();
	}

	/**
	 * 展示限行提示框。
	 */
	@PageTrigger(R.id.ld_show_restriction_panel)
	public void showRestrictionTip() {
		// Works on the route at the getRouteEta index and returns if it has no city restrictions.
		// Any running countdown is cancelled first. A new tip is shown only outside walking
		// navigation.
		int index = NaviController.InstanceHolder.INSTANCE.getRouteEta();
		RouteInfo2[] routes = NaviController.InstanceHolder.INSTANCE.getRouteInfoList();
		RouteInfo2 route = routes[index];

		if (route.getCityRestrictions() == null) {
			return;
		}

		cancelCountDown();

		if (!NaviStatus.NAVI_WALK.isActive() && countDownTimer == null) {
			ArrayList<CityRestriction> list = route.getCityRestrictions();

			Range[] ranges = null;
			try {
				// Searches backward from the last restriction and its last item for the first
				// non-empty range array. Restrictions with no items are skipped. An exception is
				// logged and leaves ranges with whatever value was last assigned.
				for (int i = list.size() - 1; i >= 0; i--) {
					CityRestriction restriction = list.get(i);

					if (restriction.restrictionItems == null || restriction.restrictionItems.isEmpty()) {
						continue;
					}
					for (int j = restriction.restrictionItems.size() - 1; j >= 0; j--) {
						ranges = restriction.restrictionItems.get(j).ranges;
						if (ranges != null && ranges.length > 0) {
							break;
						}
					}
					if (ranges != null && ranges.length > 0) {
						break;
					}
				}
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.ROUTE, Log.WARN)) {
					Log.e(LogTag.ROUTE, " -->> , this = " + this + ", e.getMessage() = " + e.getMessage());
				}
			}

			Range range = null;
			String tip = tipPass;
			if (ranges != null && ranges.length > 0) {
				range = ranges[ranges.length - 1];
			}
			// Checks the last range. A lower bound of 0 means the start tip, and an upper bound on
			// the final section means the end tip; anything else is a pass. Example: with 5
			// sections, range 2..4 gives the end tip, while 0..4 gives the start tip because lower
			// is checked first.
			if (range != null) {
				if (range.lower == 0) {
					tip = tipStart;
				} else if (range.upper == route.getSectionNum() - 1) {
					tip = tipEnd;
				} else {
					tip = tipPass;
				}
			}

			// The pass case uses its own fixed text; the start and end tips are formatted into a
			// shared template.
			if (tipPass.equals(tip)) {
				warningText.setText(GlobalUtil.getResources().getString(R.string.restriction_panel_tip_text_pass));
			} else {
				warningText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_tip_text), tip));
			}

			// Runs 15000 ms with a tick every 1000 ms. The panel hides itself in onFinish unless
			// the timer is cancelled earlier.
			countDownTimer = new RestrictionCountDownTimer(15000, 1000);
			countDownTimer.start();

			setRestrictionPanelVisible(true);
		}
	}

	/**
	 * 取消倒计时
	 */
	public void cancelCountDown() {
		// Clearing the reference is what lets showRestrictionTip start a fresh timer.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType originType) {
		// Any external type change closes the preference dialog without its usual dismiss path.
		routeSettingViewer.silentDismiss();
	}

	@Override
	public void appear() {
		NaviSessionManager naviSessionManager = NaviSessionManager.getInstance();
		// When a route change is pending, the flag is cleared, the last saved route index is
		// restored (except in walking mode), and navigation restarts.
		if (naviSessionManager.isRouteChanging()) {
			naviSessionManager.setRouteChanging(false);
			if (!NaviStatus.NAVI_WALK.isActive()) {
				NaviManager.getInstance().setLastNaviRouteIndex(NaviRecordPreferences.getLastNaviRouteIndex());
			}
			NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		}
		// Added on every appear and removed by clearListener in onDisappear, so the pair stays
		// balanced.
		routeManager.addListener(infoListener);
		// One-time setup. Overlay and explorer click listeners are registered, the map gets a
		// top-down view, and views are added before listeners are bound. Group panels come last
		// because they anchor to the location icon.
		if (isInitViewer()) {
			RouteOverlayManager.getInstance().addListener(naviEventListener);
			MapManager.getInstance().addRouteExplorerClickedListener(routeExplorerClickListener);
			initRouteRefuse();
			MapController.InstanceHolder.INSTANCE.setHeading(0);
			MapController.InstanceHolder.INSTANCE.setElevation(90);
			context = getContext();
			checkWalkDistance();
			addAllViews();
			bindListeners();
			addGroupNaviViews();
		}

		if (isLayoutChange() || isBacking()) {
			updateAnnotationLayout();
		}
		if (isLayoutChange()) {
			showGroupDialog();
			refreshGroupRoute();
			// Landscape forces walking mode off.
			if (getLayoutName().equals("layout_landscape")) {
				NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
			}
			updateTitleBar();
			updateRightTitle();
			// On a layout change this registers one delayed listener, and registerShifterListener
			// below registers another. The field ends up holding the second, so only that one
			// refits the map.
			shifterListener = new AdjustMapListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(
					shifterListener,
					2000);
		}
		if (isLayoutChange()) {
			bindRestrictionClicks();
		}
		registerShifterListener();
		handleDataChange();
		showGroupShareGuide();
		// A new landscape layout restores the detail panel to the state the shared flag remembers.
		if (isLayoutChange() && isTargetLayout("layout_landscape")) {
			setItemDetailVisible(FlagStore.getInstance().isEnabled());
		}
		backHandler.useWithViewer(this, false);
		if (isLayoutChange() || isBacking()) {
			// Layout changes and returns recompute icon visibility from the sliding state or the
			// flag.
			int visibility = computeVisibility();
			setPanelsVisibility(visibility);
			setGroupVisibility(visibility);
		}
		if (isBacking() && NaviStatus.GROUP_NAVI.isActive()) {
			updateGroupTitle();
		}
		// Wires the square layout's own buttons only when that layout is first inflated. Its back
		// button leaves the page without consulting the annotation panel.
		if (isInitLayout() && isTargetLayout("layout_square")) {
			View view = getContentView().findViewById(R.id.ldctv_prefer);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avoidClickListener.onClick();
				}
			});
			View bt_back = getContentView().findViewById(R.id.iv_route_browse_viewer_square_back);
			bt_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					PageManager.back();
				}
			});
			bottomViewer.setSquareListener(new RouteBrowseBottomViewer.SquareClickListener() {
				@Override
				public void onSquareClick() {
					avoidClickListener.onClick();
				}
			});
		}

		// GPS updates are requested on every appear.
		PermissionManager.getInstance().startGpsUpdates();
	}

	// Landscape hides icons while the detail flag is set. Other layouts show them only when the
	// bottom viewer's sliding state is 1 and hide them for any other state.
	private int computeVisibility() {
		if (isTargetLayout("layout_landscape")) {
			return FlagStore.getInstance().isEnabled() ? View.GONE : View.VISIBLE;
		} else {
			int slidingState = bottomViewer.getSlidingState();
			if (1 != slidingState) {
				return View.GONE;
			}
		}
		return View.VISIBLE;
	}

	@PageTrigger(value = R.id.event_navi_walk_change, receiveFlag = 2)
	public void onNaviWalkChanged() {
		// When walking mode becomes active, the restriction panel is closed and its timer stopped;
		// turning walking off changes nothing here.
		if (NaviStatus.NAVI_WALK.isActive()) {
			setRestrictionPanelVisible(false);
			cancelCountDown();
		}
	}

	@PageTrigger(value = 2131231237, receiveFlag = 2)
	public void onGroupNaviChanged() {
		// Resets to the first route only while the viewer is on screen. Non-portrait layouts then
		// close the detail panel, which also recomputes visibility; portrait only recomputes
		// visibility.
		if (isAppeared()) {
			onRouteChanged();
		}
		if (isNotPortrait()) {
			setItemDetailVisible(false);
		} else {
			updatePanelVisibility();
		}
	}

	private void updatePanelVisibility() {
		// Unlike computeVisibility, this uses only the detail flag in every layout, and does
		// nothing before the viewer has appeared.
		if (!isAppeared()) {
			return;
		}
		int visibility = FlagStore.getInstance().isEnabled() ? View.GONE : View.VISIBLE;
		setPanelsVisibility(visibility);
		setGroupVisibility(visibility);
	}

	// Created on the first getMapRectProvider call and reused afterwards.
	private MapRectProvider mapRectProvider;


	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationProxy == null) {
			annotationProxy = RouteBrowseViewerAspect.getInstance()
					.createAnnotationHolder(this);
		}
		return annotationProxy.getAnnotation(clazz);
	}


	@Override
	public Point getButton() {
		// All four offsets are zero, so MapRectProvider's final adjustment leaves its rectangle
		// unchanged.
		return new Point(0, 0);
	}

	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (mapRectProvider == null) {
			mapRectProvider = new MapRectProvider(this, titleViewer,
					bottomViewer);
		}
		return mapRectProvider;
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	@Override
	public Point getTop() {
		return new Point(0, 0);

	}

	// Drives the restriction panel countdown: each tick writes the remaining whole seconds, and
	// the finish hides the panel.
	class RestrictionCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and
		 *                          {@link #onFinish()} is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public RestrictionCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			setRestrictionPanelVisible(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 14999 ms left is shown as 14.
			timeText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_time_text), millisUntilFinished / 1000));
		}
	}

	@PageTrigger({
			R.id.event_navi_walk_change,
			2131231167,
			2131231215,
			2131231184,
			2131231250,
			2131231146
	})
	public void onEventChanged() {
		// Several events can be pending at once, so each check runs on its own and more than one
		// refresh may happen in a single call.
		if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
			updateRightTitle();
			// Bottom margins depend on walking mode through computeBottomMargin, so portrait
			// reapplies them when walking mode changes.
			if (!isNotPortrait()) {
				refreshMargins();
			}
		}
		if (EventManager.getInstance().isContains(R.id.event_group_info_change)) {
			updateGroupTitle();
		}
		if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
			updateAnnotationLayout();
		}
		if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
			refreshTrackPanel();
		}
		if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
			refreshTrackPanel();
		}
		if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
			refreshTrackPanel();
		}
	}

	@Override
	public void injectView() {
		// The delegate is shared with injectViewToSubViewer, so either call may create it.
		if (injectProxy == null) {
			injectProxy = RouteBrowseViewerAspect.getInstance()
					.createInjectViewListener(this);
		}
		injectProxy.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectProxy == null) {
			injectProxy = RouteBrowseViewerAspect.getInstance()
					.createInjectViewListener(this);
		}
		injectProxy.injectViewToSubViewer();
	}


	// Reapplies the bottom margin to the three bottom icons, and each viewer pushes its changed
	// layout params back to its view.
	private void refreshMargins() {
		applyBottomMargin((ConstraintLayout.LayoutParams) bottomLeftPanel
				.getContentView().getLayoutParams());
		bottomLeftPanel.refreshLayoutParams();
		applyBottomMargin((ConstraintLayout.LayoutParams) mapPanel
				.getContentView().getLayoutParams());
		mapPanel.refreshLayoutParams();
		applyBottomMargin((ConstraintLayout.LayoutParams) sidePanel
				.getContentView().getLayoutParams());
		sidePanel.refreshLayoutParams();
	}

	private void applyBottomMargin(ConstraintLayout.LayoutParams lp) {
		// When walking this is the space_140 pixel size plus the margin_slid_map_common pixel
		// size; otherwise ITEM_15 replaces space_140.
		lp.bottomMargin = computeBottomMargin() + LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
	}

	@Override
	public boolean onBackPressed() {
		// Handlers are tried in order and the first that consumes the press ends it: annotation
		// panel, share guide, group guide, running navigation, preference dialog, landscape
		// detail, then the base class.
		if (backHandler.onBackPressed()) {
			return true;
		}
		if (shareGuideDialog.isShowing()) {
			((RouteBrowsePage.RouteBrowsePageData) getPageData()).setAutoNaviFlag(false);
			shareGuideDialog.dismiss();
			return true;
		}
		if (groupDialog.isShowing()) {
			GroupRouteSettings.firstEnterGroupRoute.set(false);
			groupDialog.dismiss();
			return true;
		}
		// While navigation is started, the exit is posted to the handler and the press is
		// consumed.
		if (routeManager.isStarted()) {
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					routeManager.exitNavi();
				}
			});
			return true;
		}

		if (routeSettingViewer.isShowing()) {
			routeSettingViewer.dismiss();
			return true;
		}
		if (isTargetLayout("layout_landscape") && itemDetailViewer.getContentView() != null
				&& itemDetailViewer.getContentView().getVisibility() == View.VISIBLE) {
			setItemDetailVisible(false);
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The detail flag lives in a shared store, so it is reset when this viewer is destroyed.
		FlagStore.getInstance().setEnabled(false);
	}

	@Override
	public void onDisappear() {
		super.onDisappear();

		// The preference dialog closes only when the page is being left by going back or forward.
		if (isBacking() || isGoing()) {
			routeSettingViewer.dismiss();
		}
		routeManager.clearListener();
		// Clearing the field makes any pending AdjustMapListener find a mismatch and skip its
		// refit.
		shifterListener = null;
		// Outside walking mode the restriction panel and its timer are stopped when the viewer
		// disappears.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			setRestrictionPanelVisible(false);
			cancelCountDown();
		}

	}

	@Override
	public void preSubUse() {

		// Landscape is disabled on the title viewer before the base preparation runs.
		titleViewer.setLandscapeEnabled(false);
		super.preSubUse();
	}


	// Acts only while it is the current shifterListener. It reselects the current route, which
	// refits the map, gives group panel A the new map rectangle, then clears the field so later
	// events are ignored.
	private class AdjustMapListener implements
			Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		AdjustMapListener() {
		}

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo event) {
			if (this == shifterListener) {
				if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
					Log.i(LogTag.UI, " -->>RouteBrowseViewer  adjustMap");
				}
				selectRoute(NaviController.InstanceHolder.INSTANCE.getRouteEta());
				groupNaviPanelA.setFullViewRect(computeMapRect());
				shifterListener = null;
			}
		}

	}

	// Holds its three viewers through weak references, so the provider does not keep them
	// reachable. getRect returns null once any of them has been collected.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<RouteBrowseBottomViewer> bottomRef;
		private final WeakReference<RouteBrowseViewer> viewerRef;

		private MapRectProvider(RouteBrowseViewer viewer,
		                        TitleViewer title,
		                        RouteBrowseBottomViewer bottomViewer) {
			this.titleRef = new WeakReference<>(title);
			this.bottomRef = new WeakReference<>(bottomViewer);
			this.viewerRef = new WeakReference<>(viewer);
		}

		@Override
		public Rect getRect() {
			final TitleViewer title = this.titleRef.get();
			final RouteBrowseBottomViewer bottomViewer = this.bottomRef.get();
			final RouteBrowseViewer viewer = this.viewerRef.get();
			if (null == title || null == bottomViewer || null == viewer) {
				return null;
			}
			Rect result = new Rect();
			Rect tmp = new Rect();
			// Starts from the viewer's visible bounds. Example: content 0,0,1080,1920 with the
			// title bottom at 200 and the bottom viewer top at 1500 gives 0,200,1080,1500 in
			// portrait.
			viewer.getContentView().getGlobalVisibleRect(tmp);
			result.set(tmp);
			View titleView = title.getContentView();
			if (!title.isNotPortrait()) {
				titleView.getGlobalVisibleRect(tmp);
				result.top = tmp.bottom;
			}
			bottomViewer.getContentView().getGlobalVisibleRect(tmp);
			// In landscape the bottom viewer sits on the left, so it trims the left edge instead
			// of the bottom.
			if (bottomViewer.getLayoutName().equals("layout_landscape")) {
				result.left = tmp.right;
			} else {
				result.bottom = tmp.top;
			}
			AnnotationPanelViewer annotationPanel =
					BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);

			View contentView = null == annotationPanel ?
					null : annotationPanel.getContentView();
			boolean isBubbleShowing = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> , before result = " + result
						+ ", annotationPanelView = " + contentView
						+ ", showAnnotationPanel = " + isBubbleShowing);
			}
			if (contentView != null) {
				contentView.getGlobalVisibleRect(tmp);
				// An open bubble trims the rectangle the same way: its right edge becomes the left
				// bound when not portrait, and its top becomes the bottom bound otherwise.
				if (isBubbleShowing) {
					if (annotationPanel.isNotPortrait()) {
						result.left = tmp.right;
					} else {
						result.bottom = tmp.top;
					}
				}
			}
			result.left += RouteBrowseViewer.this.getLeft().x;
			result.top += RouteBrowseViewer.this.getTop().y;
			result.right -= RouteBrowseViewer.this.getRight().x;
			result.bottom -= RouteBrowseViewer.this.getButton().y;
			return result;
		}
	}

	// Reacts only while the route-browse page is current and the event came from a route item. A
	// click selects that route, syncs the bottom list, refreshes the start-navigation control and
	// closes any bubble.
	private Listener.GenericListener<ManagedMarkEventInfo> naviEventListener = new Listener.GenericListener<ManagedMarkEventInfo>() {

		@Override
		public void onEvent(ManagedMarkEventInfo event) {
			if (!(BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage)) {
				return;
			}
			if (!(event.getSource() instanceof RouteOverlayManager.RouteItem)) {
				return;
			}
			RouteOverlayManager.RouteItem item = (RouteOverlayManager.RouteItem) event.getSource();
			final int idx = item.getIndex();
			switch (event.getEvent()) {
				case CLICK:
					onSelect(idx);
					bottomViewer.selectRoute(idx, false);
					bottomViewer.refreshStartNavigate();
					dismissAnnotationPanel();
					break;

				default:
					break;
			}
		}
	};

	// Also requires a navigation-related status to be active. Unlike the overlay listener, it does
	// not refresh the start-navigation control.
	private Listener.GenericListener<PoiIndexEventInfo> routeExplorerClickListener = new Listener.GenericListener<PoiIndexEventInfo>() {

		@Override
		public void onEvent(PoiIndexEventInfo event) {
			if (!NaviStatus.NAVI_RELATED.isActive()) {
				return;
			}
			if (!(BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage)) {
				return;
			}
			int idx = event.getIndex();
			switch (event.getEvent()) {
				case CLICK:
					onSelect(idx);
					bottomViewer.selectRoute(idx, false);
					dismissAnnotationPanel();
					break;

				default:
					break;
			}
		}
	};

	private void onSelect(int idx) {
		selectRoute(idx);
	}

	// Any NaviManager event closes the annotation bubble.
	private Listener.GenericListener<BaseEventInfo> infoListener = new Listener.GenericListener<BaseEventInfo>() {

		@Override
		public void onEvent(BaseEventInfo event) {
			dismissAnnotationPanel();
		}
	};

	/*
	 * 布局切换或返回时，延时调整地图显示范围
	 */
	private void registerShifterListener() {
		// On layout change or return, a fresh listener replaces the current one. Its refit runs
		// when ViewAlignmentShifter calls it with 2000 as its time argument.
		if (isLayoutChange() || isBacking()) {
			shifterListener = new AdjustMapListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(
					shifterListener, 2000);
		}
	}
}
