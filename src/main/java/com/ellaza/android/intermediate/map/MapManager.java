/*
 * Singleton that sits between the app and a MapRenderer. Most methods forward drawing, overlay,
 * annotation, traffic (TMC) and coordinate calls straight to the renderer, so setRenderer must run
 * before them. It also keeps the day/night flag, the action style and the roaming style, and turns
 * their mix into a layer setup and a style class string on the renderer. Each event type has its
 * own listener list. A convey method fills that list's event info and passes it to the list. The
 * constructor registers a background listener, and that listener clears the reload flag set by
 * onBackground.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.listener.PointEventInfo;
import com.ellaza.android.listener.TrafficIconEventInfo;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapState;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.mapdal.PointD;

/**
 * 地图管理类
 */
public class MapManager {
	/**
	 * 漫游地图的样式
	 */
	public static enum RoamingMapStyle {
		/**
		 * Read by applyMapStyle and updateStyleClass only while actionStyle is ROAMING; NAVI and
		 * SELECT_ROUTE ignore it, though it is still stored.
		 */
		COMMON, ORANGE, BLUE, SATELLITE_IMAGERY_ONLY, SATELLITE_IMAGERY_AND_INFO
	}

	/**
	 * 地图行为样式
	 */
	public static enum ActionMapStyle {
		/**
		 * NAVI and SELECT_ROUTE always get the basic map without the satellite layer; ROAMING,
		 * through the switch default branches, defers to roamingStyle.
		 */
		ROAMING, NAVI, SELECT_ROUTE
	}

	/**
	 * 地图渲染对象
	 */
	private MapRenderer renderer;
	/**
	 * 日夜样式切换
	 */
	private boolean nightStyle;
	/**
	 * 罗盘模式
	 */
	private boolean roamingMode;
	/**
	 * 漫游地图样式
	 */
	private RoamingMapStyle roamingStyle = RoamingMapStyle.COMMON;

	/**
	 * Starts as ROAMING, so roamingStyle alone decides layers and style class until
	 * setActionMapStyle changes it.
	 */
	private ActionMapStyle actionStyle = ActionMapStyle.ROAMING;
	/**
	 * 路径图层对象
	 */
	private RouteOverlay[] routeOverlays;
	/**
	 * 重新加载
	 */
	private boolean reloadPending = false;
	/**
	 * 地图加载完毕监听回调列表
	 */
	private WeakGenericListeners<MapLoadedEventInfo> loadListeners = new WeakGenericListeners<MapLoadedEventInfo>();
	/**
	 * 地图长按事件监听回调列表
	 */
	private WeakGenericListeners<MapLongPressEventInfo> longPressListeners = new WeakGenericListeners<MapLongPressEventInfo>();
	/**
	 * 地图mark选中事件监听回调列表
	 */
	private WeakGenericListeners<MarkEventInfo> markSelectedListeners = new WeakGenericListeners<MarkEventInfo>();
	/**
	 * 地图双击事件监听回调列表
	 */
	private WeakSuccinctListeners doubleClickListeners = new WeakSuccinctListeners();
	/**
	 * 地图点击事件监听回调列表
	 */
	private WeakGenericListeners<PointEventInfo> mapClickListeners = new WeakGenericListeners<PointEventInfo>();
	/**
	 * 地图poi选中事件监听回调列表
	 */
	private WeakGenericListeners<PoiEventInfo> poiSelectedListeners = new WeakGenericListeners<PoiEventInfo>();
	/**
	 * 地图TrafficIconevent监听回调列表
	 */
	private WeakGenericListeners<TrafficIconEventInfo> trafficIconListeners = new WeakGenericListeners<TrafficIconEventInfo>();
	/**
	 * routeExplorerListeners监听回调列表
	 */
	private WeakGenericListeners<PoiIndexEventInfo> routeExplorerListeners = new WeakGenericListeners<PoiIndexEventInfo>();
	/**
	 * 路径样式加载器
	 */
	private RouteOverlayStyleLoader routeStyleLoader;

	/**
	 * Only stored by setViewListener and returned by getViewListener; nothing else in this class
	 * calls it.
	 */
	private IntermediateMapView viewListener;

	/**
	 * 后台监听事件
	 */
	private final Listener.SuccinctListener backgroundListener = new Listener.SuccinctListener() {

		// Runs when GlobalUtil fires the background event that the private constructor subscribed
		// to.
		@Override
		public void onEvent() {
			reloadIfNeeded();
		}

	};

