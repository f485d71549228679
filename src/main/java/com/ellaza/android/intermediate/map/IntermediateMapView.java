/*
 * Adapts the map engine's view callbacks for the rest of the app: camera, gesture and layout
 * callbacks drive the shared MapCameraController, while clicks, long presses and load milestones
 * are packed into event-info objects and passed to MapManager. Each override calls its super
 * method first, so the engine's own handling always runs before this class adds anything. Setup is
 * lazy: the first onSurfaceCreated gives renderers to the controllers and then announces
 * FIRST_MAP_INIT, and the first finished tile load announces FIRST_TILE_LOAD. When
 * IllegalInfoController reports its mode as active, several touch handlers return early instead of
 * conveying their event.
 */
package com.ellaza.android.intermediate.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.listener.TrafficIconEventInfo;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer.CameraSetting;
import com.ellaza.map.NaviMapView;
import com.ellaza.map.Overlay;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.map.Vector2DF;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图控件.
 */
public class IntermediateMapView extends NaviMapView {
	
	/**
	 * The controller objects are fetched when the view is constructed, but they get this view's
	 * renderers only later, in initComponents, after the surface exists.
	 */
	private MapCameraController cameraStateManager = MapCameraController
			.getInstance();
	
	private MapManager mapManager = MapManager.getInstance();
	//小地图的具体控制类
	private SmallMapManager smallMapController = SmallMapManager.getInstance();
	
	//当前的surface是否完成初始化.（请勿修改）
	private boolean surfaceInitialized;
	
	//当前第一块面片是否加载完成.（请勿修改）
	private boolean firstTileLoaded = false;

	
	
	/**
	 * 初始化组件列表.
	 */
	private void initComponents() {
		// CommonMark is scaled from the view rect as it is when the surface is first created;
		// later layout changes reach only cameraStateManager through onLayout.
		CommonMark.updateScale(getMapWidth(), getMapHeight());
		setSmallViewVisiable(false);
		// =========== 地图控制器列表 ============
		cameraStateManager.setRenderer(getMapRenderer());
		mapManager.setRenderer(getMapRenderer());
		// The zoom range 0 to 12 is set on mSmallMapRenderer before smallMapController receives
		// its renderer from getSmallMapRenderer.
		mSmallMapRenderer.setZoomLevelRange(new Vector2DF(0,12));
		smallMapController.setRenderer(getSmallMapRenderer());
		smallMapController.setSmallView(this);
		// =========== 地图监听器列表 ============
		mapManager.setViewListener(this);
	}
	
	/**
	 * 获得地图的高度.
	 */
	public int getMapHeight() {
		// Height is the rect's vertical extent, e.g. top 100 and bottom 900 give 800; getMapWidth
		// does the same with left and right.
		return getViewRect().bottom - getViewRect().top;
	}
	
