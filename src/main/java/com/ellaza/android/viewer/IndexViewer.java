/*
 * Drives the map home screen: appear() runs in phases gated by isInitViewer, isInitOrientation,
 * isInitLayout, isLayoutChange and isBacking. It attaches map-icon sub-viewers into the
 * ConstraintLayout content view with constraints chosen per orientation, registers map listeners,
 * and shows or hides panels, ads, the red dot and a smart-destination note. The shared flag
 * layoutPending tracks panel position: the map-click listener slides panels and sets it false, and
 * togglePanels or a layout change resets them and sets it back to true. MapRectProvider turns the
 * visible views into the map's free rectangle. onBackPressed closes overlays in a fixed priority
 * order.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.ElectronicEyeSettings;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.PlaceController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.interceptor.MapRestoreInterceptor;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PointEventInfo;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.manager.ViewAnimator;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.mapbarmap.aop.LogPrint;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.task.IndexPageTask;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.GuidePromptStore;
import com.ellaza.android.util.dialog.CloseNaviDialogHelper;
import com.ellaza.android.util.dialog.ContinueNaviDialogHelper;
import com.ellaza.android.util.dialog.GpsWifiDialog;
import com.ellaza.android.viewer.ad.MapBannerLayer;
import com.ellaza.android.viewer.bubble.ContentViewProvider;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapActivityIconViewer;
import com.ellaza.android.viewer.mapicon.MapAroundIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapHomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapToolkitIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.MyIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import org.aspectj.runtime.reflect.Factory;

/**
 * <b>查看</b>地图首页。
 */
@ViewerSetting(layoutIds = { R.layout.lay_index,
		R.layout.lay_land_index})
