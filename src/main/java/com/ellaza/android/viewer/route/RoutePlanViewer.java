/*
 * Drives the route planning screen, which holds a start, an end, up to three via points and a list
 * of past destinations. These points feed a route editor sub-viewer, and route calculation goes
 * through the shared NaviManager route info and RouteManager, or through a bus tab activity when
 * bus mode is on. appear() is the entry point: depending on whether the viewer is new, rotated or
 * returned to, it binds views, loads home, company and history from the favorites store, and
 * restores points from the shared route info. It then redraws the editor, which may start routing
 * on its own. Points picked on search pages come back through page data, which reloadPage and
 * handlePageData apply. The history list is drawn by an inner drawable and hit-tested by a touch
 * listener; both share the row height, the touched and hovered rows and the press flags.
 */
package com.ellaza.android.viewer.route;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusEvent;
import com.ellaza.android.controller.TtAdManager;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.RouteExplorerManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewUtils;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.PackageUtil;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.dialog.NoticeDialog;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewClickCallback;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 路线规划页初始化界面viewer
 * 
 */
@ViewerSetting(cacheData = 1, layoutIds = { R.layout.lay_route, R.layout.lay_land_route })
public class RoutePlanViewer extends ViewerBase implements ExternalTypeListener,
		AnnotationReader, InjectViewListener {

	// Result of getPoiError: which of start, via and end fail isValidPoi, NO_ERROR when all pass
	// with enough distinct coordinates, and ERROR_UNKNOWS for the rest.
	public static enum PoiErrorType {
		ERROR_START, ERROR_END, ERROR_MIDWAY, ERRAO_START_AND_MID, ERRAO_END_AND_MID, ERRAO_END_AND_START, ERRAO_ALL, ERROR_UNKNOWS, NO_ERROR
	}

	// Static, so every instance shares it. The mode listener sets it, and landscape and onDestroy
	// clear it. While true, startRoute and auto updates hand the points to the bus tab instead of
	// calculating a route.
	public static boolean busModeActive = false;

	// getHistoryCount caps the drawn and hit-tested rows at this number; historyPois itself may
	// hold more.
	private static final int HISTORY_MAX_COUNT = 50;

	// Height of one history row in px. It is set on orientation change from a portrait or
	// landscape dimension and maps touch y to a row index.
	private int itemHeight;
	private float touchY;

	// Resolved once when the class loads, from the global resources.
	private static final String AVOID_BUTTON_TEXT = GlobalUtil
			.getResources().getString(R.string.route_plan_avoid);

	private static final String SEARCH_TEXT = GlobalUtil
			.getResources().getString(R.string.search);

	@FieldId(R.id.view_bus_mode)
	View busModeView;

	@FieldId(R.id.view_car_mode)
	View carModeView;

	private View headerView;

	@FieldId(R.id.btn_down_bus)
	View busDownButton;

	@OptionalFieldId(R.id.route_title)
	TitleViewer titleViewer;

	private TextView titleText;

	@FieldId(R.id.go_search)
	View goSearchView;

	private RelativeLayout routeRootLayout;

	@FieldId(R.id.route_home_company)
	LinearLayout homeCompanyLayout;

	@FieldId(R.id.route_banner_layout)
	RelativeLayout bannerLayout;

	@FieldId(R.id.route_banner_tt_ad_layout)
	RelativeLayout ttAdLayout;

	@OptionalFieldId(R.id.route_choose)
	RouteEditorViewer routeChooser;

	@FieldId(R.id.route_choose_history)
	View historyView;

	@FieldId(R.id.route_choose_line1)
	View chooseLineTop;

	@FieldId(R.id.route_choose_line2)
	View chooseLineBottom;

	@FieldId(R.id.route_plan_scroll)
	View planScrollView;

	@FieldId(R.id.route_plan_preference_setting)
	View preferenceSetting;

	@FieldId(R.id.route_plan_navi_setting)
	View naviSetting;

	@FieldId(R.id.route_center)
	ChangeListenerScrollView centerScroll;

	@FieldId(R.id.route_plan_back)
	ImageView backButton;

	@FieldId(R.id.navi_setting)
	TextView navSettingText;

	@FieldId(R.id.avoid_setting)
	TextView avoidSettingText;

	private Drawable searchIcon;

	// Its RoutePoisInfo is shared state: startNaviOrError writes the points there, and
	// loadFromRouteInfo, restoreState and removeViaInternal read it or change it.
	private final NaviManager routeManager = NaviManager
			.getInstance();

	@Override
	public RoutePlanPage.RoutePlanData getPageData() {
		return (RoutePlanPage.RoutePlanData) super
				.getPageData();
	}

	// Set by the home and company shortcuts. startRoute then drops the vias, and startNaviOrError
	// uses the current location as the start; it is cleared after each attempt.
	private boolean useLocationAsStart;

	// Set by a tap on a history row. It drops the vias like useLocationAsStart, and
	// startNaviOrError puts the current location into the route info start.
	private boolean useViaAsStart;

	// Purpose of the last page data. HOME and COMPANY results only save an often-used address, so
	// they turn off auto routing.
	private SpecifyPoiPurpose purpose;

	// Flipped on every swap. While true, a null start is not filled with the current location, and
	// startRoute refuses to route.
	private boolean reversed;

	private Poi homePoi;

	private Poi companyPoi;

	// Becomes true once the location controller reports a fix. It lets a null start be filled with
	// the current position.
	private boolean locationReady;

	private boolean walkMode;

	@OptionalFieldId
	HomeAndCompanyViewer homeViewer;

	@OptionalFieldId
	HomeAndCompanyViewer companyViewer;

	private final static int MAX_VIA_COUNT = 3;

	private static final int BANNER_HEIGHT_DP = 57;

	@OptionalFieldId
	BannerViewer bannerViewer;

	private RelativeLayout.LayoutParams bannerLayoutParams = null;

	/* 算路Poi */
	private Poi startPoi;

	// Destination for routing; it is displayed with its name for home or company points and its
	// fit name otherwise.
	private Poi endPoi;

	// Kept parallel to viaPois, where index i is the same via in both. Entries may be the input
	// hint text of a placeholder that has not been picked yet.
	private ArrayList<String> viaNames = new ArrayList<String>(3);

	// addVia appends a new Poi carrying only a custom name as a placeholder; setViaPoi replaces it
	// once a real point is chosen.
	private ArrayList<Poi> viaPois = new ArrayList<Poi>(3);

	private TTAdNative ttAdNative;

	private TTNativeExpressAd ttExpressAd;

	// Destinations read from favorites category 4. It is null until appear loads it, so
	// getHistoryCount guards for null.
	private Vector<Poi> historyPois;

	// Each setter of start, end or via sets this. appear redraws the editor only while it is set,
	// and updateChooseViewer clears it.
	private boolean needsRefresh = true;

	// Passed as the auto argument of updateChooseViewer, where true makes it route or open the bus
	// tab once the points are shown. An auto update resets it, and handlePageData sets it from the
	// purpose.
	private boolean chooseNeedsUpdate = false;

	// Display text for the editor; setMid receives viaNames itself, so later changes to viaNames
	// show up here.
	private RouteInfo routeInfo = new RouteInfo();

	private CustomDialog deleteAllDialog;

	private CustomDialog clearHistoryDialog;

	private AnnotationReader annotationSource;

	private InjectViewListener injectListener;

	// Built by the static initializer before any constructor runs; the constructor needs it to
	// report creation to the aspect.
	private static JoinPoint.StaticPart initJoinPoint;

	@OptionalFieldId
	PreferenceSetViewer routeDialog;

	@OptionalFieldId
	RouteModeViewer navigationViewer;

	private NoticeDialog repeatDialog;

	private TtAdManager adManager = TtAdManager.getInstance();

	static {
		initJoinPoints();
	}

	// Reports each new instance to RoutePlanViewerAspect with an initialization join point made
	// from initJoinPoint.
	public RoutePlanViewer() {
		JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initJoinPoint, this, this);
		RoutePlanViewerAspect.aspectOf().onViewerCreated(joinPoint);
	}

	// The search clicks route at once when a usable saved address exists. The setting clicks
	// always open search with the HOME or COMPANY purpose, and handlePageData saves the result as
	// the often-used address.
	private HomeAndCompanyViewer.ClickListener homeCompanyListener = new HomeAndCompanyViewer.ClickListener() {

		@Override
		public void onItemClick(HomeAndCompanyViewer.ClickType type) {

			switch (type) {
				case GO_HOME_SEARCH:
					onHomeClick();
					break;
				case GO_HOME_SETTING:
					openSearchFor(SpecifyPoiPurpose.HOME);
					break;
				case GO_COMPANY_SEARCH:
					onCompanyClick();
					break;
				case GO_COMPANY_SETTING:
					openSearchFor(SpecifyPoiPurpose.COMPANY);
					break;
				default:
					break;
			}
		}

	};

	// Set by drawHighlight when the hovered row differs from the touched row, which keeps the
	// highlight transparent.
	private boolean hasMoved;


	// True from ACTION_DOWN until move, up, cancel or a long press; drawHighlight paints the row
	// opaque only while this is set.
	private boolean touchPressed;

	// Replaces the end and then runs the same checks as a manual start.
	private void startRouteTo(Poi poi) {
		setEndPoi(poi);
		startRoute(0);
	}

	private void openSearchFor(SpecifyPoiPurpose from) {
		launchSearch(from);
	}

	// Removes index from both local lists and from the shared route info via list when that list
	// has entries. Returns the removed name, or null when there are no vias; an index past the end
	// throws from ArrayList.remove.
	public String removeViaInternal(int index) {
		String name = null;
		if (viaNames.size() > 0) {
			name = viaNames.remove(index);
			viaPois.remove(index);
			if (NaviManager.getInstance().getRoutePoisInfo().getViaPois().size() > 0) {
				NaviManager.getInstance().getRoutePoisInfo().getViaPois().remove(index);
			}
		}
		return name;
	}

	// Removes the via and redraws the editor with the shortened list. It does not route again.
	public String removeViaAt(int index) {
		String poi;
		poi = null;
		if (viaNames.size() > 0) {
			poi = removeViaInternal(index);
			routeInfo.setMid(viaNames);
			routeChooser.setRouteInfo(routeInfo);
		}
		return poi;
	}

	// Three is the most vias addVia and addViaName allow through the editor. removeViaInternal
	// returns at once on an empty list, so the calls past the current count do nothing.
	public void clearVias() {
		for (int i = 0; i < 3; i++) {
			// the list shrinks with every removal, so always take the first one
			removeViaInternal(0);
		}
	}

	// Marks the editor as stale so the next appear redraws it.
	private void setEndPoi(Poi poi) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE,
					" -->> , endPoi = " + poi);
		}
		needsRefresh = true;
		this.endPoi = poi;
	}

	private Boolean hasPendingFlag = Boolean.FALSE;

	// When navigation related status ends, the screen reloads its points from the shared route
	// info, so the editor shows what was last routed.
	private NaviStatusEvent naviStatusListener = new NaviStatusEvent(
			new NaviStatus[] { NaviStatus.NAVI_RELATED }) {
		@Override
		public void onEvent() {
			if (!NaviStatus.NAVI_RELATED.isActive()) {
				loadFromRouteInfo();
			}
		}
	};

	// Row under the last ACTION_DOWN, ceil(y / itemHeight) - 1, with -1 before any touch.
	// drawHighlight paints only this row.
	private int touchDownRow = -1;

	// Row under the last ACTION_UP or long press. drawHighlight compares it with touchDownRow to
	// detect movement and resets it to -1 after release.
	private int hoverRow = -1;

	// The bottom divider is changed only in portrait.
	private void setHistoryVisibility(int visibility) {
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  setHistoryVisibility"
					+ " -> " + visibility);
		}
		historyView.setVisibility(visibility);
		chooseLineTop.setVisibility(visibility);
		if (!isNotPortrait()) {
			chooseLineBottom.setVisibility(visibility);
		}
	}

	// Stores the point as the often-used address under the given category, then reads it back into
	// the cached homePoi or companyPoi. Callers pass 1 for home and 2 for company, the same
	// numbers used by loadOftenAddresses.
	private void saveOftenAddress(final Poi poi, final int category,
			final SpecifyPoiPurpose purpose) {
		OftenAddressSetter.strategy2(getContext(),
				poi, category,
				new OftenAddressSetter.OnEventListener() {

					@Override
					public void onEvent(OftenAddressSetter.Event event) {
					}
				}, this);
		switch (purpose) {
			case HOME:
				homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
						1, false);
				break;
			case COMPANY:
				companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
						2, false);
				break;
			default:
				break;
		}
	}

	// Adds a placeholder via named with the input hint. While that hint stays in the list,
	// checkAndRoute will not auto route.
	private RouteEditorViewer.OriginClickListener viaListener = new RouteEditorViewer.OriginClickListener() {

		@Override
		public void onOriginClick() {
			RoutePlanViewer.this.addViaName(RoutePlanViewer.this.getContext()
					.getString(R.string.input_vias_poi));
		}
	};

	private RouteEditorViewer.ViaClickListener sendEventListener = new RouteEditorViewer.ViaClickListener() {

		@Override
		public void onViaClick(int index) {
			RoutePlanViewer.this.removeViaAt(index);
		}
	};

	private RouteEditorViewer.ChangeClickListener swapListener = new RouteEditorViewer.ChangeClickListener() {

		@Override
		public void onChangeClick() {
			UMengAnalysis.sendEvent("route", "路线规划_起终点对调");
			swapStartEnd();
		}
	};
	
	// In bus mode without the bus package installed, the user only gets a toast. Otherwise the
	// tapped editor row is mapped to a search purpose.
	private RouteEditorViewer.FlagClickListener busMenuListener = new RouteEditorViewer.FlagClickListener() {

		@Override
		public void onFlagClick(int index) {
			if (busModeActive && !PackageUtil.isInstalled(GlobalUtil.getContext(), UrlConfig.RAINBOWBUS_PACKAGE)) {
				DebugToast.showDebugToast("安装彩虹公交后启用这些功能");
				return;
			}
			RoutePlanViewer.this.launchSearchForIndex(index);
		}
	};

	private TitleViewer.TitleClickListener startRouteListener = new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
				Log.d(LogTag.ROUTE, " -->> onClick");
			}
			RoutePlanViewer.this.startRoute(0);
		}
	};

	// In landscape this opens the preference dialog; in portrait it starts routing like the title
	// start action.
	private TitleViewer.TitleClickListener titleRightListener = new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			if (RoutePlanViewer.this.isNotPortrait()) {
				RoutePlanViewer.this.routeDialog.show();
			} else {
				RoutePlanViewer.this.startRouteListener.onClick();
			}
		}
	};

	// Wires the editor, history and home/company callbacks. In landscape it also wires the
	// go-search button to start routing; in portrait it wires the preference and navi setting
	// buttons instead.
	private void bindListeners() {
		routeChooser.setOriginListener(viaListener);
		routeChooser.setChangeListener(swapListener);
		routeChooser.setViaListener(sendEventListener);
		routeChooser.setFlagListener(busMenuListener);
		historyView.setOnTouchListener(historyTouchListener);
		homeViewer.setClickListener(homeCompanyListener);
		companyViewer.setClickListener(homeCompanyListener);
		if (isNotPortrait()) {
			goSearchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RoutePlanViewer.this.startRoute(0);
				}
			});
		} else {
			preferenceSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RoutePlanViewer.this.routeDialog.show();
				}
			});
			naviSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.go(new UserNaviSettingPage());
				}
			});
		}
	}

	private void setStartPoi(Poi poi) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.is(LogTag.ROUTE,
					" -->> , startPoi = " + poi);
		}
		needsRefresh = true;
		this.startPoi = poi;
	}

	public void setPendingFlag(Boolean flag) {
		this.hasPendingFlag = flag;
	}

	// Appends a placeholder first when index is past both lists, then replaces the entry at index
	// in both lists. Example: with no vias, index 0 appends one and fills it. With no vias, index
	// 2 appends only one entry, so 2 >= 1 returns without setting anything.
	private void setViaPoi(int index, Poi poi) {
		if (canAddVia(index)) {
			addVia(poi.getFitName());
		}
		if (index >= this.viaNames.size()) {
			return;
		}
		needsRefresh = true;
		this.viaPois.set(index,
				Poi.clonePOI(poi));
		this.viaNames.set(index, poi.getFitName());
	}

	// A null via array keeps the current vias; otherwise they are cleared and refilled from index
	// 0 in array order.
	private void setEndAndVias(Poi end, Poi[] vias) {
		if (vias != null) {
			clearVias();
			for (int i = 0, e = vias.length; i < e; i++) {
				setViaPoi(i, vias[i]);
			}
		}
		setEndPoi(end);
	}

	public void setBannerVisibility(int visibility) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE,
					" -->> 路线页面 设置Banner显示状态 isShow = "
							+ visibility);
		}
		if (bannerLayout != null) {
			bannerLayout.setVisibility(visibility);
		}
	}

	// Height is in dp. A value of zero or less is ignored; otherwise the banner content view is
	// re-added with a full width layout of that height.
	public void setBannerHeight(int height) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE,
					" -->> 路线页面 设置广告高度 height = " + height);
		}
		if (height > 0) {
			bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					LayoutUtils.dp2px(height));
			if (bannerViewer != null) {
				if (bannerLayout != null) {
					bannerLayout.removeAllViews();
					View contentView = bannerViewer.getContentView();
					bannerLayout.addView(contentView, bannerLayoutParams);
				}
			}
		}
	}

	// Only sets the notice text, from a runnable that handlePageData posts when the chosen home
	// matches the saved company.
	private void showRepeatCompany() {
		repeatDialog.setMessageRes(R.string.favorite_dialog_repeat_company);
	}

	private void showRepeatHome() {
		repeatDialog.setMessageRes(R.string.favorite_dialog_repeat_home);
	}

	// Negative rows are ignored. Callers keep the row below getHistoryCount, because Vector.get
	// throws past the end.
	private void onHistoryItemClick(int position) {
		if (position < 0) {
			return;
		}

		final Poi poi = this.historyPois.get(position);
		
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ", 点击的 position"
					+ " -> " + position + ", 导航历史目的地的poi信息"
					+ "  history" + " -> " + poi);
			
		}
		UmengEventReporter.sendRouteHistoryDestination();
		startRouteTo(poi);
	}

	private void registerNaviListener() {
		NaviController.InstanceHolder.naviControl.registStatusChangeListener(this.naviStatusListener);
	}

	// Checks the points before routing. With no start it refuses while reversed; otherwise it
	// tries the current location, and refuses if that is missing or unavailable. The end is
	// checked only on the branch where a start already existed. A failed getPoiError shows a toast
	// naming the bad points. Bus mode then opens the bus tab; otherwise the manual route counter
	// is reported and startNaviOrError runs.
	private void startRoute(int mode) {
		if (this.startPoi == null) {
			if (this.reversed) {
				DebugToast.showDebugToastRes(R.string.wait_start_poi);
				return;
			}
			if (this.locationReady) {
				setStartPoi(LocationController.LocationHolder.instance.getMyPoint());
			}
			Poi start = this.startPoi;
			if (start == null || !start.isAvailable()) {
				DebugToast.showDebugToastRes(R.string.wait_start_poi);
				return;
			}
		} else if (this.endPoi == null) {
			DebugToast.showDebugToastRes(R.string.wait_end_poi);
			return;
		}
		// Shortcut and history routes go straight from start to the chosen end, so the vias are
		// dropped. The editor is redrawn with auto false so that redraw does not start another
		// route.
		if (this.useLocationAsStart || this.useViaAsStart) {
			this.viaNames.clear();
			this.viaPois.clear();
			updateChooseViewer(false);
		}
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(", 起点 startPoi -> ");
			builder.append(this.startPoi);
			builder.append(", 终点 endPoi -> ");
			builder.append(this.endPoi);
			if (this.viaPois != null && this.viaPois.size() != 0) {
				for (int i = 0; i < this.viaPois.size(); i++) {
					builder.append(", 途经点 vias(" + i + ") -> ");
					builder.append(this.viaPois.get(i));
				}
			}
			Log.d(LogTag.ENGINE_ROUTE, builder.toString());
		}
		// getPoiError rebuilds its result from the current fields on each call, so the repeated
		// calls in this chain agree. Example: missing start and end gives ERRAO_ALL only when a
		// via also fails; with no vias it is ERRAO_END_AND_START.
		if(getPoiError() != PoiErrorType.NO_ERROR) {
			String error = "";
			
			if(getPoiError() == PoiErrorType.ERRAO_ALL) {
				error = getContext().getString(R.string.error_pio_start_and_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_END) {
				error = getContext().getString(R.string.error_pio_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_START) {
				error = getContext().getString(R.string.error_pio_start);
			}
			else if(getPoiError() == PoiErrorType.ERROR_MIDWAY){
				error = getContext().getString(R.string.error_pio_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_END_AND_MID){
				error = getContext().getString(R.string.error_pio_end_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_START_AND_MID){
				error = getContext().getString(R.string.error_pio_start_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_END_AND_START){
				error = getContext().getString(R.string.error_pio_start_and_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_UNKNOWS){
				error = getContext().getString(R.string.error_pio_unknows);
			}
			try {
				DebugToast.showDebugToast(error);
			} catch (Exception e) {
			}
			return;
		}
		// The bus tab gets the checked start and end; no route is calculated here.
		if (busModeActive) {
			launchBusTab(false, this.startPoi, this.endPoi);
			return;
		}
		UmengEventReporter.sendManualRouteCount();
		startNaviOrError(mode);
	}

	// With clearFloatingIntent the bus tab opens with no extras. Otherwise both points are needed,
	// or it returns without launching. City and address extras are added only when both are
	// non-empty, while latitude and longitude are always added. A launch failure is printed and
	// not rethrown.
	public void launchBusTab(boolean clearFloatingIntent, Poi startPoi,
			Poi endPoi) {
		Intent intent;
		if (clearFloatingIntent) {
			intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
		} else if (startPoi != null && endPoi != null) {
			intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
			if (!"".equalsIgnoreCase(startPoi.getCity())
					&& !"".equalsIgnoreCase(startPoi.getFitName())) {
				intent.putExtra("tf_sp_cityName", startPoi.getCity());
				intent.putExtra("tf_sp_address", startPoi.getFitName());
			}
			intent.putExtra("tf_sp_lat", startPoi.getLat());
			intent.putExtra("tf_sp_lng", startPoi.getLon());
			if (!"".equalsIgnoreCase(endPoi.getCity())
					&& !"".equalsIgnoreCase(endPoi.getFitName())) {
				intent.putExtra("tf_ep_cityName", endPoi.getCity());
				intent.putExtra("tf_ep_address", endPoi.getFitName());
			}
			intent.putExtra("tf_ep_lat", endPoi.getLat());
			intent.putExtra("tf_ep_lng", endPoi.getLon());
		} else {
			return;
		}
		try {
			new IntentLauncher(getContext(), intent).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The old end is kept before setEndPoi overwrites it, then becomes the new start. reorderVias
	// mirrors the via order, and the editor is redrawn with auto true, so a complete pair routes
	// again at once.
	private void swapStartEnd() {
		reversed = !reversed;
		Poi end = this.endPoi;
		setEndPoi(this.startPoi);
		reorderVias();
		if (end != null) {
			setStartPoi(end);
		} else {
			setStartPoi(null);
		}
		updateChooseViewer(true);
	}

	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RoutePlanViewer.java",
				RoutePlanViewer.class);
		initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig(
				"1", "com.ellaza.android.viewer.route.RoutePlanViewer",
				"", "", ""), 130);
	}

	// Writes end, mode, start and vias into the shared route info. useLocationAsStart puts the
	// current location in as start. useViaAsStart also does that but leaves the route info via
	// list as it was. Otherwise the start and only the available vias are written. The points are
	// checked again before RouteManager.refreshRoute computes the route.
	private void startNaviOrError(int mode) {
		RoutePoisInfo routePoisInfo = this.routeManager
				.getRoutePoisInfo();
		routePoisInfo.setEndPoi(this.endPoi);
		routePoisInfo.setAutoNaviMode(mode);
		if (!this.useLocationAsStart) {
			routePoisInfo.setStartPoi(this.startPoi);
			if (!this.useViaAsStart) {
				routePoisInfo.setViaPois(filterAvailable(this.viaPois));
			} else {
				routePoisInfo.setStartPoi(LocationController.LocationHolder.instance.getMyPoint());
			}
		} else {
			routePoisInfo.setStartPoi(LocationController.LocationHolder.instance.getMyPoint());
		}
		// Both flags are cleared before the check below, so they apply to this attempt only, even
		// when it is rejected.
		this.useLocationAsStart = false;
		this.useViaAsStart = false;
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE, " -->> beginRoute");
		}
		if(getPoiError() != PoiErrorType.NO_ERROR) {
			String error = "";
			
			if(getPoiError() == PoiErrorType.ERRAO_ALL) {
				error = getContext().getString(R.string.error_pio_start_and_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_END) {
				error = getContext().getString(R.string.error_pio_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_START) {
				error = getContext().getString(R.string.error_pio_start);
			}
			else if(getPoiError() == PoiErrorType.ERROR_MIDWAY){
				error = getContext().getString(R.string.error_pio_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_END_AND_MID){
				error = getContext().getString(R.string.error_pio_end_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_START_AND_MID){
				error = getContext().getString(R.string.error_pio_start_midway);
			}
			else if(getPoiError() == PoiErrorType.ERRAO_END_AND_START){
				error = getContext().getString(R.string.error_pio_start_and_end);
			}
			else if(getPoiError() == PoiErrorType.ERROR_UNKNOWS){
				error = getContext().getString(R.string.error_pio_unknows);
			}
			try {
				DebugToast.showDebugToast(error);
			} catch (Exception e) {
			}
			return;
		}
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> 开始算路");
		}
		RouteManager.getInstance().refreshRoute();
	}

	// Builds the editor text and pushes it to the editor. A null start shows the current location
	// label when a fix exists and not reversed, filling startPoi from it, and the input hint
	// otherwise. Home and company points show their name instead of their fit name. Filling the
	// start calls setStartPoi, which sets needsRefresh again after it was cleared here.
	private void updateChooseViewer(boolean auto) {
		this.needsRefresh = false;
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			String string = " updateChooseViewer-->> ";
			Log.ds(LogTag.ROUTE, string);
		}
		String start;
		if (this.startPoi == null) {
			if (this.locationReady && !this.reversed) {
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " -->> " + this.locationReady);
				}
				setStartPoi(LocationController.LocationHolder.instance.getMyPoint());
				start = "我的位置";
			} else {
				start = "输入起点";
			}
		} else {
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				Log.d(LogTag.ROUTE, " -->> " + this.startPoi);
			}
			start = this.startPoi.getFitName();
			if ((this.startPoi.isHome()) || (this.startPoi.isCompany())) {
				start = this.startPoi.getName();
			}
		}
		this.routeInfo.setStart(start);
		String destination = null;
		if (this.endPoi != null) {
			destination = this.endPoi.getFitName();
			if ((this.endPoi.isHome()) || (this.endPoi.isCompany())) {
				destination = this.endPoi.getName();
			}
		}
		this.routeInfo
				.setEnd(this.endPoi == null ? getContext().getString(R.string.input_dest_poi) : destination);
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + this.endPoi);
		}
		this.routeInfo.setMid(this.viaNames);
		this.routeChooser.setRouteInfo(this.routeInfo);
		// Auto mode consumes chooseNeedsUpdate. In bus mode it opens the bus tab only when the bus
		// package is installed; otherwise checkAndRoute decides whether to calculate.
		if (auto) {
			this.chooseNeedsUpdate = false;
			if(busModeActive) {
				if(PackageUtil.isInstalled(GlobalUtil.getContext(), UrlConfig.RAINBOWBUS_PACKAGE)) {
					launchBusTab(false, startPoi, endPoi);
				}
			} else {
				checkAndRoute();
			}
		}
	}


	// Mirrors the via order for a swap. Two vias exchange places; with three, the first and third
	// trade and the middle one stays; a single via is left alone. Each setViaPoi here hits an
	// existing index, so it only replaces entries.
	private void reorderVias() {
		if (this.viaPois.size() == 2) {
			Poi via1 = this.viaPois.get(0);
			setViaPoi(0, this.viaPois.get(1));
			setViaPoi(1, via1);
		} else if (this.viaPois.size() == 3) {
			Poi via1 = this.viaPois.get(0);
			setViaPoi(0, this.viaPois.get(2));
			setViaPoi(2, via1);
		}
	}

	// Copies the shared route info back into the local points. The local via lists are rebuilt
	// only when the info has a via list.
	private void loadFromRouteInfo() {
		RoutePoisInfo routePoisInfo = this.routeManager
				.getRoutePoisInfo();
		Poi startPoi = routePoisInfo.getStartPoi();
		// A start whose fit name is the current location label is not copied, so a null start
		// keeps following the live position.
		if ((startPoi != null) && (!startPoi.getFitName().equals("我的位置"))) {
			setStartPoi(startPoi);
			this.startPoi = startPoi;
		}
		Poi endPoi = routePoisInfo.getEndPoi();
		if (endPoi != null) {
			setEndPoi(endPoi);
			this.endPoi = endPoi;
		}
		ArrayList<Poi> viaPois = routePoisInfo.getViaPois();
		if (viaPois != null) {
			this.viaNames.clear();
			this.viaPois.clear();
			for (int i = 0, e = viaPois.size(); i < e; i++) {
				setViaPoi(i, viaPois.get(i));
			}
		}
	}

	// Routes only when both ends exist, no via still shows the input hint and bus mode is off.
	private void checkAndRoute() {
		if ((this.startPoi == null) || (this.endPoi == null)) {
			return;
		}
		// The mid list is viaNames itself, set by updateChooseViewer just before, so indexes taken
		// from viaNames.size() stay in range.
		ArrayList<String> via = this.routeInfo.getMid();
		boolean noVias = true;

		for (int i = 0; i < viaNames.size(); i++) {
			if (getContext().getString(R.string.input_vias_poi).equals(via.get(i))) {
				noVias = false;
				break;
			}
		}
		if (noVias && !busModeActive) {
			startNaviOrError(0);
		}
		return;
	}

	// Applies a search result carried in the page data. A start in the data turns the returned
	// point into the start and the data start into the end, and the data start is then cleared so
	// it is not applied again. Otherwise the purpose picks the slot the point goes into. Last,
	// auto routing is enabled unless the purpose was HOME or COMPANY.
	private void handlePageData(RoutePlanPage.RoutePlanData data) {
		this.purpose = data.getSpecifyPoiPurpose();
		boolean chooseNeedsUpdate = true;
		if (this.purpose != null) {
			SpecifyPoiPurpose key = this.purpose;
			Poi remotePoi = data.getPoiReturn();
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + remotePoi);
			}
			// Only the returned point is null-checked; with a data start present, setStartPoi may
			// receive null.
			Poi startPoi = data.getStartPoi();
			if (startPoi != null) {
				setStartPoi(remotePoi);
				setEndPoi(startPoi);
				data.setStartPoi(null);
			} else if (remotePoi != null) {
				switch (key) {
					case ORIGIN:
						setStartPoi(remotePoi);
						break;
					case TERMINAL:
						setEndPoi(remotePoi);
						break;
					case VIA1:
						setViaPoi(0, remotePoi);
						break;
					case VIA2:
						setViaPoi(1, remotePoi);
						break;
					case VIA3:
						setViaPoi(2, remotePoi);
						break;
					// A new home whose coordinates equal the saved company (category 2) is not
					// saved. A notice is posted, and the early return leaves chooseNeedsUpdate
					// unchanged. COMPANY below does the same against the saved home.
					case HOME:
						Poi poi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
								2, false);

						if (isSamePoi(remotePoi, poi)) {
							GlobalUtil.getHandler().post(new Runnable() {

								@Override
								public void run() {
									if (repeatDialog != null && !repeatDialog.isAutoClose()) {
										showRepeatCompany();
									}
								}
							});
							return;
						} else {
							saveOftenAddress(remotePoi, 1,
									this.purpose);
							break;
						}
					case COMPANY:
						Poi companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
								1, false);
						if (isSamePoi(remotePoi, companyPoi)) {
							GlobalUtil.getHandler().post(new Runnable() {

								@Override
								public void run() {
									if (repeatDialog != null && !repeatDialog.isAutoClose()) {
										showRepeatHome();
									}
								}
							});
							return;
						} else {
							saveOftenAddress(remotePoi, 2,
									this.purpose);
							break;
						}
					case VIAS_AND_END:
						setEndAndVias(remotePoi, data.getViaPois());
						break;
					default:
						break;
				}
			}
			if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
				Log.d(LogTag.ENGINE_ROUTE, ",  key" + " -> " + key
						+ ",  remotePoi" + " -> " + remotePoi);
			}
		}
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> onStart");
		}
		// A null purpose also enables auto routing.
		if ((this.purpose != SpecifyPoiPurpose.HOME)
				&& (this.purpose != SpecifyPoiPurpose.COMPANY)) {
			chooseNeedsUpdate = true;
		} else {
			chooseNeedsUpdate = false;
		}
		this.chooseNeedsUpdate = chooseNeedsUpdate;
	}

	// The listener is added before the permission check, so it is in place whatever the permission
	// state. Permission is requested only when fine location is not granted.
	private void requestLocation() {
		MyLocationManager.getInstance().addCityListener(locationListener);
		int res = androidx.core.content.ContextCompat.checkSelfPermission(GlobalUtil.getContext(), "android.permission.ACCESS_FINE_LOCATION");
		boolean granted = res == PackageManager.PERMISSION_GRANTED;
		if(!granted)
        	PermissionManager.getInstance().requestLocationPermission();
	}

	// True only when index is at or past the size of both lists. Example: with one via, index 0
	// gives false and index 1 gives true.
	private boolean canAddVia(int index) {
		if (this.viaPois.size() > index) {
			return false;
		}
		if (this.viaNames.size() > index) {
			return false;
		}
		return true;
	}

	// Compares coordinates with exact double equality. A null second point gives false; the first
	// must be non-null.
	private boolean isSamePoi(Poi poi1, Poi poi2) {
		if (poi2 == null) {
			return false;
		}
		return poi2.getLat() == poi1.getLat()
				&& poi2.getLon() == poi1.getLon();
	}

	private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			// The viewer of a page that was left hears this until the collector drops the weak
			// listener; it has no chooser left to redraw.
			if (!hasPage()) {
				return;
			}
			// Once the location is known, the redraw can fill a null start and, with a pending
			// auto flag, start routing.
			if (LocationController.LocationHolder.instance.isLocated()) {
				RoutePlanViewer.this.locationReady = true;
			}
			updateChooseViewer(RoutePlanViewer.this.chooseNeedsUpdate);
		}
	};

	// Each invalid point multiplies errorProduct by its prime, so the remainders below tell which
	// kinds failed. A via counts only if present and non-null, and several bad vias still divide
	// by 3. Example: bad start and one bad via with a good end gives 2 * 3 = 6. That is not a
	// multiple of 30, 15 or 10 but is of 6, so the result is ERRAO_START_AND_MID.
	private PoiErrorType getPoiError() {
		HashMap<Object, Object> pois = new HashMap<Object, Object>();
		int validCount;
		// product of factors: 2 = invalid start, 3 = invalid via, 5 = invalid end
		int errorProduct;
		if(isValidPoi(this.startPoi)) {
			pois.put(this.startPoi.getLat(), this.startPoi.getLon());
			pois.put(this.startPoi.getLon(), this.startPoi.getLat());
			validCount = 1;
			errorProduct = 1;
		} else {
			validCount = 0;
			errorProduct = 2;
		}
		if(this.viaPois.size()>= 1 && isValidPoi(this.viaPois.get(0))) {
			pois.put(this.viaPois.get(0).getLat(), this.viaPois.get(0).getLon());
			pois.put(this.viaPois.get(0).getLon(), this.viaPois.get(0).getLat());
			validCount++;
		} else if(this.viaPois.size()>= 1 && this.viaPois.get(0) != null){
			errorProduct = errorProduct * 3;
		} 
		if(this.viaPois.size()>= 2 && isValidPoi(this.viaPois.get(1))) {
			pois.put(this.viaPois.get(1).getLat(), this.viaPois.get(1).getLon());
			pois.put(this.viaPois.get(1).getLon(), this.viaPois.get(1).getLat());
			validCount++;
		} else if(this.viaPois.size()>= 2 && this.viaPois.get(1) != null){
			errorProduct = errorProduct * 3;
		} 
		if(this.viaPois.size()>= 3 && isValidPoi(this.viaPois.get(2))) {
			pois.put(this.viaPois.get(2).getLat(), this.viaPois.get(2).getLon());
			pois.put(this.viaPois.get(2).getLon(), this.viaPois.get(2).getLat());
			validCount++;
		} else if(this.viaPois.size()>= 3 && this.viaPois.get(2) != null){
			errorProduct = errorProduct * 3;
		}
		if(isValidPoi(this.endPoi)) {
			pois.put(this.endPoi.getLat(), this.endPoi.getLon());
			pois.put(this.endPoi.getLon(), this.endPoi.getLat());
			validCount++;
		} else {
			errorProduct = errorProduct * 5;
		}
		// The combined multiples are tested before the single primes, or a product of 30 would
		// report only ERROR_START.
		if(errorProduct%30 == 0) {
			return PoiErrorType.ERRAO_ALL;
		} else if(errorProduct%15 == 0) {
			return PoiErrorType.ERRAO_END_AND_MID;
		} else if(errorProduct%10 == 0) {
			return PoiErrorType.ERRAO_END_AND_START;
		} else if(errorProduct%6 == 0) {
			return PoiErrorType.ERRAO_START_AND_MID;
		} else if(errorProduct%2 == 0) {
			return PoiErrorType.ERROR_START;
		} else if(errorProduct%3 == 0) {
			return PoiErrorType.ERROR_MIDWAY;
		} else if(errorProduct%5 == 0) {
			return PoiErrorType.ERROR_END;
		} else if(validCount > 1 && pois.size() > 2){
			return PoiErrorType.NO_ERROR;
		} else {
			return PoiErrorType.ERROR_UNKNOWS;
		}
	}

	// In landscape it wires the avoid, navi setting and back buttons and returns. In portrait it
	// puts the route mode viewer into the middle of the title bar.
	private void bindPortraitViews() {
		if (isNotPortrait()) {
			avoidSettingText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AvoidChoiceHelper.InstanceHolder.instance.reloadAllValue();
					RoutePlanViewer.this.routeDialog.show();
				}
			});
			navSettingText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.go(new UserNaviSettingPage());
				}
			});
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
			return;
		}
		titleViewer.addMidView(navigationViewer.getContentView());
	}

	/**
	 * 显示确定是否删除全部的dialog
	 */
	private void showDeleteAllDialog() {
		// The dialog is built on first use and kept for later calls.
		if (this.deleteAllDialog == null) {
			createDeleteAllDialog();
		}
		this.deleteAllDialog.show();
	}

	// Pins the view height to its background's minimum height, creating LinearLayout params when
	// the view has none. The view must have a background.
	private void fixViewHeight(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view
					.getBackground().getMinimumHeight());
		}
		params.height = view.getBackground().getMinimumHeight();
		view.setLayoutParams(params);
	}


	// ACTION_DOWN maps y to a row with ceil(y / itemHeight) - 1. Example: with itemHeight 100, y =
	// 250 gives ceil(2.5) - 1 = 2, the third row, and y = 0 gives -1. On ACTION_UP a finished long
	// press or a release outside the view does nothing. A drag of more than one row only moves the
	// highlight. A tap on a history row routes to it, and a tap on or below the clear row asks to
	// delete all. Every event is consumed.
	private View.OnTouchListener historyTouchListener = new View.OnTouchListener() {

		// Fires after the tap and long-press timeouts on a held history row. It ends the press
		// state so the row is drawn normally, then asks to delete that row.
		private Runnable longPressRunnable = new Runnable() {
			@Override
			public void run() {
				longPressTriggered = true;
				touchPressed = false;
				hasMoved = false;
				hoverRow = touchDownRow;
				historyView.invalidate();
				confirmDeleteHistory(touchDownRow);
			}
		};
		private boolean longPressTriggered;
		private final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
		private final long tapTimeout = ViewConfiguration.getTapTimeout();


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchY = event.getY();
					touchPressed = true;
					touchDownRow = (int) Math.ceil(touchY / itemHeight) - 1;
					historyView.invalidate();
					longPressTriggered = false;
					if (!historyPois.isEmpty() && touchDownRow >= 0 && touchDownRow < historyPois.size()) {
						GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
						// Only rows that hold a history entry get a long press; the clear row and
						// empty space do not.
						GlobalUtil.getHandler().postDelayed(longPressRunnable, tapTimeout + longPressTimeout);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					touchPressed = false;
					hasMoved = false;
					break;
				case MotionEvent.ACTION_UP:
					GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
					if (longPressTriggered) {
						longPressTriggered = false;
						break;
					}
					if (!ViewUtils.isTouchPointInView(v, event)) {
						break;
					}
					touchPressed = false;
					hasMoved = false;
					// The release is more than one row from the press, so it is treated as a drag:
					// only the hovered row is updated and nothing is opened.
					if (Math.abs(event.getY() - touchY) > itemHeight) {
						touchY = event.getY();
						final int row = (int) Math.ceil(touchY / itemHeight) - 1;
						hoverRow = row;
						historyView.invalidate();
						break;
					}
					touchY = event.getY();
					// A negative y is clamped to 0, giving row -1; a history click ignores that
					// row.
					if (touchY < 0) {
						touchY = 0;

					}
					final int row = (int) Math.ceil(touchY / itemHeight) - 1;
					hoverRow = row;
					// Row index equal to the count is the clear-history row under the last entry;
					// rows below it also open the delete-all dialog.
					if (row >= getHistoryCount()) {
						historyView.invalidate();
						showDeleteAllDialog();
					} else {
						useViaAsStart = true;
						historyView.invalidate();
						onHistoryItemClick(row);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					touchPressed = false;
					hasMoved = false;
					GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
					historyView.invalidate();
					break;
				default:
					break;
			}

			return true;
		}
	};

	// Draws the history rows and the trailing clear-history row as the background of historyView.
	// Row positions use the outer itemHeight, read at draw time.
	private class HistoryDrawable extends SimpleDrawable {
		private int spacing;

		private int arrowSize;

		private Drawable historyIcon,arrowIcon;

		private int arrowMargin;

		private int iconLeft;

		private TextPaint textPaint;

		private Resources resources;

		/**
		 * Copy of the outer row height taken at construction; getMinimumHeight and the clear row
		 * text use it, so the drawable is rebuilt after itemHeight changes.
		 */
		private int itemHeight;

		private Rect arrowRect;
		private Rect itemRect;
		private int textMargin;

		public HistoryDrawable() {
			itemRect = new Rect();
			arrowRect = new Rect();
			resources = RoutePlanViewer.this.getContext().getResources();
			if (isNotPortrait()) {
				paint.setColor(resources.getColor(R.color.FC18));
				paint.setTextSize(resources
						.getDimension(R.dimen.F12));
			} else {
				paint.setColor(resources.getColor(R.color.FC29));
				paint.setTextSize(resources
						.getDimension(R.dimen.route_quick_navi_item_text_size));
			}

			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);

			textMargin = (int) resources.getDimension(R.dimen.OM1);
			iconLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
			if (isNotPortrait()) {
				textPaint.setColor(resources.getColor(R.color.LC6));

				iconLeft = (int) resources.getDimension(R.dimen.OM6);

				historyIcon = resources.getDrawable(R.drawable.route_plan_history_h);
				arrowIcon = resources.getDrawable(R.drawable.route_history_arrow_h);

				arrowMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
				arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
			} else {
				textPaint.setColor(resources
						.getColor(R.color.route_quick_navi_text_color_hint));

				historyIcon = resources
						.getDrawable(R.drawable.route_plan_history);

				arrowIcon = resources
						.getDrawable(R.drawable.route_history_arrow);

				arrowMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
				arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
			}

			textPaint.setTextSize(resources
					.getDimension(R.dimen.route_quick_navi_item_text_size_hint));
			itemHeight = RoutePlanViewer.this.itemHeight;
			spacing = (int) resources.getDimension(R.dimen.space_2);
		}

		/**
		 * Paints only the row under the last touch-down. It is opaque while the finger is down and
		 * has not moved, and transparent otherwise.
		 */
		private void drawHighlight(Canvas canvas, int row, int historyCount) {
			if (hoverRow != touchDownRow && hoverRow != -1) {
				hasMoved = true;
			}
			if (row == touchDownRow) {
				Rect highlightRect;
				// The clear row is placed from the bottom of the drawable instead of by row index;
				// the +1 keeps the fill off the divider line.
				if (row == historyCount) {
					//最后一行，减 1避免和最后一行分割线重叠。
					highlightRect = new Rect(0, getMinimumHeight() - itemHeight + 1, historyView.getWidth(), getMinimumHeight());
				} else {
					//其它行，加1，减1避免和分割线重叠。
					highlightRect = new Rect(0, row * RoutePlanViewer.this.itemHeight + 1, historyView.getWidth(),
							(row + 1) * RoutePlanViewer.this.itemHeight);
				}
				Paint highlightPaint = new Paint();

				if (isNotPortrait()) {
					highlightPaint.setColor(getContext().getResources().getColor(R.color.bg_h_press));
				} else {
					highlightPaint.setColor(getContext().getResources().getColor(R.color.BC12));
				}
				if (hasMoved) {
					highlightPaint.setAlpha(0);
				} else {
					if (touchPressed) {
						highlightPaint.setAlpha(255);
					} else {
						highlightPaint.setAlpha(0);
					}
				}
				// After release the hover and move state is reset, so the next press starts from a
				// clean state.
				if (!touchPressed) {
					hoverRow = -1;
					hasMoved = false;
				}
				canvas.drawRect(highlightRect, highlightPaint);
			}
		}

		/**
		 * Entry rows plus one clear-history row of the copied height. Example: 3 entries at 100 px
		 * give 400; with no entries it is 0.
		 */
		@Override
		public int getMinimumHeight() {
			int count = getHistoryCount();
			if (count == 0) {
				return 0;
			}
			//itemHeight 代表 ”清除历史”项的高度，historyView仅在个数大于0，才展示，清除历史这一行，始终会占一个 itemHeight。
			else {
				return RoutePlanViewer.this.itemHeight * count + itemHeight;
			}
		}

		/**
		 * Draws nothing when there are no entries. For each entry it centers the icon at the left,
		 * puts the arrow at the right and fits one line of text between them, with a divider under
		 * the row. Home, company and current location entries show their name instead of their fit
		 * name.
		 */
		@Override
		public void draw(Canvas canvas) {
			int boundWidth = getBounds().width();
			boolean notPortrait = isNotPortrait();
			int historyCount = getHistoryCount();
			int rowHeight = RoutePlanViewer.this.itemHeight;
			if (historyCount > 0) {
				setHistoryVisibility(View.VISIBLE);
				setHistoryVisibility(View.VISIBLE);
				// The loop runs one step past the last entry so the clear row can still get its
				// highlight, and then breaks.
				for (int i = 0; i <= historyCount; i++) {
					drawHighlight(canvas, i, historyCount);
					if (i == historyCount) {
						break;
					}
					Poi poi = historyPois.get(i);
					AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(paint);
					itemRect.left = iconLeft;
					itemRect.top = (i * rowHeight) + (rowHeight - historyIcon.getIntrinsicHeight()) / 2;
					itemRect.right = itemRect.left + historyIcon.getIntrinsicWidth();
					itemRect.bottom = itemRect.top + historyIcon.getIntrinsicHeight();
					historyIcon.setBounds(itemRect);
					// 绘制列表项图标
					historyIcon.draw(canvas);
					arrowRect.right = getBounds().right - arrowMargin;
					arrowRect.left = arrowRect.right - arrowSize;
					arrowRect.top = i * rowHeight + (rowHeight - arrowSize) / 2;
					arrowRect.bottom = arrowRect.top + arrowSize;
					arrowIcon.setBounds(arrowRect);
					// 绘制列表项箭头
					arrowIcon.draw(canvas);
					// 绘制文字
					if (Poi.uniquenessConflict(poi, RoutePlanViewer.this.homePoi)
							|| Poi.uniquenessConflict(poi, RoutePlanViewer.this.companyPoi) || "我的位置".equals(poi.getFitName())) {
						settings.appendText(poi.getName());
					} else {
						settings.appendText(poi.getFitName());
					}
					// The expression comes down to arrowRect.left - (itemRect.right + textMargin).
					// Example: icon right edge 80, margin 10 and arrow left 600 leave 510 px for
					// the text.
					settings.setOuterWidth(boundWidth - (itemRect.right + textMargin) - (boundWidth - arrowRect.left));
					settings.setMaxLineCount(1);
					settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
					AutoSizeTextLayout layout = new AutoSizeTextLayout(settings);
					layout.setAlignReferencePoint(new Point(itemRect.right + textMargin, itemRect.centerY()));
					layout.drawLayout(canvas);
					if (notPortrait) {
						canvas.drawLine(0, rowHeight * (i + 1), historyView.getWidth(), rowHeight * (i + 1),
								textPaint);
					} else {
						canvas.drawLine(0, rowHeight * (i + 1), getBounds().right, rowHeight * (i + 1),
								textPaint);
					}
					itemRect.offset(textMargin, rowHeight * (i + 1));
				}

				// Centered horizontally in the clear row, with the baseline shifted so the text
				// sits on the row's vertical center.
				canvas.drawText("清除历史记录",
						(historyView.getWidth() - textPaint.measureText("清除历史记录")) / 2,
						getMinimumHeight() - itemHeight / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint), textPaint);
			}
		}

	}

	// The dialog is built once, but its confirm listener is replaced on every call, so it deletes
	// the position from this call. The index is checked again at confirm time, since the list can
	// change while the dialog is open. The entry is removed from both the list and favorites
	// category 4, and the list is hidden once it is empty.
	private void confirmDeleteHistory(final int position) {
		if (null == this.clearHistoryDialog) {
			this.clearHistoryDialog = new CustomDialog(getContext());
			this.clearHistoryDialog.setMessageText("是否确认删除该记录？");
			this.clearHistoryDialog.setCancelText(getContext().getResources()
					.getString(R.string.option_item_function_cancel));
			this.clearHistoryDialog
					.setConfirmListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			this.clearHistoryDialog.setConfirmText(getContext().getResources()
					.getString(R.string.voice_confirm_label));
		}
		// This listener replaces the dismiss-only one set when the dialog was created.
		this.clearHistoryDialog
				.setConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (position >= 0
								&& position < RoutePlanViewer.this.historyPois
										.size()) {
							Poi poi = RoutePlanViewer.this.historyPois
									.remove(position);
							historyView.invalidate();
							FavoriteProviderUtil
									.deleteDataByUniquenessAndCategory(getContext(),
											poi,
											4);
						}
						if (RoutePlanViewer.this.historyPois.isEmpty()) {
							setHistoryVisibility(View.GONE);
						}
					}
				});
		this.clearHistoryDialog.show();
	}

	// A null list gives a new empty list. Otherwise the result keeps, in order, the vias whose
	// isAvailable is true, which drops placeholders added by addVia that report unavailable.
	private ArrayList<Poi> filterAvailable(ArrayList<Poi> vias) {
		if (vias == null) {
			return new ArrayList<Poi>();
		}
		int size = vias.size();
		ArrayList<Poi> availablePois = new ArrayList<Poi>(size);
		if (size == 0) {
			return availablePois;
		}
		for (int i = 0; i < size; i++) {
			if (vias.get(i).isAvailable()) {
				availablePois.add(vias.get(i));
			}
		}
		return availablePois;
	}

	// Size capped at HISTORY_MAX_COUNT, or 0 before the history is loaded.
	private int getHistoryCount() {
		if (historyPois == null) {
			return 0;
		}
		if (historyPois.size() <= HISTORY_MAX_COUNT) {
			return historyPois.size();
		}
		return HISTORY_MAX_COUNT;
	}

	// With a usable saved company it routes there from the current location; otherwise it opens
	// search to set one. onHomeClick below works the same way for home.
	private void onCompanyClick() {
		if (companyPoi != null && companyPoi.isAvailable()) {
			if (NaviStatus.NAVI_WALK.isActive()) {
				UMengAnalysis.sendEvent("walk_route", "步行_路线规划_公司");
			} else {
				UMengAnalysis.sendEvent("route", "路线规划_公司：导航");
			}
			useLocationAsStart = true;
			startRouteTo(companyPoi);
		} else {
			openSearchFor(SpecifyPoiPurpose.COMPANY);
		}
	}

	private void onHomeClick() {
		if (homePoi != null && homePoi.isAvailable()) {
			if (NaviStatus.NAVI_WALK.isActive()) {
				UMengAnalysis.sendEvent("walk_route", "步行_路线规划_家");
			} else {
				UMengAnalysis.sendEvent("route", "路线规划_家：导航");
			}
			useLocationAsStart = true;
			startRouteTo(homePoi);
		} else {
			openSearchFor(SpecifyPoiPurpose.HOME);
		}
	}

	// Opens the search page asking for a result with request code 2. The purpose set here is the
	// key handlePageData switches on when the page data comes back.
	private void launchSearch(SpecifyPoiPurpose from) {
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ", 去搜索页面传递的参数 params"
					+ " -> " + from + ", getSearchResultButtonName" + " -> "
					+ from.getSearchResultButtonName());
		}
		SearchCenterPage page = new SearchCenterPage();
		// Makes the search page return the chosen point instead of routing to it itself.
		page.getPageData().setNeedReturn(Boolean.TRUE);
		page.getPageData().setSpecifyPoiPurpose(from);
		page.getPageData().setResultListMode(MenuMode.RETURN);
		PageManager.goForResult(page, 2);
	}

	// Category 1 is home and 2 is company, the same numbers saveOftenAddress and the repeat checks
	// use.
	private void loadOftenAddresses() {
		this.homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
		this.companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
	}

	@PageTrigger({ R.id.homehistory_company_rl, R.id.homehistory_home_rl,
			R.id.homehistory_fingerDownSpread })
	public void refreshOftenAddress() {
		this.homeViewer.setPoi(this.homePoi);
		this.companyViewer
				.setPoi(this.companyPoi);
	}

	// Maps an editor row to a purpose: row 0 is the start, rows after it are vias, and the row
	// after the last via is the end. Example: with one via, row 1 gives VIA1 and row 2 gives
	// TERMINAL.
	public void launchSearchForIndex(int index) {
		SpecifyPoiPurpose from = null;
		switch (index) {
			case 0:
				from = SpecifyPoiPurpose.ORIGIN;
				break;
			case 1:
				if (viaNames.size() == 0) {
					from = SpecifyPoiPurpose.TERMINAL;
				} else {
					from = SpecifyPoiPurpose.VIA1;
				}
				break;
			case 2:
				if (viaNames.size() == 1) {
					from = SpecifyPoiPurpose.TERMINAL;
				} else {
					from = SpecifyPoiPurpose.VIA2;
				}
				break;
			case 3:
				if (viaNames.size() == 2) {
					from = SpecifyPoiPurpose.TERMINAL;
				} else {
					from = SpecifyPoiPurpose.VIA3;
				}
				break;
			// Row 4 is the end only when there are three vias; otherwise the purpose stays null.
			case 4:
				if (viaNames.size() != 3) {
					break;
				}
				from = SpecifyPoiPurpose.TERMINAL;
				break;
		}

		launchSearch(from);
	}

	// Adds at most three vias from the editor; the analytics event reports the count even when
	// nothing was added.
	public void addViaName(String via) {
		if (viaNames.size() < 3) {
			addVia(via);
			routeInfo.setMid(viaNames);
			routeChooser.setRouteInfo(routeInfo);
		}
		UMengAnalysis.sendEvent("route", "路线规划算路途经点数量: "+viaNames.size());
	}

	// Has no cap of its own; addViaName and canAddVia guard it.
	public void addVia(String via) {
		this.viaNames.add(via);
		Poi poi = new Poi();
		poi.setCustomName(via);
		this.viaPois.add(poi);
	}

	// Re-reads walk mode and refreshes the home/company viewers, the mode viewer and the editor
	// background. In portrait walk mode it hides the preference and navi setting buttons;
	// otherwise it shows them and pushes the cached addresses.
	@PageTrigger(R.id.routeplan)
	public void refreshChooser() {
		this.walkMode = NaviStatus.NAVI_WALK.isActive();
		this.homeViewer.refreshDrawable();
		this.companyViewer.refreshDrawable();
		if (!isNotPortrait()) {
			if (this.walkMode) {
				preferenceSetting.setVisibility(View.GONE);
				naviSetting.setVisibility(View.GONE);
			} else {

				if (this.homePoi != null) {
					this.homeViewer.setPoi(this.homePoi);
				}
				if (this.companyPoi != null) {
					this.companyViewer.setPoi(this.companyPoi);
				}
				preferenceSetting.setVisibility(View.VISIBLE);
				naviSetting.setVisibility(View.VISIBLE);
			}

		}
		this.navigationViewer.refreshMode();

		this.routeChooser.refreshBackground();
		fixViewHeight(routeChooser.getContentView());
	}

	// Takes the start from the shared route info; the route_location trigger with receive flag 2
	// calls it.
	@PageTrigger(value = R.id.route_location, receiveFlag = 2)
	public void restoreStartPoi() {
		setStartPoi(this.routeManager.getRoutePoisInfo().getStartPoi());
	}

	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType type) {
		routeDialog.silentDismiss();
	}

	// Runs its steps in a fixed order. One-time setup comes first. itemHeight is set before
	// HistoryDrawable is built, because the drawable copies it. History is loaded before the list
	// is drawn. restoreState runs before the final redraw, so restored points are shown and may
	// trigger auto routing.
	@Override
	public void appear() {

		if (isInitViewer()) {
			requestLocation();
			initHomeCompany();
			initRouteChooser();
			ensureRepeatDialog();
			registerNaviListener();
			searchIcon = getContext().getResources().getDrawable(R.drawable.ico_searchbox_right);
		}
		if (isOrientationChange()) {
			this.navigationViewer.setModeListener(new RouteModeViewer.ModeChangeListener() {
				@Override
				public void onModeChanged(boolean busViewShow) {
					busModeActive = busViewShow;
					RoutePlanViewer.this.updateBusCarMode(busViewShow);
				}
			});
		}

		if (isInitViewer()) {
			if (LocationController.LocationHolder.instance.isLocated()) {
				this.locationReady = true;
			}
			// The addresses are reloaded after 500 ms only if the current back-stack page is still
			// the route plan page.
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (BackStackManager.getInstance().getCurrent().getClass() == RoutePlanPage.class) {
						loadOftenAddresses();
						refreshOftenAddress();
					}
				}
			}, 500);
		}
		if (isBacking()) {
			loadOftenAddresses();
			refreshOftenAddress();
		}
		// The row height follows the orientation, because the landscape and portrait layouts use
		// different dimensions.
		if (isOrientationChange()) {
			if (!isNotPortrait()) {
				itemHeight = (int) getContext().getResources().getDimension(R.dimen.route_quick_navi_item_height);
			} else {
				itemHeight = (int) RoutePlanViewer.this.getContext().getResources().getDimension(R.dimen.CT30);
			}
		}

		if (isInitLayout() && !isNotPortrait() && GlobalUtil.getResources().getBoolean(R.bool.is_enable_tt_ad)) {
			loadTtAd();
		}

		if (isInitViewer()) {
			historyPois = FavoriteProviderUtil
					.queryDatasByCategory(getContext(), 4);
		}

		// Sets the history drawable and binds listeners; the next block, with the same condition,
		// sets a fresh drawable and binds the listeners again along with the orientation-specific
		// views.
		if (isInitOrientation()) {
			this.historyView.setBackgroundDrawable(new HistoryDrawable());
			bindListeners();
		}

		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				busDownButton.setOnClickListener(new BusDownClickListener(RoutePlanViewer.this));
			}
			historyView.setBackgroundDrawable(new HistoryDrawable());
			bindPortraitViews();
			bindListeners();
			if (!isNotPortrait()) {
				initBanner();
			}
		}

		if (isInitLayout() && !isNotPortrait()) {
			titleViewer.setTitleTextWithAction(isNotPortrait() ? AVOID_BUTTON_TEXT : SEARCH_TEXT,
					TitleViewer.TitleArea.RIGHT,
					Type.ALL, new ViewClickCallback() {
				@Override
				public void onViewClick(View view) {
					if (view instanceof TextView) {
						if (isNotPortrait()) {
							((TextView) view).setText(AVOID_BUTTON_TEXT);
						} else {
							((TextView) view).setText(SEARCH_TEXT);
						}
					}
				}
			});
			titleViewer.setClickListener(this.titleRightListener, TitleViewer.TitleArea.RIGHT);
		}

		if (isOrientationChange()) {
			if (!isNotPortrait()) {
				if (bannerViewer.getContentView().getVisibility() == View.VISIBLE) {
					bannerViewer.reloadAdData();
				}
			}
			// Landscape has no bus or walk mode, so both are turned off.
			if (isNotPortrait()) {
				busModeActive = false;
				NaviController.InstanceHolder.naviControl.setWalkMode(false);
			}
		}

		if (isOrientationChange()) {
			updateBusCarMode(busModeActive);
			if (!isInitViewer()) {
				refreshChooser();
			}
		}
		if (isBacking()) {
			updateBusCarMode(busModeActive);
			refreshChooser();
		}
		// Restores points when coming back and reapplies changed page data; after that, the editor
		// is redrawn if any point changed.
		restoreState();
		updateBusCarMode(busModeActive);
		if (needsRefresh) {
			updateChooseViewer(chooseNeedsUpdate);
		}
	}

	// Attaches the route ad controller's banner to bannerLayout at the default 57 dp height;
	// setBannerHeight can change it later.
	private void initBanner() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 路线页面 初始化Banner");
		}
		AdController.getRouteController().setMapActivity(Boolean.FALSE);
		bannerViewer.setController(AdController.getRouteController());
		bannerViewer.useByCreate(this, bannerLayout);
		bannerViewer.showCloseButton();
		bannerViewer.setParentViewer(RoutePlanViewer.this);
		View contentView = bannerViewer.getContentView();
		bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(BANNER_HEIGHT_DP));
		if (bannerLayout != null) {
			bannerLayout.addView(contentView, bannerLayoutParams);
		}
	}

	// Portrait only. Bus mode without the bus package shows the bus view and hides the title's
	// right area; every other case shows the car view and that area.
	public void updateBusCarMode(boolean isCustom) {
		if (!isNotPortrait()) {
			if(isCustom && !PackageUtil.isInstalled(getContext(), UrlConfig.RAINBOWBUS_PACKAGE) ) {
				busModeView.setVisibility(View.VISIBLE);
				carModeView.setVisibility(View.GONE);
				titleViewer.setAreaVisibility(View.GONE,
						TitleViewer.TitleArea.RIGHT);
			}else {
				titleViewer.setAreaVisibility(View.VISIBLE,
						TitleViewer.TitleArea.RIGHT);
				busModeView.setVisibility(View.GONE);
				carModeView.setVisibility(View.VISIBLE);
			}
		}
	}

	// The second confirm listener replaces the dismiss-only one. Confirming clears the in-memory
	// history, hides the list and deletes all category 4 records from the store.
	private void createDeleteAllDialog() {
		this.deleteAllDialog = new CustomDialog(getContext());
		this.deleteAllDialog.setMessageText(getContext()
				.getResources().getString(R.string.delete_all));
		this.deleteAllDialog.setCancelText(getContext()
				.getResources().getString(R.string.option_item_function_cancel));
		this.deleteAllDialog
				.setConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		this.deleteAllDialog.setConfirmText(getContext()
				.getResources().getString(R.string.voice_confirm_label));
		this.deleteAllDialog
				.setConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						historyPois.clear();
						setHistoryVisibility(View.GONE);
						FavoriteProviderUtil
								.deleteAlls(getContext(),
										4,
										-1, true);
					}
				});
		this.deleteAllDialog.show();
	}

	// Created once and reused across appears.
	private void ensureRepeatDialog() {
		if (this.repeatDialog == null) {
			this.repeatDialog = new NoticeDialog(this);
		}
	}

	// The home viewer is inserted at index 0, so it comes before the company viewer in
	// homeCompanyLayout whatever the add order.
	private void initHomeCompany() {
		homeViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(homeViewer) {

			@Override
			public ViewGroup root() {
				return homeCompanyLayout;
			}

			@Override
			protected void doAdd(ViewGroup parent, View v, int index) {
				super.doAdd(parent, v, 0);
			}
		});
		companyViewer.setHomeMode(false);
		companyViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(companyViewer) {

			@Override
			public ViewGroup root() {
				return homeCompanyLayout;
			}

		});
	}

	private void initRouteChooser() {
		navigationViewer.refuseSafeguards(true);
		navigationViewer.useByCreate(this, null);
		navigationViewer.setBusViewVisible(false);
	}

	// ttAdNative doubles as a load-once flag: the ad is requested only on the first call for this
	// instance.
	private void loadTtAd() {
		if (ttAdNative == null) {
			ttAdNative = adManager.createAdNative2();
			loadAd(TtAdManager.planRouteCenterAdId);
		}
	}

	// Runs only when coming back to the page. A null start is filled from the route info only with
	// a location fix and no swap in effect; the end is taken whenever present. Vias are cleared
	// only while navigation related status is active. Otherwise setViaPoi overwrites the existing
	// indexes in place and appends any extra vias.
	private void restoreState() {
		if (isBacking()) {
			RoutePoisInfo routePoisInfo = this.routeManager
					.getRoutePoisInfo();
			if ((this.startPoi == null)
					&& (LocationController.LocationHolder.instance.isLocated())
					&& (!this.reversed)) {
				Poi startPoi = routePoisInfo.getStartPoi();
				if (startPoi != null) {
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.d(LogTag.UI, " -->> " + startPoi);
					}
					setStartPoi(startPoi);
				}
			}
			Poi endPoi = routePoisInfo.getEndPoi();
			if (endPoi != null) {
				setEndPoi(endPoi);
			}
			// Otherwise the info vias overwrite the local ones at the same index, and local vias
			// past the info's length stay.
			if (NaviStatus.NAVI_RELATED.isActive()) {
				this.viaNames.clear();
				this.viaPois.clear();
			}
			if (routePoisInfo.getViaPois() != null) {
				for (int i = 0; i < routePoisInfo.getViaPois().size(); i++) {
					setViaPoi(i, routePoisInfo.getViaPois().get(i));
				}
			}
			this.historyPois = FavoriteProviderUtil.queryDatasByCategory(getContext(),
					4);
			if (getHistoryCount() > 0) {
				setHistoryVisibility(View.VISIBLE);
			}
			historyView.requestLayout();
		}
		// New page data, such as a search result, drops the shortcut flags and is applied through
		// reloadPage.
		if (this.isDataChange()) {
			this.useViaAsStart = false;
			this.useLocationAsStart = false;
			reloadPage();
		}
	}

	// Only the first returned ad is bound into ttAdLayout and rendered; an empty result leaves the
	// layout alone, and an error empties and hides it.
	private void loadAd(String adId) {
		AdSlot adSlot = TtAdManager.getInstance().buildAdSlot(adId);
		ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
				if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
					return;
				}
				// Kept so onDestroy can destroy it.
				ttExpressAd = ttNativeExpressAds.get(0);
				adManager.bindExpressAd(ttExpressAd, true, ttAdLayout);
				ttExpressAd.render();
			}

			@Override
			public void onError(int i, String s) {
				ttAdLayout.removeAllViews();
				ttAdLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 解注解入口
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The provider is created by the aspect on first request and reused.
		if (annotationSource == null) {
			annotationSource = RoutePlanViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationSource.getAnnotation(annotationType);
	}

	public Boolean getPendingFlag() {
		return hasPendingFlag;
	}

	/**
	 * 注入入口
	 */
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = RoutePlanViewerAspect.aspectOf()
					.createViewInjector(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = RoutePlanViewerAspect.aspectOf()
					.createViewInjector(this);
		}
		injectListener.injectViewToSubViewer();
	}

	@Override
	public boolean onBackPressed() {
		// A pending route takes precedence: it is exited on the next handler turn and the back
		// press is consumed. Next, an open preference dialog is closed. Otherwise the page handles
		// back normally.
		if (routeManager.hasPendingRoute()) {
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					routeManager.exit();
				}
			});
			return true;
		}
		if(routeDialog.isShowing()){
			routeDialog.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Tears down the shared route, session and overlay state, walk mode and the static bus
		// flag, so the next screen starts without them.
		super.onDestroy();
		routeManager.reset();
		NaviController.InstanceHolder.naviControl
				.setWalkMode(false);
		busModeActive = false;
		NaviManager.getInstance()
				.release();
		NaviSessionManager.getInstance()
				.releaseRoutes();
		RouteExplorerManager.getInstance()
				.clearRoutes();
		NaviSession.getInstance().removeRoute();
		RouteOverlay.releaseAll();
		RouteBase.releaseAll();
		if (ttExpressAd != null) {
			ttExpressAd.destroy();
		}
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = "
					+ this
					+ "RouteOverlay.releaseAll();RouteBase.releaseAll();");
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
	}
	
	// Both coordinates must be strictly positive and the fit name non-empty; a point with a
	// latitude or longitude of 0 or less is invalid.
	public boolean isValidPoi(Poi poi) {
		if (poi == null) {
			return false;
		}
		return poi.getLat()>0&&poi.getLon()>0&&!"".equals(poi.getFitName());
	}
	
	// Clears FavoritePoiManager, then applies the current page data through handlePageData.
	public void reloadPage() {
		RoutePlanPage.RoutePlanData data = getPageData();
		SpecifyPoiPurpose key = data.getSpecifyPoiPurpose();
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  key"
					+ " -> " + key);
		}
		FavoritePoiManager.getInstance().clearAll();
		handlePageData(data);
	}
}
