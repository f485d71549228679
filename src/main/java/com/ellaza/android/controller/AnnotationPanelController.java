/*
 * Keeps the map bubble panel in step with what the user last picked on the map, using one shared
 * instance built by InstanceHolder. Map, marker, cursor, favorite, route and lock-mode listeners
 * each build or take a Poi into currentPoi, set a mark type in bubbleInfo and call
 * showAnnotationPanel. That method marks bubbleInfo as showing, updates overlay markers and the
 * camera for the mark type, copies currentPoi into bubbleInfo and broadcasts an event. When a
 * point has no usable address, inverseGeocode shows a loading bubble first, and PoiFetchCallback
 * later replaces currentPoi and sends an update event. The operation flag gates most of this flow.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.TrafficIconEventInfo;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PointEventInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.manager.overlay.PositionOverlayManager;
import com.ellaza.android.manager.overlay.RouteMarkerManager;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.view.slidingup.PanelStateMapper;
import com.ellaza.android.viewer.bubble.BubblePanelManager;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.mapdal.PoiItem;

/*
 * 这个类的实际作用在于管理气泡面板的数据和状态. 
 * 
 * 约束以下几方面的内容：
 *  1.上次显示的poi与界面情况
 *  2.气泡面板的显示状态
 *  3.关于marker的管理
 */
@TraceAnnotation
public class AnnotationPanelController {
	/**
	 * While false, showAnnotationPanel returns at once and every listener but wayPointListener
	 * ignores its events; it starts true.
	 */
	private boolean operation = true;
	/**
	 * Set true when the position mark is clicked; lockModeListener builds a my-location bubble on
	 * a world-center lock only while this is true.
	 */
	private boolean firstLocationLock;
	/**
	 * Holds the showing flag, mark type, panel state and the POI last broadcast; it is
	 * package-visible so the callbacks can set the mark type, and restoreBubbleInfo can replace
	 * it.
	 */
	BubbleInfo bubbleInfo = new BubbleInfo();
	private boolean showAffectedTitles;
	/**
	 * The working POI that listeners edit. It reaches bubbleInfo only in sendEvent, so
	 * getCurrentPoi can lag behind it until an event is sent; PoiFetchCallback writes it directly.
	 */
	Poi currentPoi;
	/**
	 * Told SHOW or HIDE by show/hide, and the bubble state mapped from the panel state by
	 * changePanelStateInner.
	 */
	private WeakSimpleListeners<BubbleState> bubbleListeners = new WeakSimpleListeners<BubbleState>();
	
	/**
	 * In updateVisbilityInner both SHOW and UPDATE set the showing flag; DISMISS clears it.
	 */
	public enum AnnotationPanelEvent {
		SHOW, DISMISS, UPDATE;
	}

	/**
	 * Handed to showPoiWithListener for mark type 2 POIs that have sub-POIs; the chosen sub-POI
	 * takes over the old POI's borders, so updateMap can still fit the same area, and becomes
	 * current.
	 */
	private PoiOverlayManager.PoiPairListener subPoiListener = new PoiOverlayManager.PoiPairListener() {
		@Override
		public void onPoiPair(Poi oldPoi, Poi newPoi) {
			newPoi.setBorders(oldPoi.getBorders());
			currentPoi = newPoi;
			showAnnotationPanel();
		}
	};