public class IndexViewer extends ViewerBase implements MapPageViewer,
		ContentViewProvider, ExternalTypeListener, AnnotationReader,
		InjectViewListener {
	// Milliseconds, compared with a difference of System.currentTimeMillis values in shouldShowAd:
	// 18,000,000 ms is 5 hours.
	public static final int AD_POPUP_INTERVAL = 18000000;
	// Created lazily by showSmartDestinationNote and set back to null once it has run. Reusing one
	// instance lets removeCallbacks cancel an earlier post before a new one is made.
	private Runnable          hideNoteRunnable;
	// Created only by ensureLayoutManager. layoutPending becomes false only after
	// ensureLayoutManager has run, so hidePanels, which is reached only when layoutPending is
	// false, always finds this non-null.
	private ViewAnimator      panelManager;
	// Last POI given to showPoi. appear shows it again on layout init while
	// smartDestinationPending is still set.
	private Poi               pendingPoi;
	// Built once from IndexViewerAspect on the first getAnnotation call, then reused.
	private AnnotationReader  annotationDelegate;
	// One delegate shared by injectView and injectViewToSubViewer, built by whichever of the two
	// runs first.
	private InjectViewListener       injectDelegate;
	@OptionalFieldId(R.id.page_title)
	TitleSearchViewer             titleViewer;
	@FieldId(R.id.bottom_menu)
	View                      bottomMenu;
	@FieldId(R.id.iv_red_dot)
	ImageView                 redDot;
	// Set when the smart-destination stub is inflated in portrait; hideSmartDestinationNote hides
	// it only while in portrait.
	private View              portraitNoteView;
	// Landscape counterpart of portraitNoteView, set and hidden the same way.
	private View              landscapeNoteView;
	@OptionalFieldId(R.id.v_navi_button)
	CapsuleButtonViewer        naviButton;
	@OptionalFieldId
	LayersPanelViewer             exitDialog;
	@OptionalFieldId
	MapBannerLayer                    adViewer;
	// Set by showPoi and cleared by hideSmartDestinationNote. While it is set, a layout init shows
	// pendingPoi again, and a layout change does not hide the note.
	private boolean                        smartDestinationPending;
	@OptionalFieldId
	MapCompassIconViewer              smartDestinationViewer;
	@OptionalFieldId
	MyIconViewer                      aroundViewer;
	@OptionalFieldId
	MapAroundIconViewer                   locationViewer;
	@OptionalFieldId
	MapTrafficSwitchIconViewer                 homeViewer;
	@OptionalFieldId
	MapHomeIconViewer                  cornerViewer;
	@OptionalFieldId
	MapPlottingScaleViewer            locationButtonViewer;
	@OptionalFieldId
	MapToolkitIconViewer             trafficViewer;
	@OptionalFieldId
	MapLocationIconViewer           bottomRightViewer;
	@OptionalFieldId
	MapActivityIconViewer             adEntryViewer;
	@OptionalFieldId
	MapZoomIconViewer                  menuViewer;
	@OptionalFieldId
	MapStatusBarViewer            statusBarViewer;
	@OptionalFieldId
	AnnotationPanelViewer              sideViewer;
	// Set by initAds before addAdEntry and cleared by removeAdEntry, so the ad entry is added at
	// most once between removals.
	private boolean adShown;
	// Set only by onFirstImageLoaded. Until then, initAds and showAdOnPortrait do nothing.
	private boolean adReady;

	// The first showTipDialog call shows the dialog and sets this flag; later calls finish
	// NetGpsDialogTask instead.
	private boolean                            firstLaunchDone;
	// Created on the first appear. From then on onBackPressed always consumes back by toggling
	// this dialog.
	private CloseNaviDialogHelper              pendingDialog;

	// Cached by getMapRectProvider, one per orientation, each bound to the content view present
	// when it was built.
	private ViewAlignmentShifter.RectProvider  portraitRectProvider;
	private ViewAlignmentShifter.RectProvider  landscapeRectProvider;

	private ContinueNaviDialogHelper           guideDialog;
	private GpsWifiDialog                      tipDialog;
	// Starts true, meaning panels are at rest. The map-click listener passes it to every slide
	// call and then flips it. togglePanels and the layout-change path reset the panels and set it
	// back to true.
	private boolean              layoutPending;
	// Registered at index 0 of the map-click listeners on the first appear.
	private Listener.GenericListener<PointEventInfo>                 mapStatusListener;
	private Listener.GenericListener<MapLongPressEventInfo> longPressListener;
	private Listener.GenericListener<PoiEventInfo>                     clickListener;
	private Listener.GenericListener<MarkEventInfo>               markClickListener;

	public IndexViewer(){
		guideDialog=ContinueNaviDialogHelper.getInstance();
		tipDialog=new GpsWifiDialog();
		layoutPending=true;
		mapStatusListener = new Listener.GenericListener<PointEventInfo> () {
			@Override
			public void onEvent(PointEventInfo info) {
				// Panels slide only when the index page is on top, no bubble is showing, the event
				// flag is set, and the screen is portrait.
				BackStackManager manager = BackStackManager.getInstance();
				boolean isCurrent = manager.getCurrent() instanceof IndexPage;
				boolean isBubbleShowing = AnnotationPanelController.InstanceHolder.instance
						.isBubbleShowing();
				if (isCurrent && !isBubbleShowing && info.isFlag()
						&& !LayoutUtils.isNotPortrait()) {
					// Must run before the slide calls, because panelManager is created lazily.
					ensureLayoutManager();
					panelManager.slideByBottomOffset(
							titleViewer.getContentView(), layoutPending);
					panelManager.slideByBottomEdge(
							homeViewer.getContentView(), layoutPending);
					panelManager.slideByBottom(
							trafficViewer.getContentView(),
							layoutPending);
					panelManager.slideByTop(smartDestinationViewer
							.getContentView(), layoutPending);
					panelManager.slideByParentHeight(bottomRightViewer
							.getContentView(), layoutPending);
					panelManager.slideByParentHeight(
							locationButtonViewer.getContentView(),
							layoutPending);
					panelManager.slideByParentBottom(
							menuViewer.getContentView(), layoutPending);
					panelManager.slideByHeight(bottomMenu,
							layoutPending);
					// Flipping after the slides means that the next click passes the opposite
					// value to every slide call.
					layoutPending = !layoutPending;
				}
			}
		};
		longPressListener = new Listener.GenericListener<MapLongPressEventInfo> () {
			@Override
			public void onEvent(MapLongPressEventInfo eventInfo) {
				// Only the press-down phase toggles; other long-press phases are ignored.
				if (eventInfo.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
					IndexViewer.this.togglePanels();
				}
			}
		};
		clickListener = new Listener.GenericListener<PoiEventInfo>() {
			@Override
			public void onEvent(PoiEventInfo onEventInfo) {
				// Only a POI click restores panels; every other POI event is ignored.
				switch (onEventInfo.getEvent()) {
				case CLICK:
					IndexViewer.this.togglePanels();
					break;
				default:
					break;
				}
			}
		};
		markClickListener = new Listener.GenericListener<MarkEventInfo>() {
			@Override
			public void onEvent(MarkEventInfo onEventInfo) {
				MarkEventType event = onEventInfo.getEvent();
				// Same as the POI listener: a mark click restores panels, and any other mark event
				// is ignored.
				switch (event) {
				case CLICK:
					IndexViewer.this.togglePanels();
					break;
				default:
					break;
				}
			}
		};
		// Runs the initialization advice of IndexViewerAspect.
		IndexViewerAspect.getInstance().registerEvents(Factory.makeJP(null, this, this));
	}

	/**
	 * 发送启动事件。
	 */
	private void sendLaunchEvent() {
		// Finishes the launch task at once, while the analytics event below is sent 5000 ms later.
		TaskManager.getInstance().getTask(IndexPageTask.class).finish();
		GlobalUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Connectivity is read when the delayed runnable runs, not when appear calls this
				// method, so the label reflects the network 5 s after launch.
				if (NetStatusManager.getInstance().isConnected() == false) {
					UMengAnalysis.sendEvent("launch", "启动：离线");
				} else {
					UMengAnalysis.sendEvent("launch", "启动：在线");
				}

			}
		}, 5000);

	}

	private void hideAdViewer() {
		if (adViewer != null) {
			adViewer.dismissLayers();
		}
	}

	// Clears the pending flag first, so appear will not show the note again. Only the note view of
	// the current orientation is hidden.
	private void hideSmartDestinationNote() {
		smartDestinationPending = false;
		if (isNotPortrait()) {
			if (landscapeNoteView != null) {
				landscapeNoteView.setVisibility(View.GONE);
			}
		} else {
			if (portraitNoteView != null) {
				portraitNoteView.setVisibility(View.GONE);
			}
		}
	}

	private void showSmartDestination(final Poi poi) {
		// Does nothing before the content view exists or for a null POI. showPoi has already set
		// the pending flag, so a later layout init can retry.
		if (getContentView() != null && poi != null) {
			// The note touches views, so calls from other threads are posted to the global
			// handler.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showSmartDestinationNote(poi);
			} else {
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						showSmartDestinationNote(poi);
					}
				});
			}
		}
	}

	private void addAdEntry() {
		// Added only in portrait. root() returns null in landscape, and doAdd skips super.doAdd
		// there. The entry is placed at the right edge, below the toolkit icon.
		adEntryViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(adEntryViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						if (!isNotPortrait()) {
							ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
									.getLayoutParams();
							cl.rightToRight = 0;
							cl.topToBottom = R.id.id_map_icon_toolkit;
							cl.topMargin = BaseMapIconViewer.marginMapCommon;
							super.doAdd(root, c, 0);
						}
					}
					@Override
					public ViewGroup root() {
						return isNotPortrait() ? null
								: (ViewGroup) getContentView();
					}
				});
		adEntryViewer.setOnIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdEntryPager();
			}
		});
		// Waits until the entry is about to be drawn before binding adViewer to it. The listener
		// removes itself, so this runs once, and returning false cancels that single draw pass.
		adEntryViewer.getContentView().getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						adEntryViewer.getContentView().getViewTreeObserver()
								.removeOnPreDrawListener(this);
						adViewer.setPage(adEntryViewer);
						return false;
					}
				});
		// Sent each time the entry is added, that is, once per initAds cycle.
		UMengAnalysis.sendEvent("map", "首页_广告按钮");
	}

	private void addLocationButton() {
		// Added only in landscape, at the left edge, just above the view with id
		// id_map_icon_location.
		locationViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(locationViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {

						if (isNotPortrait()) {
							ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
									.getLayoutParams();
							cl.leftToLeft = 0;
							cl.bottomToTop = R.id.id_map_icon_location;
							cl.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
							super.doAdd(root, c, 0);
						}
					}
					@Override
					public ViewGroup root() {
						return isNotPortrait() ? (ViewGroup) getContentView()
								: null;
					}
				});
	}

	private void addSmartDestinationViewer() {
		// Added in both orientations, at the left edge below the smart-destination stub.
		smartDestinationViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(
								smartDestinationViewer) {
							@Override
							protected void doAdd(ViewGroup root, View c,
									int index) {
								ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
										.getLayoutParams();
								cl.leftToLeft = 0;
								cl.topToBottom = R.id.vs_smart_destination;
								super.doAdd(root, c, 0);
							}

							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}
						});
	}

	private void addCornerViewer() {
		// Added only in landscape, pinned to the top-right corner.
		cornerViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(cornerViewer) {
							@Override
							protected void doAdd(ViewGroup root, View c,
									int index) {
								if (isNotPortrait()) {
									ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
											.getLayoutParams();
									cl.rightToRight = 0;
									cl.topToTop = 0;
									super.doAdd(root, c, 0);
								}
							}

							@Override
							public ViewGroup root() {
								return isNotPortrait() ? (ViewGroup) getContentView()
										: null;
							}
						});
	}

	private void addBottomRightViewer() {
		// Added in both orientations at the bottom-left. Portrait adds a CT30 bottom margin;
		// landscape sits flush with the bottom.
		bottomRightViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(bottomRightViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {

						ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
								.getLayoutParams();
						cl.leftToLeft = 0;
						if (isNotPortrait()) {
							cl.bottomToBottom = 0;
							cl.bottomToBottom = 0;
						} else {
							cl.bottomToBottom = 0;
							cl.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.CT30);
						}
						super.doAdd(root, c, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void createAdViewer() {
		// Does nothing when adViewer was not injected; otherwise binds adViewer to the ad-entry
		// viewer.
		if (adViewer == null) {
			return;
		}
		adViewer.setPage(adEntryViewer);
	}

	private void addAllViewers() {
		// Runs once, from appear's first-init phase. Each helper sets constraints for the current
		// orientation, and helpers with an orientation check in doAdd skip super.doAdd in the
		// other orientation.
		addSmartDestinationViewer();
		addCornerViewer();
		addHomeViewer();
		addTrafficViewer();
		addBottomRightViewer();
		addLocationButton();
		addAroundButton();
		addLocationViewer();
		addMenuViewer();
		addStatusBarViewer();
	}

	private void addAroundButton() {
		// Added only in landscape, at the left edge, just above the view with id
		// id_map_icon_around.
		aroundViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(aroundViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						if (isNotPortrait()) {
							ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
									.getLayoutParams();
							cl.leftToLeft = 0;
							cl.bottomToTop = R.id.id_map_icon_around;
							cl.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
							super.doAdd(root, c, 0);
						}
					}

					@Override
					public ViewGroup root() {
						return isNotPortrait() ? (ViewGroup) getContentView()
								: null;
					}
				});
	}

	private void addLocationViewer() {
		// Placed to the right of id_map_icon_location in both orientations. The left margin, and
		// the bottom margin taken from dimensions, depend on orientation.
		locationButtonViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(locationButtonViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
								.getLayoutParams();
						cl.leftToRight = R.id.id_map_icon_location;
						cl.leftMargin = getViewer()
								.isNotPortrait() ? BaseMapIconViewer.marginMapCommonLand
								: BaseMapIconViewer.marginMapCommon;
						if (isNotPortrait()) {
							cl.bottomToBottom = 0;
							cl.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common_land);
						} else {
							cl.bottomToBottom = 0;
							cl.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.CT30);

						}
						super.doAdd(root, c, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	/**
	 * 加载收藏的常去地点。
	 */
	private void loadFavoriteAddresses() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "index viewer onResume");
		}
		// Runs on every appear; onDisappear calls the same controller with false when the page is
		// being left.
		PlaceController.InstanceHolder.instance.checkAutoElectronEye(true);

		// 加载收藏
		exitDialog.toggleCollectionLayer(MapPanelPreferences.isPanelFavourite());
		exitDialog.toggleHistoryLayer(MapPanelPreferences.isPanelHistory());
		exitDialog.toggleHeatMapLayer(MapPanelPreferences.isHeatMap());

		// Slot 2 is read as the company address and slot 1 as the home address. Either may be null
		// or unavailable, in which case it is skipped.
		Poi company = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil
				.getContext(), 2, false);
		Poi offOfTheCarLine = FavoriteProviderUtil.queryOftenAddressByTrench(
				GlobalUtil.getContext(), 1,
				false);

		if (offOfTheCarLine != null && offOfTheCarLine.isAvailable()) {
			// The POI is tagged before it is handed to FavoritePoiManager, whose entries
			// onDisappear clears again.
			offOfTheCarLine.getPOITags().add(POIType.HOME);
			FavoritePoiManager.getInstance().setHomePoi(offOfTheCarLine);
		}
		if (company != null && company.isAvailable()) {
			company.getPOITags().add(POIType.COMPANY);
			FavoritePoiManager.getInstance().setCompanyPoi(company);
		}
	}

	private void addStatusBarViewer() {
		// Only landscape adds it. It gets id_map_icon_status_bar so that updateTitleLayout can
		// anchor the title to its left, and it sits left of the home icon, aligned to its top.
		statusBarViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(statusBarViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {

						if (isNotPortrait()) {
							c.setId(R.id.id_map_icon_status_bar);
							ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
									.getLayoutParams();
							cl.rightToLeft = R.id.id_map_icon_home;
							cl.rightMargin = BaseMapIconViewer.marginMapCommonLand;
							cl.topToTop = R.id.id_map_icon_home;
							cl.topMargin = 0;
							super.doAdd(root, c, 0);
						}
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void addTrafficViewer() {
		// At the right edge, below id_map_icon_traffic, with a top margin that depends on
		// orientation.
		trafficViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(trafficViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
								.getLayoutParams();
						cl.rightToRight = 0;
						cl.topToBottom = R.id.id_map_icon_traffic;
						cl.topMargin = getViewer()
								.isNotPortrait() ? BaseMapIconViewer.marginMapCommonLand
								: BaseMapIconViewer.marginMapCommon;
						super.doAdd(root, c, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void addHomeViewer() {
		// At the right edge. In landscape it goes below id_map_icon_home; in portrait it goes
		// below the smart-destination stub, with no extra margin.
		homeViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(homeViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
								.getLayoutParams();
						cl.rightToRight = 0;
						if (isNotPortrait()) {
							cl.topToBottom = R.id.id_map_icon_home;
							cl.topMargin = BaseMapIconViewer.marginMapCommonLand;
						} else {
							cl.topToBottom = R.id.vs_smart_destination;
						}
						super.doAdd(root, c, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void addMenuViewer() {
		// At the bottom-right. Portrait adds a CT30 bottom margin.
		menuViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(menuViewer) {
					@Override
					protected void doAdd(ViewGroup root, View c, int index) {
						ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) c
								.getLayoutParams();
						cl.rightToRight = 0;
						if (isNotPortrait()) {
							cl.bottomToBottom = 0;
						} else {
							cl.bottomToBottom = 0;
							cl.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.CT30);
						}
						super.doAdd(root, c, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
	}

	private void hidePanels() {
		// Resets the same eight views that the map-click listener slides. panelManager must
		// already exist, which holds whenever layoutPending is false.
		panelManager.resetY(titleViewer.getContentView());
		panelManager.resetY(homeViewer.getContentView());
		panelManager.resetY(trafficViewer.getContentView());
		panelManager.resetY(smartDestinationViewer.getContentView());
		panelManager.resetY(bottomRightViewer.getContentView());
		panelManager.resetY(locationButtonViewer.getContentView());
		panelManager.resetY(menuViewer.getContentView());
		panelManager.resetY(bottomMenu);
	}

	private void updateTitleLayout() {
		// Portrait keeps the layout's own title constraints.
		if (getLayoutName().equals("layout_portrait")) {
			return;
		}
		View tv = titleViewer.getContentView();
		ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) tv
				.getLayoutParams();
		// Outside portrait the title is left-aligned and ends at the status-bar icon. Margins and
		// maximum width are chosen by layout name, and any other name gets only the bias and the
		// anchor.
		cl.horizontalBias = 0;
		cl.rightToLeft = R.id.id_map_icon_status_bar;
		if (getLayoutName().equals("layout_landscape")) {
			cl.goneRightMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
			cl.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
			cl.matchConstraintMaxWidth = LayoutUtils.getPxByDimens(R.dimen.title_width_h);
		} else if (getLayoutName().equals("layout_square")) {
			cl.goneRightMargin = LayoutUtils.getPxByDimens(R.dimen.CT43);
			cl.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT43);
			cl.matchConstraintMaxWidth = LayoutUtils.getPxByDimens(R.dimen.title_width_square);
		}
		// Setting the params again makes the modified constraints take effect.
		tv.setLayoutParams(cl);
	}

	private void togglePanels() {
		BackStackManager manager = BackStackManager.getInstance();
		// Acts only when panels are slid away (layoutPending false), the index page is on top, and
		// the screen is portrait; otherwise this is a no-op.
		if (manager.getCurrent() instanceof IndexPage
				&& !layoutPending
				&& !LayoutUtils.isNotPortrait()) {
			ensureLayoutManager();
			hidePanels();
			layoutPending = !layoutPending;
		}
	}

	public boolean shouldShowAd() {
		// Besides answering, this records the time of a successful check. Example: last time
		// 1,000,000, now 20,000,000, difference 19,000,000 > 18,000,000, so now is saved and the
		// result is true; an immediate second call returns false.
		long now = System.currentTimeMillis();
		// Math.abs lets a clock that moved backwards by more than the interval also allow the ad.
		if (Math.abs(now - getLastAdTime()) > AD_POPUP_INTERVAL) {
			saveAdTime(now);
			return true;
		}
		return false;
	}

	private void saveAdTime(long millis) {
		AppPreferences.adLastPopupTime.set(millis);
	}

	/**
	 * 获取上一次广告展示的时间。
	 */
	private long getLastAdTime() {
		return AppPreferences.adLastPopupTime.get();
	}

	// Clearing adShown lets a later initAds add the entry again. The view is detached only if it
	// still has a parent.
	public void removeAdEntry() {
		View v = adEntryViewer.getContentView();
		ViewGroup parent = (ViewGroup) v.getParent();
		adShown = false;
		if (parent != null) {
			parent.removeView(v);
		}
	}

	private void bindTrafficClick() {
		// Called on every layout change, so the listener is replaced each time rather than
		// stacked.
		trafficViewer.setOnIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The traffic viewer becomes the content of exitDialog before it is shown.
				exitDialog.setContentViewer(trafficViewer);
				exitDialog.show();
			}
		});
	}

	private void setViewVisible(View v, boolean visible) {
		if (v == null)
			return;
		// Uses INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
		v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType externalType) {
		// Dismisses exitDialog silently whenever the external type changes, whatever the new type
		// is.
		exitDialog.silentDismiss();
	}

	private void showAdOnPortrait() {
		// Does nothing until the first image has loaded. After that, adds the entry if needed and
		// may open the pager, limited by shouldShowAd's 5-hour interval.
		if (adReady) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE,
						"地图主页面首次横屏->竖屏，广告显示需要弹出。。。。");
			}
			initAds();
			if (shouldShowAd()) {
				showAdEntryPager();
			}
		}
	}

	private void showAdViewerDelayed() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> " + "showAdViewPagerDelay"
					+ " " + "从WebView返回广告页面");
		}
		// Reached from onWaterDropUpdated when isAdRequested is true; it closes the ad layers.
		adViewer.dismissLayers();
	}

	private void setPanelsVisible(boolean visible) {
		// Portrait shows or hides only the bottom menu. Landscape does so for the navi button and
		// the two left-side icons instead.
		if (!isNotPortrait()) {
			setViewVisible(bottomMenu, visible);
		} else {
			setViewVisible(naviButton.getContentView(), visible);
			setViewVisible(aroundViewer.getContentView(), visible);
			setViewVisible(locationViewer.getContentView(), visible);
		}
		// The title uses GONE when hidden, unlike the INVISIBLE used for the other panels.
		titleViewer.getContentView().setVisibility(
				visible ? View.VISIBLE : View.GONE);

	}

	private void setRedDotVisible(boolean visible) {
		if (visible) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.INVISIBLE);
		}
	}

	private void showCornerViewer() {
		View v = cornerViewer.getContentView();
		// Only makes a GONE view visible again; an INVISIBLE one is left as it is.
		if (v != null && v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void initAds() {
		// Requires the first-image trigger to have fired and no entry to be currently added.
		if (!adReady || adShown) {
			return;
		}
		adShown = true;
		addAdEntry();
	}

	private void resetStatusBar() {
		statusBarViewer.setDisplayMode(0);
	}

	private void updateRedDot() {
		if (!isNotPortrait()) {
			// Shown only while the named prompt is still open and no bubble is showing. In appear,
			// updateRedDotState writes redDot afterwards, so its value decides the final state of
			// that pass.
			setRedDotVisible(!GuidePromptStore.isPromptClosed("violatior_business_mark")
					&& !AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		}
	}

	@Override
	@LogPrint
	public void appear() {
		if (isInitViewer()) {
			// First-init phase: adViewer is attached to the page container, the viewers are added,
			// and the four map listeners are registered.
			adViewer.useByCreate(this, getPageContainer());
			pendingDialog = new CloseNaviDialogHelper(false);
			addAllViewers();
			MapManager instance = MapManager.getInstance();
			instance.addMapClickListenerAt(mapStatusListener, 0);
			instance.addPoiSelectedListener(clickListener);
			instance.addMarkSelectedListener(markClickListener);
			instance.addLongPressListener(longPressListener);
		}
		// The orientation phase decides ads: portrait may show them, and landscape dismisses the
		// ad layers.
		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				showAdOnPortrait();
			} else {
				hideAdViewer();
			}
			// Setting the current lock mode again makes it take effect for the new orientation.
			LockMapModeManager.getInstance().setLockMode(LockMapModeManager.getInstance().getLockMode());
		}
		if (isInitLayout()) {
			updateTitleLayout();
			// A POI received before the layout was ready is shown now.
			if (smartDestinationPending) {
				showSmartDestination(pendingPoi);
			}
		}
		if (isLayoutChange()) {
			// If panels were slid, they are reset. The flag goes back to true only in portrait; in
			// landscape it stays false, and togglePanels ignores landscape anyway.
			if (!layoutPending) {
				hidePanels();
				if (!LayoutUtils.isNotPortrait()) {
					layoutPending = !layoutPending;
				}
			}
			updateRedDot();
			if (AnnotationPanelController.InstanceHolder.instance
					.isBubbleShowing()) {
				setPanelsVisible(false);
			} else {
				setPanelsVisible(true);
			}
			// 通过导航按钮唤起航线规划界面
			if (isNotPortrait()) {
				setupNaviButton();
				showCornerViewer();
			}

			// Ads are hidden in landscape or when offline. On the very first init, initAds is
			// skipped here, because the orientation phase and onFirstImageLoaded already handle
			// it.
			if (isNotPortrait() || !NetUtil.isNetLinked(GlobalUtil.getContext())) {
				hideAdViewer();
			} else {
				if(!isInitViewer()){
					initAds();
				}
			}
			bindTrafficClick();
			// Hides a note for which no POI is pending.
			if (!smartDestinationPending) {
				hideSmartDestinationNote();
			}
		}
		if (isBacking()) {
			onWaterDropUpdated();
		}

		// These steps run on every appear, whichever phases matched.
		loadFavoriteAddresses();
		sendLaunchEvent();
		resetStatusBar();

		sideViewer.useWithViewer(this, true);
		updateRedDotState();
	}

	public void showAdEntryPager() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> " + "showAdViewPager" + " " + "点击广告入口按钮");
		}
		// Offline, a toast is shown instead of the pager, and adViewer is left untouched.
		if (NetUtil.isNetLinked(GlobalUtil.getContext())) {
			createAdViewer();
			if (adViewer != null) {
				adViewer.initLayers();
			}
		} else {
			DebugToast.showDebugToastNow(
					GlobalUtil.getContext().getResources().getString(R.string.connect_service_fail));
		}
	}


	@Override
	public View getView() {
		return titleViewer.getContentView();
	}

	/**
	 * 导航继续提示。
	 */
	public void showGuideDialog() {
		guideDialog.show();
	}

	/**
	 * 网络&定位提示。
	 */
	public void showTipDialog() {
		if (!firstLaunchDone) {
			tipDialog.show();
			firstLaunchDone = true;
		} else {
			// Reached on every call after the first.
			TaskManager.getInstance().getTask(NetGpsDialogTask.class).finish();
		}
	}

	@Override
	public Annotation getAnnotation(Class annotation) {
		// Built lazily from IndexViewerAspect the first time an annotation is asked for.
		if (annotationDelegate == null) {
			annotationDelegate = IndexViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotation);
	}

	@Override
	public Point getButton() {
		// A zero offset, so MapRectProvider does not shrink the rectangle's bottom edge.
		return new Point(0, 0);
	}

	@Override
	public Point getLeft() {
		// A zero offset, so the rectangle's left edge is not moved.
		return new Point(0, 0);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Landscape providers have no top or bottom view, so only the main view and the annotation
		// panel bound the rectangle.
		if (isNotPortrait()) {
			if (landscapeRectProvider == null) {
				landscapeRectProvider = new MapRectProvider(getContentView(),
						null, null);
			}
			return landscapeRectProvider;
		}
		// Built once, binding the content view, title and bottom menu present at that moment.
		if (portraitRectProvider == null) {
			portraitRectProvider = new MapRectProvider(getContentView(),
					titleViewer.getContentView(), bottomMenu);
		}
		return portraitRectProvider;
	}

	@Override
	public Point getRight() {
		// A zero offset, so the rectangle's right edge is not moved.
		return new Point(0, 0);
	}

	@Override
	public Point getTop() {
		Rect rect = new Rect();
		// In landscape, y is the height of the title's visible rectangle, and MapRectProvider adds
		// it to the top edge. Example: title rect top 40, bottom 140, so y is 100 and the map top
		// moves down 100 px. Portrait returns zero.
		if (isNotPortrait()) {
			View container = titleViewer.getContentView();
			container.getGlobalVisibleRect(rect);
			return new Point(rect.right, rect.bottom - rect.top);
		}
		return new Point(0, 0);
	}

	/**
	 * 更新红点状态。
	 */
	public void updateRedDotState() {
		// 仅在竖屏情况下显示。
		if (!isNotPortrait()) {
			// Uses the send-to-car controller's flag. This runs after updateRedDot in appear and
			// so overrides it.
			setRedDotVisible(Send2CarAndLastMileController.getInstance()
					.getShouldShowRedDot());
		}
	}

	@Override
	public void injectView() {
		// Shares its delegate with injectViewToSubViewer.
		if (injectDelegate == null) {
			injectDelegate = IndexViewerAspect.getInstance()
					.createInjectListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Shares its delegate with injectView.
		if (injectDelegate == null) {
			injectDelegate = IndexViewerAspect.getInstance()
					.createInjectListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	public void showPoi(Poi poi) {
		UmengEventReporter.sendRecommendUserCount();
		// The flag and POI are stored before showing, so a call made before the layout exists is
		// retried on layout init.
		smartDestinationPending = true;
		pendingPoi = poi;
		showSmartDestination(pendingPoi);
	}

	@PageTrigger(2131231112)
	public void onFirstImageLoaded() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, "MapToolsViewer update 第一张图片更新完毕 异步添加广告入口");
		}
		// Marks ads as ready. In landscape nothing more happens; the entry is added later, when
		// showAdOnPortrait runs on a portrait orientation init.
		adReady = true;
		if (!isNotPortrait()) {
			initAds();
			if (shouldShowAd()) {
				showAdEntryPager();
			}
		}
	}
	
	@PageTrigger(value = 2131231120, receiveFlag = 2)
	public void onInterceptEvent() {
		// Clears the state of the map-restore interceptor.
		getInterceptor().resetState();
	}
	
	@PageTrigger(2131231215)
	public void onWaterDropUpdated() {
		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> "
					+ "界面中的水滴更新了,更新状态为：" + AnnotationPanelController.InstanceHolder.instance
							.isBubbleShowing());
		}
		updateRedDot();
		// Panels are hidden while a bubble is showing and shown otherwise. This is also run from
		// appear when the page is backing.
		setPanelsVisible(!AnnotationPanelController.InstanceHolder.instance
				.isBubbleShowing());
		if (isAdRequested()) {
			showAdViewerDelayed();
		}
	}
	public void ensureLayoutManager() {
		// The single creation point for panelManager. It must run before any slide or reset call.
		if (panelManager == null) {
			panelManager = new ViewAnimator();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Checked in priority order: side panel, tip dialog, exitDialog, guide dialog (consumed
		// without dismissing), ad mask, then the close-navi dialog. Once appear has created
		// pendingDialog, this never returns false.
		if(sideViewer.onBackPressed()){
			return true;
		}
		if (tipDialog.isShowing()) {
			tipDialog.dismissIfShowing();
			return true;
		}
		if (exitDialog.isShowing()) {
			exitDialog.dismiss();
			return true;
		}
		if (guideDialog.isShowing()) {
			return true;
		}
		if (adViewer.isMaskShowing()) {
			adViewer.dismissLayers();
			return true;
		}
		if (pendingDialog != null) {
			if (!pendingDialog.isShowing()) {
				pendingDialog.show();
			} else {
				pendingDialog.dismissIfShowing();
			}
			return true;
		}
		return false;
	}
	
	@MethodIds({R.id.tv_around,R.id.tv_my,R.id.page_title,R.id.iv_navi,R.id.iv_flag})
	public void onClick(View v) {
		// Any listed id without a case below does nothing.
		switch (v.getId()) {
		case R.id.tv_around:
			openNearby();
			break;
		case R.id.tv_my:
			openUserCenter();
			break;
		case R.id.page_title:
			PageManager.go(new SearchCenterPage());
			break;
		case R.id.iv_navi:
			openRoutePlan();
			break;
		}
	}

	@Override
	public void onDisappear() {
		// The ad cycle is stopped before the superclass handles disappearing, and only when the ad
		// viewer is visible.
		if (adViewer != null && adViewer.isVisible()) {
			adViewer.stopCycle();
		}
		super.onDisappear();
		if (isGoing()) {
			PlaceController.InstanceHolder.instance.checkAutoElectronEye(false);
		}

		// Only layers enabled in preferences are turned off here; loadFavoriteAddresses turns them
		// on again on the next appear.
		if (MapPanelPreferences.isPanelFavourite()) {
			exitDialog.toggleCollectionLayer(false);
		}
		if (MapPanelPreferences.isPanelHistory()) {
			exitDialog.toggleHistoryLayer(false);
		}
		if (MapPanelPreferences.isHeatMap()) {
			exitDialog.toggleHeatMapLayer(false);
		}
		// Drops the home and company POIs set by loadFavoriteAddresses.
		FavoritePoiManager.getInstance().clearAll();

	}
	
	@PageTrigger(value = 2131231285, receiveFlag = 2)
	public void onInterceptReset() {
		// Marks the map-restore interceptor's panel state as not restorable.
		getInterceptor().setPanelRestorable(false);
	}

	private MapRestoreInterceptor getInterceptor() {
		return getInterceptorManager().getInterceptor(
		        MapRestoreInterceptor.class);
	}

	@PageTrigger(2131231227)
	public void checkElectronEye() {
		// Skipped while the app is in the background.
		if(GlobalUtil.isBackGround()){
			return;
		}
		NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.instance
				.getNaviInfo();
		long now = System.currentTimeMillis(), timelast = PlaceController.InstanceHolder.instance.getLastActiveTime();
		// Opens the page only when auto-switch is on, the speed is above 10 km/h, and more than
		// 10,000 ms have passed since the controller's last active time. Example: 12 km/h and
		// 15,000 ms elapsed opens it; 12 km/h and 8,000 ms does not.
		boolean needOpenElectronEye = ElectronicEyeSettings.autoSwitch.get()
				&& naviInfo != null && naviInfo.getSpeedKmh() > 10;
		boolean needLocalQuery = now - timelast > 10 * 1000;
		needOpenElectronEye &= needLocalQuery;
		if (needOpenElectronEye) {
			// The page change is posted to the global handler rather than made directly in this
			// call.
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					PageManager.go(new ElectronEyeCenterPage());
				}
			});
		}
	}


	public boolean isAdRequested() {
		// Read by onWaterDropUpdated to decide whether the ad layers are dismissed.
		return AppPreferences.isMapAdShow.get();
	}
	public void openNearby() {
		UMengAnalysis.sendEvent("map", "首页_附近");
		PageManager.go(new SearchNearbyPage());
	}
	public void openUserCenter() {
		UMengAnalysis.sendEvent("map", "首页_我的");
		PageManager.go(new UserCenterPage());
	}
	public void openRoutePlan() {
		UMengAnalysis.sendEvent("map", "首页_导航");
		PageManager.go(new RoutePlanPage());
	}
	@PageTrigger({2131231278, 2131231282})
	public void checkNetworkStatus() {
		// A stored value of 0 turns the check off entirely.
		if (AppPreferences.startupShowNetCheck.get() == 0)
			return;
		// Wi-Fi status is refreshed before it is read.
		NetStatusManager.getInstance().updateWifiStatus();
		boolean wifi = NetStatusManager.getInstance().getStatus().getWifiEnabled();
		boolean network = NetStatusManager.getInstance().isConnected();
		// Both on closes the tip dialog; otherwise the dialog is updated with the two flags.
		if (wifi && network) {
			tipDialog.dismissIfShowing();
		} else if (!wifi || !network) {
			tipDialog.updateState(wifi, network);
		}
	}
	public void setupNaviButton() {
		// Runs on every landscape layout change, so the style and click listener are applied again
		// each time.
		CapsuleButtonViewer.CapsuleStyle style = new CapsuleButtonViewer.CapsuleStyle();
		style.setText("导航");
		style.setBackgroundRes(R.drawable.bg_blue_button_with_shadow);
		style.setIconRes(R.drawable.plane);
		naviButton.applyStyle(style);
		naviButton.setContentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRoutePlan();
			}
		});
	}
	@Override
	public void hideBottomMenu() {
	}
	// Holds weak references, so a cached provider does not keep the views it was built with
	// reachable.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<View> mainViewRef;
		private final WeakReference<View> topViewRef;
		private final WeakReference<View> bottomViewRef;

		private MapRectProvider(View mainView, View topView, View bottomView) {
			mainViewRef = new WeakReference<>(mainView);
			topViewRef = new WeakReference<>(topView);
			bottomViewRef = new WeakReference<>(bottomView);
		}

		@Override
		public Rect getRect() {
			View main = mainViewRef.get();
			View top = topViewRef.get();
			View btm = bottomViewRef.get();
			// Returns null when the main view is gone, or in portrait when the title or bottom
			// menu is gone.
			if (main == null) {
				return null;
			}
			Rect rt = new Rect();
			Rect temp = new Rect();

			// Starts from the main view's visible rectangle in screen coordinates.
			main.getGlobalVisibleRect(temp);
			rt.set(temp);

			// Portrait narrows it to the space between the title's bottom and the menu's top.
			// Example: main 0 to 1920, title bottom 200, menu top 1700 gives top 200 and bottom
			// 1700.
			if (!LayoutUtils.isNotPortrait()) {
				if (top == null || btm == null) {
					return null;
				}
				top.getGlobalVisibleRect(temp);
				rt.top = temp.bottom;

				btm.getGlobalVisibleRect(temp);
				rt.bottom = temp.top;
			}
			MapViewer mapViewer = BasicManager.getInstance()
					.getOrCreateViewer(MapViewer.class);
			View annotationPanelView = sideViewer.getContentView();
			boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.instance
					.isBubbleShowing();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> " + ", " + "before result = " + rt
						+ ", annotationPanelView = " + annotationPanelView
						+ ", showAnnotationPanel = " + showAnnotationPanel);
			}

			// Only a showing bubble matters. Landscape moves the left edge to the panel's right;
			// portrait sets the bottom to the panel's bottom minus the panel height. Example: 1800
			// - 500 = 1300.
			if (annotationPanelView != null) {
				annotationPanelView.getGlobalVisibleRect(temp);
				if (showAnnotationPanel) {
					if (mapViewer.isNotPortrait()) {
						rt.left = temp.right;
					} else {
						rt.bottom = temp.bottom
								- AnnotationPanelController.InstanceHolder.instance
										.getPanelHeight();
					}
				}
			}
			// Applies the outer offsets. Only getTop can be nonzero, and only in landscape.
			rt.left += getLeft().x;
			rt.top += getTop().y;
			rt.right -= getRight().x;
			rt.bottom -= getButton().y;
			return rt;
		}
	}
	private void showSmartDestinationNote(final Poi poi) {
		View view = getContentView().findViewById(R.id.vs_smart_destination);
		ViewStub stub = view instanceof ViewStub ? (ViewStub) view : null;
		// The stub can be inflated only once. After that the lookup finds the inflated view, or
		// the stub has no parent, so the method returns without updating the text.
		if (stub == null || stub.getParent() == null) {
			return;
		}
		View container = stub.inflate();
		// The inflated view is stored for the current orientation, so hideSmartDestinationNote
		// hides the matching one.
		if (isNotPortrait()) {
			landscapeNoteView = container;
		} else {
			portraitNoteView = container;
		}

		TextView label = (TextView) container
				.findViewById(R.id.tv_smart_destination_note);
		ImageView closer = (ImageView) container
				.findViewById(R.id.iv_smart_destination_close);
		Resources res = getContext().getResources();
		String preface = res.getString(R.string.smart_destination_note);
		int prefaceLength = preface.length();
		String poiName = poi.getName();
		SpannableStringBuilder shaped = new SpannableStringBuilder(preface);
		shaped.append(poiName);
		// The preface gets the F1 size and the POI name gets the color. Example: a preface of
		// length 6 and a 7-character name give a size span over 0 to 6 and a color span over 6 to
		// 13.
		shaped.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.F1)), 0, prefaceLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		shaped.setSpan(new ForegroundColorSpan(Color.parseColor("#3C78FF")), prefaceLength, prefaceLength+poiName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		label.setText(shaped);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEventReporter.sendRecommendClickCount();
				UmengEventReporter.sendPredictDestination();
				// A tap routes to the POI and then hides the note, which also clears the pending
				// flag.
				RouteManager.getInstance().routeToEndPoi(poi);
				hideSmartDestinationNote();
			}
		});
		closer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UmengEventReporter.sendRecommendClickOff();
				hideSmartDestinationNote();
			}
		});

		// 提示在显示 5 秒后自动隐藏
		if (hideNoteRunnable == null) {
			hideNoteRunnable = new Runnable() {
				@Override
				public void run() {
					hideSmartDestinationNote();
					hideNoteRunnable = null;
				}
			};
		}
		Handler handler = GlobalUtil.getHandler();
		// Removing before posting means that repeated calls restart the 5 s countdown instead of
		// queuing several hides.
		handler.removeCallbacks(hideNoteRunnable);
		handler.postDelayed(hideNoteRunnable, 5000);
	}
}