	/**
	 * 获得地图的宽度.
	 */
	public int getMapWidth() {
		return getViewRect().right - getViewRect().left;
	}
	
	
	/* ===============================
	 * == 以下函数请勿修改逻辑
	 * ============================
	 */
	
	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		super.onAnnotationClicked(annot, area);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , annot = " + annot + ", area = "
					+ area);
		}
		// Unlike onOverlayClicked, this path has no IllegalInfoController check, so annotation
		// clicks are conveyed even while that mode is active.
		MarkEventInfo info = new MarkEventInfo();
		info.setEvent(MarkEventType.CLICK);
		info.setMark(annot);
		info.setArea(area);
		mapManager.conveyMarkSelectedEvent(info);
	}
	
	@Override
	public void onAnnotationDeselected(Annotation annot) {
		super.onAnnotationDeselected(annot);
		
		// Deselecting an annotation hides the panel only while the mode is active; otherwise
		// nothing is done beyond the engine's handling.
		if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
			IllegalInfoController.InstanceHolder.INSTANCE.hideIllegalPanel();
		}
		
	}
	
	@Override
	public void onAnnotationSelected(Annotation annot) {
		super.onAnnotationSelected(annot);
	}
	
	
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> ");
		}
		
		// No source is passed to endAnimation here; this runs whenever the engine reports that a
		// camera animation has ended.
		cameraStateManager.endAnimation(null);
	}
	
	@Override
	public void onCameraChanged(int changeType) {
		super.onCameraChanged(changeType);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , changeType = " + changeType);
		}
		
		// changeType is a bit mask and each flag is tested on its own, so one callback can
		// dispatch several events, always in the order elevation, heading, move, zoom, view shift,
		// viewport. For example, a mask holding both worldCenter and zoomLevel calls
		// dispatchMoveEvent and then dispatchZoomEvent.
		if ((changeType & CameraSetting.elevation) == CameraSetting.elevation) {
			cameraStateManager.dispatchElevationEvent();
		}
		
		if ((changeType & CameraSetting.heading) == CameraSetting.heading) {
			cameraStateManager.dispatchHeadingEvent();
		}
		
		if ((changeType & CameraSetting.worldCenter) == CameraSetting.worldCenter) {
			cameraStateManager.dispatchMoveEvent();
		}
		
		if ((changeType & CameraSetting.zoomLevel) == CameraSetting.zoomLevel) {
			cameraStateManager.dispatchZoomEvent();
		}
		
		if ((changeType & CameraSetting.viewShift) == CameraSetting.viewShift) {
			// A view-shift change is synced into the controller rather than dispatched as an event
			// like the other camera flags.
			cameraStateManager.syncViewShift();
		}
		
		if ((changeType & CameraSetting.viewport) == CameraSetting.viewport) {
			cameraStateManager.dispatchViewPortEvent();
		}
		
        // This runs after all dispatches and on every camera change, whatever the flags, as long
        // as the mode is active.
        if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
            IllegalInfoController.InstanceHolder.INSTANCE.runDelayedRequest();
        }
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}
	
	@Override
	public void onDoubleClick(Point p) {
		super.onDoubleClick(p);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + p);
		}
		
		mapManager.conveyDoubleClickEvent(p);
	}
	
	@Override
	public void onFocusChanged(int prevFocusedType, int currentFocusedType) {
		super.onFocusChanged(prevFocusedType, currentFocusedType);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , prevFocusedType = "
					+ prevFocusedType + ", currentFocusedType = "
					+ currentFocusedType);
		}
	}
	
	@Override
	public void onGestureAnimationEvent(boolean start) {
		super.onGestureAnimationEvent(start);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , start = " + start);
		}
		
		// The gesture animation's start flag is handed straight to setPending; onScrollFinished
		// feeds the same method, so whichever callback comes last decides the pending state.
		cameraStateManager.setPending(start);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The controller only hears of layout passes that changed the view's bounds.
		if (changed) {
			cameraStateManager.updateMapViewRect(this);
		}
	}
	
	@Override
	public void onLongPressDown(Point p) {
		super.onLongPressDown(p);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + p);
		}
		// The event info is built before the mode check, so while the mode is active it is simply
		// dropped and no long-press down reaches MapManager.
		MapLongPressEventInfo info = new MapLongPressEventInfo();
		info.setPoint(p);
		info.setType(MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN);
		//纠错模式激活后不响应长按事件
        if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
            return;
        }
		mapManager.conveyLongPressEvent(info);
	}
	
	@Override
	public void onLongPressUp(Point p) {
		super.onLongPressUp(p);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + p);
		}
		// Same guard as onLongPressDown, so an active mode suppresses both halves of a long press.
		MapLongPressEventInfo info = new MapLongPressEventInfo();
		info.setPoint(p);
		info.setType(MapLongPressEventInfo.LongPressType.LONG_PRESS_UP);
		//纠错模式激活后不响应长按事件
        if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
            return;
        }
		mapManager.conveyLongPressEvent(info);
	}
	
	@Override
	public void onOnlineDataVersionChecked(boolean upgraded) {
		super.onOnlineDataVersionChecked(upgraded);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , upgraded = " + upgraded);
		}
	}
	
	@Override
	public void onOverlayClicked(Overlay overlay, int area) {
		super.onOverlayClicked(overlay, area);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , overlay = " + overlay
					+ ", area = " + area);
		}
		
		MarkEventInfo info = new MarkEventInfo();
		info.setEvent(MarkEventType.CLICK);
		info.setMark(overlay);
		info.setArea(area);
		
		//纠错模式激活后不响应覆盖物选中事件
        if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
            // While the mode is active, overlay clicks stop here without hiding the panel, unlike
            // POI and traffic-icon clicks.
            return;
        }
		
		mapManager.conveyMarkSelectedEvent(info);
	}
	
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		super.onOverlayDeselected(overlay);
	}
	
	@Override
	public void onOverlaySelected(Overlay overlay, Point p) {
		super.onOverlaySelected(overlay, p);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}
	
	@Override
	public void onPoiClicked(MapPoiDetail poiDetail) {
		super.onPoiClicked(poiDetail);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			String name = poiDetail.poiName;
			Point p = poiDetail.entryPoint;
			Log.is(LogTag.ENGINE_MAP, " -->> , name = " + name + ", point = "
					+ p);
		}
		PoiEventInfo info = new PoiEventInfo();
		info.setEvent(POIEventType.CLICK);
		// The engine's mapPoint becomes the POI's display point and entryPoint its navigation
		// point; the label type is copied unchanged.
		Poi poi = new Poi();
		poi.setName(poiDetail.poiName);
		poi.setPoint(poiDetail.mapPoint);
		poi.setPoiLabelType(poiDetail.poiLabelType);
		poi.setNaviPoint(poiDetail.entryPoint);
		info.setPoi(poi);
		
		// 纠错模式激活后隐藏纠错面板，不响应POI点击事件
        if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
        	// The panel is hidden and the click is consumed, so the POI-selected event is not
        	// conveyed.
        	IllegalInfoController.InstanceHolder.INSTANCE.hideIllegalPanel();
            return;
        }
		
		mapManager.conveyPoiSelectedEvent(info);
	}
	
	@Override
	public void onPoiDeselected(String poiName, Point p) {
		super.onPoiDeselected(poiName, p);
	}
	
	@Override
	public void onPoiSelected(String poiName, Point p) {
		super.onPoiSelected(poiName, p);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}
	
	@Override
	public void onRouteExplorerLayerClicked(int index) {
		super.onRouteExplorerLayerClicked(index);
		
		// Only the clicked index is carried; receivers must map it back to whatever the route
		// explorer layer shows.
		PoiIndexEventInfo info = new PoiIndexEventInfo();
		info.setEvent(POIEventType.CLICK);
		info.setIndex(index);
		mapManager.conveyRouteExplorerClickedEvent(info);
	}
	
	@Override
	public void onScrollFinished(boolean start) {
		super.onScrollFinished(start);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , isScroll = " + start);
		}
		
		cameraStateManager.setPending(start);
	}
	
	@Override
	public void onScrollStarted() {
		super.onScrollStarted();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> ");
		}
		
		// The start of a scroll resets the controller, before any pending flag set by
		// onScrollFinished or onGestureAnimationEvent.
		cameraStateManager.onReset();
	}
	
	@Override
	public void onSingleClick(Point p, boolean space) {
		super.onSingleClick(p, space);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + p
					+ ", isClickOnSpace = " + space);
		}
		
		// The space flag from the engine is forwarded unchanged with the click point.
		mapManager.conveyMapClickEvent(p, space);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , gl = " + gl + ", config = "
					+ config);
		}
		
		/*
		 * 因为onSurfaceCreated函数随着surfaceView的状态变化，多次被执行， 但是，请勿在此处进行大量复杂的操作，影响地图的显示
		 * 所以，将需要执行一次的逻辑放在此处，用条件进行控制 请勿注释掉防止多次执行的逻辑
		 */
		if (!surfaceInitialized) {
			// The flag is set before initComponents runs, so even if setup throws, it is not
			// retried on a later surface creation. FIRST_MAP_INIT is conveyed only after the
			// controllers have their renderers.
			surfaceInitialized = true;
			initComponents();
			MapLoadedEventInfo info = new MapLoadedEventInfo();
			info.setEvent(MapLoadedEventType.FIRST_MAP_INIT);
			mapManager.conveyLoadEvent(info);
		}
	}
	
	@Override
	public void onTileLoadingFinished() {
		super.onTileLoadingFinished();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> ");
		}
		// This flag is independent of surfaceInitialized, so FIRST_TILE_LOAD is conveyed at most
		// once per view instance, even if the surface is recreated.
		if (!firstTileLoaded) {
			firstTileLoaded = true;
			MapLoadedEventInfo info = new MapLoadedEventInfo();
			info.setEvent(MapLoadedEventType.FIRST_TILE_LOAD);
			mapManager.conveyLoadEvent(info);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 因为onTouch调用的super.onTouch调用地图手势引发animation事件要滞后于onTouch事件执行，
		// 所以要先把平移标志位设置为true，再让super.onTouch去处理
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only down and up need pre-handling; moves and multi-pointer actions go straight to
			// the engine.
			cameraStateManager.onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			cameraStateManager.armDeferral();
			break;
		default:	
			break;
		}
		// The engine's result is returned unchanged; this method never consumes or rejects an
		// event itself.
		boolean res = super.onTouch(v, event);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , view = " + v + ", event = "
					+ event + ", event.getActionIndex() = "
					+ event.getActionIndex() + ", result = " + res);
		}
		
		// finishTouch runs after super.onTouch, so the controller first sees armDeferral, then the
		// gesture handling, then this. The check compares the full action value, so only a plain
		// ACTION_UP matches.
		if(event.getAction() == MotionEvent.ACTION_UP){
			cameraStateManager.finishTouch();
		}
		
		return res;
	}
	
	@Override
	public void onTrafficEventIconClicked(int index, TrafficEventInfo eventInfo) {
		super.onTrafficEventIconClicked(index, eventInfo);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			String name = eventInfo.roadName;
			Log.is(LogTag.ENGINE_MAP, " -->> , name = " + name + ", point = "
					+ eventInfo.ndsPoint);
		}
		
		TrafficIconEventInfo info = new TrafficIconEventInfo();
		info.setEvent(POIEventType.CLICK);
		Poi poi = new Poi();
		// The POI name comes from the numeric event type via getTrafficEventName, the point from
		// ndsPoint's conversion, and the description is stored as the address.
		poi.setName(getTrafficEventName(eventInfo.type));
		poi.setPoint(eventInfo.ndsPoint.toPoint());
		poi.setAddress(eventInfo.description);
		info.setPoi(poi);
		
		// As with POI clicks, an active mode hides its panel and swallows the traffic-icon click.
		if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
        	IllegalInfoController.InstanceHolder.INSTANCE.hideIllegalPanel();
            return;
        }
		mapManager.conveyTrafficIconClickedEvent(info);
	}
	
	@Override
	public void onUserRasterDataUpdated(int source) {
		super.onUserRasterDataUpdated(source);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , fromSource = " + source);
		}
	}
	
	@Override
	public Bitmap screenShot() {
		Bitmap bmp = super.screenShot();
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> ");
		}
		
		return bmp;
	}
	
	@Override
	public void setSmallViewVisiable(boolean b) {
		super.setSmallViewVisiable(b);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , enable = " + b);
		}
	}
	
	@Override
	public void setSmallViewport(Rect rect) {
		super.setSmallViewport(rect);
		
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , rect = " + rect);
		}
	}
	
	public IntermediateMapView(Context context) {
		// Views built in code pass true and a new empty Rect to the engine constructor, whereas
		// inflated views use the attribute-set constructor.
		super(context, true, new Rect());
	}
	
	public IntermediateMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 获得交通事件的名称，用于用户操作.
	 */
	public String getTrafficEventName(int eventType) {
		// Types 1 to 8 map to fixed labels; any other value, e.g. 0 or 9, keeps this default, and
		// type 3 gives the accident label.
		String name = "其他";
		switch (eventType) {
		case 1:
			name = "封路";
			break;
		case 2:
			name = "交通拥堵";
			break;
		case 3:
			name = "交通事故";
			break;
		case 4:
			name = "施工";
			break;
		case 5:
			name = "前方注意大雾";
			break;
		case 6:
			name = "前方注意积雪";
			break;
		case 7:
			name = "前方注意雨水";
			break;
		case 8:
			name = "前方注意冰雹";
			break;
		}
		
		return name;
	}
}