	/**
	 * Shows a loading placeholder at the camera's world center and then reverse-geocodes that
	 * point.
	 */
	private Listener.SuccinctListener cursorListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			// 点击poi标注
			if (isOperation()) {
				currentPoi = new Poi();
				currentPoi.setName(GlobalUtil.getResources().getString(
						R.string.inverse_geocode_loading));
				// The placeholder carries no tags, and in particular no LOCATION tag, so
				// updateBubbleMark goes on to call updateMap for it.
				currentPoi.getPOITags().clear();
				currentPoi.setCategory(0);
				// Mark type 0 makes updateBubbleMark show a plain location marker at the POI's
				// point.
				bubbleInfo.setMarkType(0);
				inverseGeocode(MapCameraController.getInstance().getWorldCenterNds().toPoint(), null);
			}
		}
	};

	/**
	 * Reacts to flagged map clicks on pages that are not POI or suggest pages. Without portrait
	 * layout (isNotPortrait true) or in state 1, and with no POI selected on the overlay, it hides
	 * the bubble with caller code 2. Otherwise states 2 and 3 fall back to 1, e.g. a portrait tap
	 * in state 3 calls updatePanelState(1).
	 */
	private Listener.GenericListener<PointEventInfo> screenChangeListener = new Listener.GenericListener<PointEventInfo>() {
		@Override
		public void onEvent(PointEventInfo event) {
			if (isOperation()) {
				if (event.isFlag()) {
					if (BubblePanelManager.getInstance()
							.isNotPoiOrSuggestPage()) {
						boolean ifPortraitMode = LayoutUtils.isNotPortrait();
						// getPanelState may first replace an unset state 0 with the search result
						// state.
						int panelState = getPanelState();
						if ((ifPortraitMode || panelState == 1)
								&& PoiOverlayManager.getInstance().isNoneSelected()) {
							hideAnnotationPanel(2);
						} else if (panelState == 2
								|| panelState == 3) {
								updatePanelState(1);
						}
					}
				}
			}
		}
	};

	/**
	 * 地图标注点监听
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> mapClickListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo event) {
			if (isOperation()) {
				switch (event.getEvent()) {
				case CLICK:
					
					// INSTANCE is this same object, since the private constructor runs only for
					// InstanceHolder.
					InstanceHolder.INSTANCE.setFirstLocationLock(true);

					// With the map locked to the world center, a click builds a my-location
					// bubble, unless navigation-related status is active; otherwise the click only
					// switches the lock mode to LOCK.
					if (modeManager.getLockMapMode().isLockWorldCenter()) {
						if (!NaviStatus.NAVI_RELATED.isActive()) {
							currentPoi = new Poi();
							currentPoi.setName(GlobalUtil.getResources()
									.getString(R.string.my_location));
							currentPoi.addPOITag(POIType.LOCATION);
							currentPoi.setCategory(0);
							// The distance field carries the location accuracy truncated to an
							// int, e.g. 12.7 becomes "12".
							currentPoi.setDistance(String
									.valueOf((int) locationManager.getLocation()
											.getAccuracy()));
							// Mark type -1 makes updateBubbleMark reset all overlays instead of
							// showing a marker.
							bubbleInfo.setMarkType(-1);
							inverseGeocode(
									locationManager.getMyPoi().getPoint(),
									new PoiCallback() {
										public void onPoiResult(Poi poi) {
											currentPoi.addPOITag(POIType.LOCATION);
											currentPoi
													.setName(GlobalUtil
															.getResources()
															.getString(
																	R.string.my_location));
											currentPoi
													.setDistance(String
															.valueOf((int) locationManager
																	.getLocation()
																	.getAccuracy()));
										};
									});
						}
					} else {
						modeManager.setLockMapMode(LockMapMode.LOCK);
						return;
					}
					break;

				default:
					break;
				}
			}
		};
	};

	/**
	 * 地图长按监听
	 */
	private Listener.GenericListener<MapLongPressEventInfo> longPressListener = new Listener.GenericListener<MapLongPressEventInfo>() {

		// Keeps the press-down point so that the later event can center the map there even after
		// geocoding has replaced currentPoi.
		private Poi longPressPoi = new Poi();

		@Override
		public void onEvent(MapLongPressEventInfo info) {
			if(!isOperation()){
				return;
			}
			// Press-down shows a loading placeholder with source type 3; any other press type only
			// recenters the map on the stored point when the animation starts.
			if (info.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
				longPressPoi.setPoint(info.getPoint());
				currentPoi = new Poi();
				currentPoi.setName(GlobalUtil.getResources().getString(
						R.string.inverse_geocode_loading));
				currentPoi.getPOITags().clear();
				currentPoi.setCategory(0);
				currentPoi.setSourceType(3);
				bubbleInfo.setMarkType(0);
				inverseGeocode(info.getPoint(), null);
			} else {
				MapController.InstanceHolder.INSTANCE
						.doAnimations(new Listener.GenericListener<MapAnimationEventInfo>() {
							@Override
							public void onEvent(
									MapAnimationEventInfo animationEvent) {
								switch (animationEvent.getEvent()) {
								case START:
									MapController.InstanceHolder.INSTANCE
											.setMapCenter(longPressPoi.getPoint());
									break;
								}
							}
						});
			}
		}
	};

	/**
	 * poi点击监听
	 */
	private Listener.GenericListener<PoiEventInfo> poiClickListener = new Listener.GenericListener<PoiEventInfo>() {
		@Override
		public void onEvent(final PoiEventInfo poiEvent) {
			if (isOperation()) {
				switch (poiEvent.getEvent()) {
				case CLICK:
					// The map is centered on the tapped POI when the animation starts. The event's
					// own Poi object becomes current and is edited in place.
					MapController.InstanceHolder.INSTANCE
							.doAnimations(new Listener.GenericListener<MapAnimationEventInfo>() {
								@Override
								public void onEvent(
										MapAnimationEventInfo animationEvent) {
									switch (animationEvent.getEvent()) {
									case START:
										MapController.InstanceHolder.INSTANCE
												.setMapCenter(poiEvent.getPoi()
														.getPoint());
										break;
									}
								}
							});
					currentPoi = poiEvent.getPoi();
					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0);
					currentPoi.setSourceType(2);
					bubbleInfo.setMarkType(0);
					// The bubble shows at once with mark type 0; the detail fetch then goes to
					// SearchResultCallback, which switches to mark type 2 and the fetched POI.
					showAnnotationPanel();
					fetchPoiDetail(currentPoi);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 交通服务外部标绘监听
	 */
	private Listener.GenericListener<TrafficIconEventInfo> overlayClickListener = new Listener.GenericListener<TrafficIconEventInfo>() {
		@Override
		public void onEvent(final TrafficIconEventInfo overlayEvent) {
			if (isOperation()) {
				switch (overlayEvent.getEvent()) {
				case CLICK:
					MapController.InstanceHolder.INSTANCE
							.doAnimations(new Listener.GenericListener<MapAnimationEventInfo>() {
								@Override
								public void onEvent(
										MapAnimationEventInfo animationEvent) {
									switch (animationEvent.getEvent()) {
									case START:
										MapController.InstanceHolder.INSTANCE
												.setMapCenter(overlayEvent
														.getPoi().getPoint());
										break;
									}
								}
							});
					// Same as the POI click path, but no detail fetch follows, so the bubble keeps
					// mark type 0.
					currentPoi = overlayEvent.getPoi();
					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0);
					currentPoi.setSourceType(2);
					bubbleInfo.setMarkType(0);
					showAnnotationPanel();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 锁车状态监听 poi逆向编译事件
	 */
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode mode) {
			// On a world-center lock, an active illegal-info panel is only hidden. Otherwise, if
			// the position mark was clicked before and navigation is not active, a my-location
			// bubble is built from the current location. Its callback restores the tag and
			// accuracy but not the name, so the geocoded name stays.
			if (isOperation()) {
				if (mode.isLockWorldCenter()) {
					if (IllegalInfoController.SingletonHolder.instance
							.isIllegalActive()) {
						IllegalInfoController.SingletonHolder.instance
								.hideIllegalPanel();
					} else if (isFirstLocationLock()) {
						if (!NaviStatus.NAVI_RELATED.isActive()) {
							currentPoi = new Poi();
							currentPoi.addPOITag(POIType.LOCATION);
							currentPoi.setCategory(0);
							currentPoi.setDistance(String
									.valueOf((int) locationManager
											.getLocation().getAccuracy()));
							Point point = new Point();
							GISUtils.locationToPoint(
									locationManager.getLocation(), point);
							bubbleInfo
									.setMarkType(-1);
							inverseGeocode(point, new PoiCallback() {
								public void onPoiResult(Poi poi) {
									currentPoi.addPOITag(POIType.LOCATION);
									currentPoi.setDistance(String
											.valueOf((int) locationManager
													.getLocation()
													.getAccuracy()));
								}
							});
						}
					}

				} else {
					// 非锁地图模式
					if (isBubbleShowing()
							&& currentPoi.getPOITags().contains(
									POIType.LOCATION)) {
						// 地点描述检测[我的位置]
						if (BubblePanelManager.getInstance()
								.isNotMapPoiPage()) {
							hideAnnotationPanel(1);
						}
					}
				}
			}
		}
	};

	/**
	 * poi选中的监听 marker
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> poiSelectListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo event) {
			if (isOperation()) {
				switch (event.getEvent()) {
				case CLICK:
					// The marker's origin must be a Poi, or this cast throws.
					currentPoi = (Poi) event.getSource().getOrigin();
					if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
						Log.i(LogTag.ANNOTATIONPANEL,
								" -->> ,before  poiObject = " + currentPoi);
					}
					// Removing LOCATION lets updateBubbleMark call updateMap for this POI.
					currentPoi.getPOITags().remove(POIType.LOCATION);
					// Direction and distance are measured from the user's own position to the
					// marker, with the distance formatted in the CN unit.
					Point point = locationManager.getMyPoi().getPoint();
					currentPoi
							.setDirection(GISUtils.calculateDirection(point,
									currentPoi.getPoint()));
					currentPoi.setDistance(GISUtils.formatDistance(
							GISUtils.calculateDistance(point,
									currentPoi.getPoint()),
							GISUtils.DistanceUnit.CN));
					// Mark type 3 makes updateBubbleMark select the existing overlay mark found at
					// this point.
					bubbleInfo.setMarkType(3);
					// A missing address, or a POI that stands for the map center or the user's
					// location, gets reverse-geocoded; the bubble then first shows this POI and is
					// updated once the result arrives.
					if (StringUtil.isEmpty(currentPoi.getAddress())
							|| Poi.isMapCenter(currentPoi)
							|| Poi.isMyLocation(currentPoi)) {
						inverseGeocode(currentPoi.getPoint(), null);
					} else {
						if (Log.isLoggable(LogTag.ANNOTATIONPANEL,
								Log.DEBUG)) {
							Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = " + currentPoi);
						}
						showAnnotationPanel();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * poi点击监听 poiTapListener 但是obj必须是poi 收藏的事件
	 */
	private Listener.GenericListener<PoiEventInfo> poiTapListener = new Listener.GenericListener<PoiEventInfo>() {
		@Override
		public void onEvent(PoiEventInfo poiEvent) {
			if (isOperation()) {
				switch (poiEvent.getEvent()) {
				case CLICK:
					currentPoi = poiEvent.getPoi();
					if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
						Log.i(LogTag.ANNOTATIONPANEL, " -->> ,before  poiObject = " + currentPoi);
					}
					currentPoi.getPOITags().remove(POIType.LOCATION);
					Point point = locationManager.getMyPoi().getPoint();
					currentPoi.setDirection(GISUtils.calculateDirection(point,
							currentPoi.getPoint()));
					currentPoi.setDistance(GISUtils.formatDistance(
							GISUtils.calculateDistance(point, currentPoi.getPoint()),
							GISUtils.DistanceUnit.CN));
					// Mark type 1 makes updateBubbleMark select the favorite, which needs a
					// non-null POI item.
					bubbleInfo.setMarkType(1);
					if (StringUtil.isEmpty(currentPoi.getAddress())
							|| Poi.isMapCenter(currentPoi)
							|| Poi.isMyLocation(currentPoi)) {
						inverseGeocode(currentPoi.getPoint(), null);
					} else {
						if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
							Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = " + currentPoi);
						}
						showAnnotationPanel();
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * 序号标注应该过滤[我的位置]
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> wayPointListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		// Runs without the operation check, so currentPoi and the mark type change even while
		// operation is false; only showAnnotationPanel then returns early.
		@Override
		public void onEvent(ManagedMarkEventInfo event) {
			switch (event.getEvent()) {
			case CLICK:
				currentPoi = new Poi();
				currentPoi = (Poi) event.getSource().getOrigin();
				currentPoi.getPOITags().remove(POIType.LOCATION);
				// The WAY_POINT tag is added after LOCATION is removed, so updateBubbleMark still
				// calls updateMap.
				currentPoi.addPOITag(POIType.WAY_POINT);
				Point point = locationManager.getMyPoi().getPoint();
				currentPoi.setDirection(GISUtils.calculateDirection(point,
						currentPoi.getPoint()));
				currentPoi.setDistance(GISUtils.formatDistance(
						GISUtils.calculateDistance(point, currentPoi.getPoint()),
						GISUtils.DistanceUnit.CN));
				// No case in updateBubbleMark's switch matches mark type 9, so it changes no
				// overlay and only updateMap runs.
				bubbleInfo.setMarkType(9);
				showAnnotationPanel();
				break;
			}
		}
	};

	/**
	 * Package-visible so PoiFetchCallback can read the device location.
	 */
	MyLocationManager locationManager;
	private LockMapModeManager modeManager;
	private PoiOverlayManager overlayManager;
	private MapManager mapManager = MapManager.getInstance();
	private CursorOverlayManager cursorManager;

	/**
	 * Both fields refer to the one instance, created when the holder class is first used.
	 */
	public static final class InstanceHolder{
		public static final AnnotationPanelController INSTANCE = new AnnotationPanelController();
		public static final AnnotationPanelController instance = INSTANCE;
	}
	/**
	 * Registers every listener on the managers once; since only the holder calls this, each
	 * listener is added a single time.
	 */
	private AnnotationPanelController() {
		mapManager.addPoiSelectedListener(poiClickListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapClickListener(screenChangeListener);
		mapManager.addTrafficIconClickedListener(overlayClickListener);

		overlayManager = PoiOverlayManager.getInstance();
		PositionOverlayManager.getInstance().addClickListener(mapClickListener);
		FavoritePoiManager.getInstance().addListener(poiTapListener);
		PoiMarkerManager.getBasicMode().addListener(poiSelectListener);
		PoiMarkerManager.getCongestionMode().addListener(poiSelectListener);
		PoiMarkerManager.getExpandedMode().addListener(poiSelectListener);
		RouteMarkerManager.getInstance().addListener(wayPointListener);

		locationManager = MyLocationManager.getInstance();
		modeManager = LockMapModeManager.getInstance();
		modeManager.addListener(lockModeListener);

		cursorManager = CursorOverlayManager.getInstance();
		cursorManager.addCursorListener(cursorListener);
	}

	/**
	 * 逆向地理编码
	 * 
	 * @param point
	 *            中心点
	 * @param callback
	 *            回调
	 */
	private void inverseGeocode(Point point, @Nullable PoiCallback callback) {
		// The point and a visible bubble come first so the user sees the placeholder at once; the
		// async result later replaces currentPoi through PoiFetchCallback.
		currentPoi.setPoint(point);
		showAnnotationPanel();
		InverseQuery.queryAsync(point, new PoiFetchCallback(this, point, callback));
	}

	/**
	 * 获取poi详情
	 * @param poi 指定poi对象
	 */
	private void fetchPoiDetail(Poi poi) {
		SearchController.InstanceHolder.INSTANCE.fetchPoiDetail(poi, new SearchResultCallback(this));
	}

	/**
	 * 合并poi对象. 将其中关键信息融合，以符合基本逻辑
	 * 
	 * @param poi
	 *            本地获取的poi对象
	 * @param fetchDetailPoi
	 *            网络检索的poi
	 */
	private void mergePoiWithFetchDetail(Poi poi, Poi fetchDetailPoi) {
		// The fetched POI item always wins; borders and roads are taken from the fetched POI only
		// when the local lists are null or empty.
		poi.setPoiItem(fetchDetailPoi.getPoiItem());// 检索的poi往上垒
		if (poi.getBorders() == null || poi.getBorders().size() <= 0) {
			poi.setBorders(fetchDetailPoi.getBorders());
		}
		if (poi.getRoads() == null || poi.getRoads().size() <= 0) {
			poi.setRoads(fetchDetailPoi.getRoads());
		}
		currentPoi = poi;
	}

	public boolean isOperation() {
		return operation;
	}

	/**
	 * 设置当前上下文中，是否可以对poi进行操作。
	 * 
	 * @param operation
	 *            可否操作
	 */
	public void setOperation(boolean operation) {
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			if(operation){
				Log.is(LogTag.BUBBLE, "set bubble operation true");
			}
			else{
				Log.is(LogTag.BUBBLE, "set bubble operation false");
			}
		}
		this.operation = operation;
	}

	public boolean isFirstLocationLock() {
		return firstLocationLock;
	}

	public void setFirstLocationLock(boolean firstLocationLock) {
		this.firstLocationLock = firstLocationLock;
	}

	public boolean isShowAffectedTitles() {
		return showAffectedTitles;
	}

	/**
	 * 显示或隐藏路过此地的title
	 */
	public void setShowAffectedTitles(boolean showAffectedTitles) {
		this.showAffectedTitles = showAffectedTitles;
	}

	public boolean isBubbleValid(){
		return bubbleInfo.isValid();
	}
	
	/**
	 * 判断气泡是否正在显示
	 * @return true为可见；false为不可见
	 */
	public boolean isBubbleShowing() {
		return bubbleInfo.isShowing();
	}

	/**
	 * 重置气泡信息
	 */
	public void resetBubbleInfo() {
		bubbleInfo.reset();
	}

	public void restoreBubbleInfo(@NonNull BubbleInfo info) {
		if(info == null){
			if(Log.isLoggable(LogTag.BUBBLE, Log.INFO)){
				Log.w(LogTag.BUBBLE, "There must something wrong, info can not be null");
			}
		}
		// Both shared fields are replaced together, so currentPoi matches the restored bubble's
		// POI.
		bubbleInfo = info.clone();
		currentPoi = bubbleInfo.getPoiInfo();
	}
	
	public BubbleInfo getRunningInfo() {
		BubbleInfo info = bubbleInfo.clone();
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.is(LogTag.BUBBLE, "reset bubble running info");
		}
		return info;
	}
	
	/**
	 * 发送气泡开关事件
	 */
	private void sendAnnotationPanelEvent() {
		sendEvent(R.id.event_map_annotation_panel_operation);
	}

	private void sendEvent(int eventId) {
		// currentPoi is copied into bubbleInfo before the broadcast, so receivers reading
		// bubbleInfo or getCurrentPoi see the latest POI.
		bubbleInfo.setPoiInfo(currentPoi);
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "controller >> poi update ; current bubble info is: %s", bubbleInfo.getPrintInfo());
		}
		EventManager.getInstance().sendToCycle(eventId);
	}

	public void setPoiMarkType(int type) {
		bubbleInfo.setMarkType(type);
	}

	public void showAnnotationPanel() {
		if(currentPoi == null || !isOperation()){
			return;
		}
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.is(LogTag.BUBBLE, " -->> showAnnotationPanel");
		}
		// The showing flag must be set first: updateBubbleMark takes its reset path while the
		// bubble is not showing.
		updateVisbilityInner(AnnotationPanelEvent.SHOW);
		updateBubbleMark(currentPoi);
		sendAnnotationPanelEvent();
		bubbleListeners.conveyEvent(BubbleState.SHOW);
	}

	/**
	 * 隐藏气泡面板
	 */
	public void hideAnnotationPanel() {
		hideAnnotationPanel(100);
	}

	/**
	 * caller is passed to setForcedHeight; this file uses 2 for map clicks, 1 for leaving the lock
	 * and 100 by default. Nothing happens unless the bubble is showing.
	 */
	public void hideAnnotationPanel(int caller) {
		if (isBubbleShowing()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.is(LogTag.BUBBLE, " -->> hideAnnotationPanel");
			}
			BubblePanelManager.getInstance().setForcedHeight(caller);
			// Clearing the flag first makes updateBubbleMark reset the overlays and, on a search
			// result page, the search POIs.
			updateVisbilityInner(AnnotationPanelEvent.DISMISS);
			updateBubbleMark(currentPoi);
			sendAnnotationPanelEvent();

			bubbleListeners.conveyEvent(BubbleState.HIDE);
			
			overlayManager.resetAll();
		} else {
			if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
				Log.i(LogTag.BUBBLE, "want hide annotation panel, but it's not visible");
			}
		}
	}
	
	private void resetSearchPois(){
		if(BackStackManager.getInstance().getCurrent() instanceof SearchResultPage){
			SearchPoiController.getInstance().reset();
		}
	}

	public void addBubbleStateChangeListener(Listener.SimpleListener<BubbleState> listener) {
		bubbleListeners.add(listener);
	}

	/**
	 * 根据当前气泡的poi更新所有显示标注
	 */
	public void updateMark() {
		updateBubbleMark(getCurrentPoi());
	}

	/**
	 * 根据poi情况更新所有显示标注
	 * 
	 * @param poi
	 */
	private void updateBubbleMark(Poi poi) {
		// The switch reads the poi argument, while the LOCATION check below reads currentPoi; a
		// mark type with no case, such as 9, skips the switch.
		if(bubbleInfo.isShowing()){
			switch (bubbleInfo.getMarkType()) {
			case -1:
				overlayManager.resetAll();
				break;
			case 0:
				overlayManager.showLocation(poi.getPoint());
				break;
				
			case 1:
				if(poi.getPoiItem() != null){
					overlayManager.selectFavorite(poi);
				} else {
					if(Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.INFO)){
						Log.w(LogTag.ANNOTATIONPANEL, "Show favorite mark error!");
					}
				}
				break;
				
			case 2:
				if(poi.getPoiItem() != null){
					if (poi.getPoiItem().subPoiItems != null
							&& poi.getPoiItem().subPoiItems.length > 0) {
						overlayManager.showPoiWithListener(poi.getPoiItem(), subPoiListener);
					} else {
						overlayManager.showSinglePoi(poi.getPoiItem());
					}
		
				} else if(Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.INFO)){
					Log.w(LogTag.ANNOTATIONPANEL, "Show single poi mark error!");
				}
				break;
				
			case 3:
				CommonMark mark = overlayManager.findMarkAt(poi.getPoint());
				if(mark != null){
					mark.setSelectedFromManager(true);
				}
				break;
				
				
			case 4:
				if(poi.getPoiItem() != null){
					overlayManager.showSinglePoi(poi.getPoiItem());
				} 
				break;
			}
			
			// POIs tagged LOCATION leave the camera where it is; all other POIs fit and center the
			// map through updateMap.
			if (!currentPoi.getPOITags().contains(POIType.LOCATION)) {
				updateMap();
			}
		} else {
			overlayManager.resetAll();
			resetSearchPois();
		}
	}

	/**
	 * 以默认的动画效果切换气泡状态
	 * 
	 * @param state
	 *            状态
	 */
	public void changePanelStateInner(int state) {
		changePanelStateInner(state, true);
	}

	/**
	 * 仅仅切换气泡状态,不进行任何显示隐藏处理
	 * 
	 * @param state
	 *            状态
	 */
	public void updatePanelState(int state) {
		// A repeated state or a hidden bubble changes nothing. Unlike changePanelStateInner, this
		// only stores the state and sends bubble_panel_inner, with no camera move and no listener
		// call.
		if (bubbleInfo.getPanelState() == state) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "want to update panel state, but the value want to set is equales to the one saved");
			}
			return;
		}
		if (isBubbleShowing()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "someone want to update panel state to :%s", state);
			}
			bubbleInfo.setPanelState(state);
			EventManager.getInstance().sendToCycle(R.id.bubble_panel_inner);
		} else if (Log.isLoggable(LogTag.BUBBLE, Log.INFO)) {
			Log.w(LogTag.BUBBLE, "want to update panel state , but bubble panel is not visible");
		}
	}

	/**
	 * 气泡状态切换助理
	 */
	public void changePanelStateInner(int panelState, boolean withAnimation) {
		// updateMap runs here whether or not the bubble is showing, and it reads currentPoi. The
		// later recenter uses getCurrentPoi, the POI from the last event.
		bubbleInfo.setPanelState(panelState);
		updateMap();
		
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.is(LogTag.BUBBLE, String.format("\r\n\tcontroller >> panel state update ; \r\n\tcurrent bubble info is: %s", bubbleInfo.getPrintInfo()));
		}
		if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
			Log.i(LogTag.BUBBLE, "panel state changed, current state is:%s; panel height is: %s",PanelStateMapper.toPanelState(panelState), getPanelHeight());
		}
		EventManager.getInstance().sendToCycle(R.id.bubble_panel_state_changed);
		bubbleListeners.conveyEvent(PanelStateMapper.toBubbleState(panelState));
		if(shouldUpdateBubble(panelState)){
			Poi poi = getCurrentPoi();
			
			if(poi != null){
				BubblePanelManager.getInstance().moveCenterToPoi(poi, withAnimation);
			} else {
				if(Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)){
					Log.i(LogTag.BUBBLE, "Panel state changed, but the poi is null, THERE MUST SOMETHING WRONG!");					
				}
			}
		}
	}
	
	private boolean shouldUpdateBubble(int panelState){
		// Only states 1 and 2 of a showing bubble move the map so the POI sits in view.
		return (panelState == 1
				|| panelState == 2) && isBubbleShowing();
	}

	/**
	 * 发送气泡更新事件
	 */
	final void sendAnnotationPanelUpdateEvent() {
		sendEvent(R.id.event_map_annotation_panel_update);
	}

	/**
	 * 对Poi对象进行切换
	 * 
	 * @param poi 待显示的poi对象
	 * @param markTypes 待显示的poi的标注类型
	 */
	public void setPoiObject(Poi poi, int... markTypes) {
		currentPoi = poi;
		// A panel state of -1 on the POI keeps the stored state. Only the first mark type is used,
		// e.g. setPoiObject(p, 2, 4) sets mark type 2.
		if (poi.getPanelState() != -1) {
			bubbleInfo.setPanelState(poi.getPanelState());
		}
		if (markTypes != null && markTypes.length > 0) {
			bubbleInfo.setMarkType(markTypes[0]);
		}
		showAnnotationPanel();
		// The update event is sent even when operation is false and showAnnotationPanel returned
		// early.
		sendAnnotationPanelUpdateEvent();
	}

	/**
	 * 将地图范围调整到当前poi的边界与道路, 并移动地图中心到当前poi
	 */
	private void updateMap() {
		com.ellaza.android.manager.PoiOverlayManager.getInstance().addPoiOverlays(currentPoi);
		// The area is fitted only when borders, roads or sub-POIs exist, but only border and road
		// points feed it; with sub-POIs alone, fitArea stays null and the map is only centered.
		if (currentPoi.getBorders() != null
				|| currentPoi.getRoads() != null
				|| (currentPoi.getPoiItem() != null && currentPoi
						.getPoiItem().subPoiItems != null)) {

			Rect fitArea = null;
			if (currentPoi.getBorders() != null) {
				for (Point[] border : currentPoi.getBorders()) {
					for (Point point : border) {
						if (fitArea == null) {
							// The first point seeds an empty rect and each later one grows it,
							// e.g. (10,20) then (30,5) gives left 10, top 5, right 30, bottom 20.
							fitArea = new Rect(point.x, point.y, point.x,
									point.y);
						} else {
							fitArea.union(point.x, point.y);
						}
					}
				}
			}
			
			if (currentPoi.getRoads() != null) {
				for (Point[] road : currentPoi.getRoads()) {
					for (Point point : road) {
						if (fitArea == null) {
							fitArea = new Rect(point.x, point.y, point.x,
									point.y);
						} else {
							fitArea.union(point.x, point.y);
						}
					}
				}
			}
			

			if (fitArea != null) {
				if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.VERBOSE)) {
					Log.d(LogTag.ANNOTATIONPANEL, "Fit world area: " + fitArea);
				}
				Rect rect = null;
				BaseViewer currentViewer = BackStackManager.getInstance().getCurrent()
						.getViewer();
				if (currentViewer instanceof MapPageViewer) {
					rect = ((MapPageViewer) currentViewer).getMapRectProvider()
							.getRect();
					ViewRectUtil.shrinkRect(rect);
				}
				if (rect != null) {
					MapController.InstanceHolder.INSTANCE.fitWorldAreaToRect(fitArea, rect);
				} else {
					// Without a map view rect, the area is padded by half its size on each side,
					// e.g. width 20 grows to 40, before fitting.
					fitArea.inset(-(int) (0.5f * fitArea.width()),
							-(int) (0.5f * fitArea.height()));
					MapController.InstanceHolder.INSTANCE.fitWorldArea(fitArea);
				}
			}
		}
		// Centering runs after any fit, so it always ends on the POI's point.
		MapController.InstanceHolder.INSTANCE.setMapCenter(currentPoi.getPoint());
	}

	/**
	 * 更新气泡可见状态
	 */
	private void updateVisbilityInner(AnnotationPanelEvent visiblility) {
		bubbleInfo.setIfShowing(visiblility == AnnotationPanelEvent.SHOW || visiblility == AnnotationPanelEvent.UPDATE);
	}

	public BubbleInfo getBubbleInfo(){
		return bubbleInfo;
	}

	/**
	 * 气泡现在高度
	 */
	public int getPanelHeight() {
		return BubblePanelManager.getInstance().getPanelHeight(getPanelState());
	}

	public int getPanelState() {
		// 0 counts as unset and is lazily replaced by the search result state, so this getter can
		// change bubbleInfo.
		if (bubbleInfo.getPanelState() == 0) {
			bubbleInfo.setPanelState(BubblePanelManager.getInstance().getSearchResultState());
		}
		return bubbleInfo.getPanelState();
	}

	public Poi getCurrentPoi() {
		// Returns the POI from the last sendEvent, which may differ from currentPoi.
		return bubbleInfo.getPoiInfo();
	}

	private boolean isSearchedPoi(Poi poi) {
		PoiItem poiItem = poi.getPoiItem();
		if (poiItem == null) {
			return false;
		}
		// True only when SearchPoiController knows the POI item's handle.
		Poi poiByHandle = SearchPoiController.getInstance().getPoi(
				poi.getPoiItem().getHandle());
		if (poiByHandle != null) {
			return true;
		} else {
			return false;
		}
	}
}