	/**
	 * 应用地图样式
	 */
	private void applyMapStyle() {
		// Picks which renderer layers are on. Example: ROAMING with SATELLITE_IMAGERY_ONLY turns
		// the satellite layer on and the basic map off. NAVI with the same roaming style gives
		// basic map only.
		switch (actionStyle) {
		case NAVI:
		case SELECT_ROUTE:
			renderer.enableSatelliteLayer(false);
			renderer.enableBasicMap(true);
			break;
		default:
			switch (roamingStyle) {
			case SATELLITE_IMAGERY_ONLY:
				renderer.setSatelliteImageType(0);
				renderer.enableSatelliteLayer(true);
				renderer.enableBasicMap(false);
				break;
			case SATELLITE_IMAGERY_AND_INFO:
				renderer.setSatelliteImageType(0);
				renderer.enableSatelliteLayer(true);
				renderer.enableBasicMap(true);
				break;
			case COMMON:
			case ORANGE:
			case BLUE:
			default:
				renderer.enableSatelliteLayer(false);
				renderer.enableBasicMap(true);
				break;
			}
			break;
		}
	}

	/**
	 * 更新地图样式
	 */
	private void updateStyleClass() {
		// Every style setter and enableTmc ends here. Layers are applied first, then the style
		// class is worked out from nightStyle, actionStyle and roamingStyle.
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 更新地图样式：" + "isNightStyle="
					+ this.nightStyle + "," + "actionMapStyle=" + actionStyle + ","
					+ "roamingMapStyle=" + roamingStyle);
		}
		applyMapStyle();
		// Stays null only for SATELLITE_IMAGERY_ONLY while roaming; every other branch assigns a
		// class name.
		String styleClass;
		if (this.nightStyle) {
			switch (actionStyle) {
			case NAVI:
				styleClass = "night_navigation";
				break;
			case SELECT_ROUTE:
				styleClass = "night_route_browse";
				break;
			default:
				switch (roamingStyle) {
				case SATELLITE_IMAGERY_ONLY:
					// 仅卫星图时不设置样式类
					styleClass = null;
					break;
				case SATELLITE_IMAGERY_AND_INFO:
					styleClass = "satellite";
					break;
				case BLUE:
				case ORANGE:
				case COMMON:
				default:
					styleClass = "night";
					break;
				}
				break;
			}
		} else {
			switch (actionStyle) {
			case NAVI:
				styleClass = "navigation";
				break;
			case SELECT_ROUTE:
				styleClass = "route_browse";
				break;
			default:
				switch (roamingStyle) {
				case SATELLITE_IMAGERY_ONLY:
					// 仅卫星图时不设置样式类
					styleClass = null;
					break;
				case SATELLITE_IMAGERY_AND_INFO:
					styleClass = "satellite";
					break;
				case BLUE:
					styleClass = "themeC";
					break;
				case ORANGE:
					styleClass = "themeW";
					break;
				case COMMON:
				default:
					styleClass = "DEFAULT";
					break;
				}
				break;
			}
		}
		// Adds a day or night traffic suffix when TMC is on. Example: day, ROAMING, BLUE with TMC
		// on gives "themeC, day-ti"; night NAVI gives "night_navigation, night-ti". A null class
		// gets no suffix.
		if (isTmcEnabled() && null != styleClass) {
			styleClass += (nightStyle ? ", night-ti" : ", day-ti");
		}
		if(Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> StyleClass = " + styleClass);
		}
		// With a null class setStyleClass is not called at all, so a switch to satellite-only
		// sends no class to the renderer.
		if (null != styleClass) {
			renderer.setStyleClass(styleClass);
		}
	}

	/**
	 * Holder idiom: the instance, and its background listener registration, is created on the
	 * first call, when SingletonHolder is initialised; class initialisation makes this happen
	 * once.
	 */
	public static MapManager getInstance() {
		return SingletonHolder.instance;
	}

	public RoamingMapStyle getRoamingMapStyle() {
		return roamingStyle;
	}

	public RouteOverlayStyleLoader getRouteStyleLoader() {
		return this.routeStyleLoader;
	}

	/**
	 * 根据缩放级别计算距离值
	 * 
	 * 
	 * @param propBarZoom
	 *            缩放层级
	 * @return 距离
	 */
	public int getDistanceForZoom(float propBarZoom) {
		// Maps a zoom to a distance in bands one unit wide around each whole zoom, lower bound
		// inclusive. Example: 14.7 falls in [14.5, 15.5) and gives 25, while 13.2 falls in [12.5,
		// 13.5) and gives 100. Zooms of 16.5 and above, negative values and NaN match no band and
		// keep the starting 10.
		int distance = 10;
		if (16.5 > propBarZoom && propBarZoom >= 15.5) {
			distance = 10;
		} else if (15.5 > propBarZoom && propBarZoom >= 14.5) {
			distance = 25;
		} else if (14.5 > propBarZoom && propBarZoom >= 13.5) {
			distance = 50;
		} else if (13.5 > propBarZoom && propBarZoom >= 12.5) {
			distance = 100;
		} else if (12.5 > propBarZoom && propBarZoom >= 11.5) {
			distance = 200;
		} else if (11.5 > propBarZoom && propBarZoom >= 10.5) {
			distance = 500;
		} else if (10.5 > propBarZoom && propBarZoom >= 9.5) {
			distance = 1000;
		} else if (9.5 > propBarZoom && propBarZoom >= 8.5) {
			distance = 2000;
		} else if (8.5 > propBarZoom && propBarZoom >= 7.5) {
			distance = 5000;
		} else if (7.5 > propBarZoom && propBarZoom >= 6.5) {
			distance = 10000;
		} else if (6.5 > propBarZoom && propBarZoom >= 5.5) {
			distance = 20000;
		} else if (5.5 > propBarZoom && propBarZoom >= 4.5) {
			distance = 30000;
		} else if (4.5 > propBarZoom && propBarZoom >= 3.5) {
			distance = 50000;
		} else if (3.5 > propBarZoom && propBarZoom >= 2.5) {
			distance = 100000;
		} else if (2.5 > propBarZoom && propBarZoom >= 1.5) {
			distance = 200000;
		} else if (1.5 > propBarZoom && propBarZoom >= 0.5) {
			distance = 500000;
		} else if (0.5 > propBarZoom && propBarZoom >= 0) {
			distance = 1000000;
		}
		return distance;
	}

	/**
	 * 根据缩放级别获取格式化后的距离文字
	 * 
	 * @param propBarZoom
	 *            缩放层级
	 * @return 格式化后的距离
	 */
	public String formatDistanceForZoom(float propBarZoom) {
		// Formats the band distance from getDistanceForZoom with the CN distance unit.
		return GISUtils.formatDistance(getDistanceForZoom(propBarZoom), GISUtils.DistanceUnit.CN, false);
	}

	/**
	 * 屏幕坐标转换为Nds座标
	 * 
	 * @param pointF
	 *            屏幕坐标
	 * @return
	 */
	public PointD screenToWorld(PointF pointF) {
		// The renderer returns its own NDS point type, which is converted to PointD here.
		return renderer.screen2WorldNds(pointF).toPointD();
	}

	public boolean isTilted() {
		// Exact float compares: any heading other than 0 or any elevation other than 90 counts as
		// tilted. set2DMode alone leaves it tilted if the heading is not 0.
		return ((renderer.getHeading() != 0.f || renderer.getElevation() != 90.f));
	}

	public boolean isRoamingMode() {
		return roamingMode;
	}

	public boolean hasRenderer() {
		return null != renderer;
	}

	/**
	 * 获取是否为夜间模式
	 * 
	 * @return <b>boolean</b> -- 是否为夜间模式 <br>
	 *         <b>true</b> -- 夜间模式 <br>
	 *         <b>false</b> -- 非夜间模式
	 */
	public boolean isNightStyle() {
		return nightStyle;
	}

	/**
	 * 判断交通开关是否开启
	 * 
	 * @return <b>boolean</b> -- 是否开启 <br>
	 *         <b>true</b> -- 开启 <br>
	 *         <b>false</b> -- 关闭
	 */
	public boolean isTmcEnabled() {
		// Asks the renderer on each call instead of caching, so updateStyleClass sees the value
		// set by the latest enableTmc.
		boolean tmcEnabled = renderer.isTmcEnabled();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> " + ", tmcEnabled = "
					+ tmcEnabled);
		}
		return tmcEnabled;
	}

	/**
	 * 加载地图样式
	 * 
	 * @param style
	 */
	public void loadStyleSheet(String style) {

		renderer.loadStyleSheet(style);

	}

	/**
	 * 传递地图点击事件
	 * 
	 * @param point
	 *            事件触发的地图坐标
	 * @param b
	 *            事件标志
	 */
	public void conveyMapClickEvent(Point point, boolean b) {
		// Builds a new PointEventInfo for each call holding the point and flag, then hands it to
		// the map-click list.
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyMapClickEvent:");
		}
		PointEventInfo pointEventInfo = new PointEventInfo();
		pointEventInfo.setPoint(point);
		pointEventInfo.setFlag(b);
		mapClickListeners.conveyEvent(pointEventInfo);
	}

	public int meterToPixel(int meter) {
		return renderer.meter2Pixel(meter);
	}

	/**
	 * Clears reloadPending, which onBackground sets. Calls while the flag is already false only
	 * return. It does not call reload().
	 */
	public void reloadIfNeeded() {
		if (reloadPending) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this
						+ ", reloadIfNeeded ");
			}
			reloadPending = false;
		}
	}

	public void reload() {
		// Forwards straight to the renderer and neither reads nor changes reloadPending.
		renderer.reload();
	}

	public void removeAnnotation(Annotation annotation) {
		renderer.removeAnnotation(annotation);
	}

	/**
	 * Detaches the overlay from the renderer before releasing it, so the renderer never holds a
	 * released overlay. The caller must not reuse the overlay after this call.
	 */
	public void removeOverlay(Overlay overlays) {
		if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
			Log.is(LogTag.OVERLAY, " -->> " + ", removeOverlay overlay = "
					+ overlays);
		}
		renderer.removeOverlay(overlays);
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this
					+ ", removeOverlay overlay = " + overlays);
		}
		overlays.release();
	}

	/**
	 * 判断卫星卫星图|基本地图皮肤是否开启
	 * 
	 * @return <b>boolean</b> -- 是否开启 <br>
	 *         <b>true</b> -- 开启 <br>
	 *         <b>false</b> -- 关闭
	 */
	public boolean isSatelliteInfoRoaming() {
		// Checks only roamingStyle, so it can return true while actionStyle is NAVI and the
		// satellite layer is off.
		return this.roamingStyle == RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO;
	}

	/**
	 * 设置地图为平面模式
	 * 
	 */
	public void set2DMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> set2DMode:");
		}
		// An elevation of 90 is the value isTilted treats as flat.
		renderer.setElevation(90.f);
	}

	/**
	 * 设置使用3D效果
	 */
	public void set3DMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> set3DMode:");
		}
		// An elevation of 0 makes isTilted return true whatever the heading.
		renderer.setElevation(0.f);
	}

	/**
	 * 设置地图样式
	 * 
	 * @param style
	 */
	public void setActionMapStyle(ActionMapStyle style) {
		// Setting the current style again returns before updateStyleClass, so the renderer is not
		// touched.
		if (actionStyle == style) {
			return;
		}
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 卫星图样式：" + "setRoamingMapStyle"
					+ style.name());
		}
		actionStyle = style;
		updateStyleClass();
	}

	/**
	 * 设置数据URL前缀
	 * 
	 * @param direction
	 *            URL类型
	 * @param url
	 *            地址
	 */
	public void setDataUrl(int direction, String url) {
		if (Log.isLoggable(LogTag.MAP, Log.DEBUG)) {
			Log.i(LogTag.MAP, " -->> " + ", urlType = " + direction
					+ ", value = " + url);
		}
		renderer.setDataUrlPrefix(direction, url);
	}

	public void setRenderer(MapRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * 设置渲染器状态
	 * 
	 * @param mapState
	 */
	public void setMapState(MapState mapState) {
		renderer.setMapState(mapState);
	}

	/**
	 * 设置地图的View监听
	 * 
	 * @param mapViewListener
	 *            地图的View监听
	 */
	public void setViewListener(IntermediateMapView mapViewListener) {
		this.viewListener = mapViewListener;
	}

	/**
	 * 添加地图注释|Annotation层
	 * 
	 * @param annotation
	 *            注释
	 */
	public void addAnnotation(Annotation annotation) {
		renderer.addAnnotation(annotation);
	}

	/**
	 * 插入图层
	 * 
	 * @param overlay
	 *            图层
	 * @param index
	 *            位置
	 */
	public void insertOverlay(Overlay overlay, int index) {
		if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
			Log.is(LogTag.OVERLAY, " -->> " + ", overlay = " + overlay
					+ ", index = " + index);
		}
		// The index is passed through unchanged; its bounds are left to the renderer.
		renderer.insertOverlayAtIndex(overlay, index);
	}

	/**
	 * 添加地图加载事件监听回调
	 * 
	 * @param listener
	 *            回调对象
	 */
	public void addLoadListener(Listener.GenericListener<MapLoadedEventInfo> listener) {
		loadListeners.add(listener);
	}

	/**
	 * Same early return as setActionMapStyle. The new style is stored even during NAVI, where it
	 * takes effect once ROAMING is restored.
	 */
	public void setRoamingMapStyle(RoamingMapStyle style) {
		if (roamingStyle == style) {
			return;
		}
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 卫星图样式：" + "setRoamingMapStyle"
					+ style.name());
		}
		roamingStyle = style;
		updateStyleClass();
	}

	/**
	 * 添加地图长按事件监听回调
	 * 
	 * @param listener
	 *            回调对象
	 */
	public void addLongPressListener(Listener.GenericListener<MapLongPressEventInfo> listener) {
		longPressListeners.add(listener);
	}

	/**
	 * 添加导航路径图层
	 * 
	 * @param overlays
	 *            路径图层
	 */
	public void setRouteOverlays(RouteOverlay... overlays) {
		// Without a renderer the array is neither handed to the renderer nor stored in
		// routeOverlays.
		if (null != renderer) {
			renderer.setRouteExplorerLayer(overlays);
			this.routeOverlays = overlays;
		}

		// A varargs call with no arguments gives an empty array, which counts the same as null
		// here.
		boolean newRoutesOverlayHasNull = (overlays == null || overlays.length == 0) ? true
				: false;
		boolean previousRouteOverlaysHasNull = (routeOverlays == null || routeOverlays.length <= 0) ? true
				: false;
		// Release runs only when the new set is empty and routeOverlays, as read at this point,
		// still holds overlays.
		if (newRoutesOverlayHasNull && !previousRouteOverlaysHasNull) {// 如果最新提交的routeOverlays为空
																		// 先前的routeOverlays不为空
			for (final RouteOverlay routeOverlay : routeOverlays) {

				routeOverlay.release();

			}
		}

	}

	/**
	 * 添加地图点击事件监听回调
	 * 
	 * @param listener
	 */
	public void addMapClickListener(Listener.GenericListener<PointEventInfo> listener) {
		mapClickListeners.add(listener);
	}

	public void setRouteStyleLoader(RouteOverlayStyleLoader routeStyleLoader) {
		this.routeStyleLoader = routeStyleLoader;
	}

	/**
	 * 添加地图点击事件监听回调
	 * 
	 * @param listener
	 * @param index
	 */
	public void addMapClickListenerAt(Listener.GenericListener<PointEventInfo> listener, int index) {
		// Same list as addMapClickListener, but the listener goes in at the given index instead of
		// being appended.
		mapClickListeners.add(listener, index);
	}

	/**
	 * 设置交通刷新频率
	 * 
	 * @param ms
	 *            刷新间隔
	 */
	public void setTmcRefreshInterval(int ms) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> " + ", interval = " + ms);
		}
		// The interval is in milliseconds and goes to the renderer unchecked.
		renderer.setTmcRefreshInterval(ms);
	}

	/**
	 * 添加Mark选中事件监听回调
	 * 
	 * @param listener
	 */
	public void addMarkSelectedListener(Listener.GenericListener<MarkEventInfo> listener) {
		markSelectedListeners.add(listener);
	}

	/**
	 * 添加图层
	 * 
	 * @param overlay
	 *            图层
	 */
	public void addOverlay(Overlay overlay) {
		if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
			Log.is(LogTag.OVERLAY, " -->> " + ", addOverlay overlay = "
					+ overlay);
		}
		renderer.addOverlay(overlay);
	}

	/**
	 * 添加Poi选中事件监听回调
	 * 
	 * @param listener
	 */
	public void addPoiSelectedListener(Listener.GenericListener<PoiEventInfo> listener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addPoiSelectedListener:");
		}
		poiSelectedListeners.add(listener);
	}

	/**
	 * 添加路线浏览点击事件监听回调
	 * 
	 * @param listener
	 */
	public void addRouteExplorerClickedListener(Listener.GenericListener<PoiIndexEventInfo> listener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addRouteExplorerClickedListener:");
		}
		routeExplorerListeners.add(listener);
	}

	/**
	 * 添加trafficIcon按钮点击事件监听回调
	 * 
	 * @param listener
	 */
	public void addTrafficIconClickedListener(Listener.GenericListener<TrafficIconEventInfo> listener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addTrafficIconClickedListener:");
		}
		trafficIconListeners.add(listener);
	}

	/**
	 * 传递地图加载完毕事件
	 * 
	 * @param mapLoadedEventInfo
	 */
	public void conveyLoadEvent(MapLoadedEventInfo mapLoadedEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLoadEvent:");
		}
		loadListeners.conveyEvent(mapLoadedEventInfo);
	}

	/**
	 * 传递地图长按事件
	 * 
	 * @param mapLongPressEventInfo
	 */
	public void conveyLongPressEvent(MapLongPressEventInfo mapLongPressEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLongPressEvent:");
		}
		longPressListeners.conveyEvent(mapLongPressEventInfo);
	}

	/**
	 * 传递地图Mark选中事件
	 * 
	 * @param markEventInfo
	 */
	public void conveyMarkSelectedEvent(MarkEventInfo markEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyMarkSelectedEvent:");
		}
		markSelectedListeners.conveyEvent(markEventInfo);
	}

	/**
	 * 传递地图Poi选中事件
	 * 
	 * @param poiEventInfo
	 */
	public void conveyPoiSelectedEvent(PoiEventInfo poiEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyPoiSelectedEvent:");
		}
		poiSelectedListeners.conveyEvent(poiEventInfo);
	}

	/**
	 * 传递路线浏览点击事件
	 * 
	 * @param poiIndexEventInfo
	 */
	public void conveyRouteExplorerClickedEvent(PoiIndexEventInfo poiIndexEventInfo) {
		// Unlike the other convey methods, this one does not log.
		routeExplorerListeners.conveyEvent(poiIndexEventInfo);

	}

	/**
	 * 传递地图trafficIcon按钮点击事件
	 * 
	 * @param trafficIconEventInfo
	 */
	public void conveyTrafficIconClickedEvent(TrafficIconEventInfo trafficIconEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyPoiSelectedEvent:");
		}
		trafficIconListeners.conveyEvent(trafficIconEventInfo);

	}

	/**
	 * Always sets reloadPending. If the viewer of the current back-stack page is not a
	 * MapPageViewer, it is cleared at once. Otherwise it stays set until reloadIfNeeded runs, for
	 * example from backgroundListener.
	 */
	public void onBackground() {
		reloadPending = true;
		if ( !(BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer)) {
			reloadIfNeeded();
		}
	}

	/**
	 * 关闭罗盘模式
	 */
	public void disableRoamingMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式关闭");
		}
		// Only flips the flag read by isRoamingMode; the renderer is not told.
		roamingMode = false;
	}

	/**
	 * 传递双击事件
	 * 
	 * @param point
	 *            事件触发点的坐标
	 */
	public void conveyDoubleClickEvent(Point point) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyDoubleClickEvent:");
		}
		// The point is only accepted; the listeners are called with no event data.
		doubleClickListeners.conveyEvent();
	}

	/**
	 * 开启罗盘模式
	 */
	public void enableRoamingMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式开启");
		}
		roamingMode = true;
	}

	/**
	 * 设置日夜样式
	 */
	public void setNightStyle(boolean b) {
		// Returns early when unchanged, so the renderer style is reapplied only on a real
		// day/night switch.
		if (this.nightStyle == b) {
			return;
		}
		nightStyle = b;
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 昼夜样式切换：" + "isNIghtStyle" + nightStyle);
		}
		updateStyleClass();
	}

	/**
	 * 开启交通图层
	 * 
	 * @param b
	 */
	public void enableTmc(boolean b) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> " + ", enable = " + b);
		}
		// The renderer is switched first because updateStyleClass reads isTmcEnabled from it to
		// choose the suffix; swapping the two lines would apply the old suffix. There is no early
		// return, so the style is reapplied even when TMC is already in that state.
		renderer.enableTmc(b);
		updateStyleClass();
	}

	public MapRenderer getRenderer() {
		return renderer;
	}

	public MapState getMapState() {
		// Reads the state live from the renderer and needs setRenderer to have run.
		return renderer.getMapState();
	}

	public IntermediateMapView getViewListener() {
		return viewListener;
	}

	/**
	 * Private so SingletonHolder holds the only instance, and the background listener is
	 * registered once.
	 */
	private MapManager() {
		GlobalUtil.addBackGroundListener(backgroundListener);
	}

	public static class SingletonHolder {
		private static final MapManager instance = new MapManager();
	}
}
