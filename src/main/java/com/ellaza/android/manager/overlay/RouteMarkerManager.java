/*
 * Keeps one set of start, end and numbered via-point marks for the route on the main map, plus a
 * separate start and end pair for the navigation route, added as overlay marks. setRoute and
 * setNaviRoute remember the last route and return early when the new one counts as the same.
 * Otherwise they create the start and end marks once and afterwards only reset them. The inner
 * marker classes read currentRoute or naviRoute when they build or move their icons, so each field
 * must be assigned before its marks are added or reset. Events from via-point marks reach
 * listeners registered with addListener.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Vector2DF;

import java.util.ArrayList;

/**
 * 管理路线标注点
 */
public class RouteMarkerManager {

	/**
	 * Shared mark manager. Main-map marks go through addMark and removeMarkFromMap, and navigation
	 * marks through addOverlayMark and removeMark, so each kind is removed the same way it was
	 * added.
	 */
	private PoiOverlayManager naviController = PoiOverlayManager.getInstance();
	
	private RouteStartMarker startMarker;
	private RouteEndMarker endMarker;
	
	private NaviStartMarker naviStartMarker;
	private NaviEndMarker naviEndMarker;
	/**
	 * Route the main-map marks were last built for. setRoute compares against it to skip rebuilds,
	 * and RouteStartMarker and RouteEndMarker read it for their positions.
	 */
	private RouteInfo2 currentRoute = null;
	/**
	 * Route the navigation marks were last built for. setNaviRoute compares against it, and
	 * NaviStartMarker and NaviEndMarker read it for their positions.
	 */
	private RouteInfo2 naviRoute = null;
	
	/**
	 * Via-point marks in the order of routeInfo.getViaPois(). They are rebuilt from scratch on
	 * every setRoute that is not skipped.
	 */
	private ArrayList<PoiMarker> poiMarkers = new ArrayList<PoiMarker>();
	
	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
	 * class initialisation runs that creation only once.
	 */
	public static class RouteMarkerManagerHolder {
		private static final RouteMarkerManager instance = new RouteMarkerManager();
	}
	
	public static RouteMarkerManager getInstance() {
		return RouteMarkerManagerHolder.instance;
	}
	
	private WeakGenericListeners<ManagedMarkEventInfo> listeners = new WeakGenericListeners<ManagedMarkEventInfo>();
	/**
	 * Handles events from via-point marks. On a click it calls listenMapStart on the clicked mark
	 * and then forwards the event to the registered listeners; other event types are dropped.
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> eventListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo eventInfo) {
			switch (eventInfo.getEvent()) {
			case CLICK:
				CommonMark<?> mark = eventInfo.getSource();
				mark.listenMapStart();
				listeners.conveyEvent(eventInfo);
				break;
			default:
				break;
			}
		}
	};

	private RouteMarkerManager() {
	}
	
	public void addListener(Listener.GenericListener<ManagedMarkEventInfo> l) {
		listeners.add(l);
	}
	
	/**
	 * Removes the main-map start, end and via marks and forgets currentRoute, so the next setRoute
	 * rebuilds even for the same route. Navigation marks are not touched.
	 */
	public void clearMarkers() {
		if (startMarker != null) {
			naviController.removeMarkFromMap(startMarker);
			startMarker = null;
		}
		if (endMarker != null) {
			naviController.removeMarkFromMap(endMarker);
			endMarker = null;
		}
		for (PoiMarker poiMarker : poiMarkers) {
			naviController.removeMarkFromMap(poiMarker);
		}
		poiMarkers.clear();
		currentRoute = null;
	}
	
	/**
	 * Counterpart for the navigation marks. Because they were added with addOverlayMark, they are
	 * removed with removeMark; naviRoute is cleared so the next setNaviRoute rebuilds.
	 */
	public void clearNaviMarkers() {
		if (naviStartMarker != null) {
			naviController.removeMark(naviStartMarker);
			naviStartMarker = null;
		}
		if (naviEndMarker != null) {
			naviController.removeMark(naviEndMarker);
			naviEndMarker = null;
		}
		naviRoute = null;
	}

	public void setRoute(RouteInfo2 routeInfo, boolean walking) {
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , routeInfo = " + routeInfo);
		}
		// Returns without any work when the route matches the one already drawn, so repeated
		// refreshes neither reset the marks nor rebuild the via points.
		if (currentRoute != null && currentRoute.isSameRoute(routeInfo, false)) {
			return;
		}
		// Must be assigned before the marks are created or reset, because their createOverlay and
		// onReset read currentRoute.
		currentRoute = routeInfo;
		if (startMarker == null) {
			startMarker = new RouteStartMarker("大地图起点");
			naviController.addMark(startMarker);
		} else {
			startMarker.onReset();
		}
		if (endMarker == null) {
			endMarker = new RouteEndMarker("大地图终点");
			naviController.addMark(endMarker);
		} else {
			endMarker.onReset();
		}
		// Via marks are always discarded and recreated rather than reset, which also handles a
		// different number of via points on the new route.
		for (PoiMarker poiMarker : poiMarkers) {
			naviController.removeMarkFromMap(poiMarker);
		}
		poiMarkers.clear();
		// Walking routes keep only the start and end marks; the old via marks have already been
		// removed above.
		if (walking) {
			return;
		}
		ArrayList<Poi> viaPois = routeInfo.getViaPois();
		// Labels count from 1. For example, the via point at i = 2 shows the text "3". An empty
		// list adds no marks.
		for (int i=0; viaPois.size() > 0 && i<viaPois.size(); i++) {
			PoiMarker poiMarker = new PoiMarker(viaPois.get(i));
			poiMarker.setSelectIcon(2004, CommonMark.ANCHOR_BOTTOM_OFFSET);
			poiMarker.setIconText(String.valueOf(i + 1));
			poiMarker.setListener(eventListener);
			poiMarkers.add(poiMarker);
			naviController.addMark(poiMarker);
		}
	}
	
	/**
	 * Same pattern for the navigation marks: skip when unchanged, otherwise assign naviRoute
	 * first, then create or reset the marks. Positions come from getNaviPoint instead of getPoint.
	 */
	public void setNaviRoute(RouteInfo2 routeInfo) {
		if (naviRoute != null && naviRoute.isSameRoute(routeInfo, true)) {
			return;
		}
		naviRoute = routeInfo;
		if (naviStartMarker == null) {
			naviStartMarker = new NaviStartMarker("小地图起点");
			naviController.addOverlayMark(naviStartMarker);
		} else {
			naviStartMarker.onReset();
		}
		if (naviEndMarker == null) {
			naviEndMarker = new NaviEndMarker("小地图终点");
			naviController.addOverlayMark(naviEndMarker);
		} else {
			naviEndMarker.onReset();
		}
	}
	
	/**
	 * Numbered mark for one via point, anchored at its centre on the POI's point. The number set
	 * in setRoute is drawn at text size 16.
	 */
	private class PoiMarker extends CommonMark<Poi> {
		
		public PoiMarker(Poi poi) {
			super(poi);
		}

		@Override
		public void createOverlay() {
			Annotation annotation = new Annotation(
					27700,
					getOrigin().getPoint(), 
					4008,
					ANCHOR_CENTER);
			annotation.setIconTextSize(16);
			bindAnnotation(annotation);
		}

		@Override
		public int getZLevel() {
			return 27700;
		}
		
	}

	/**
	 * Main-map start icon. Both createOverlay and onReset take the position from currentRoute's
	 * start POI, so currentRoute must be non-null whenever this mark is built or reset.
	 */
	protected class RouteStartMarker extends CommonMark<String> {

		public RouteStartMarker(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			IconOverlay iconOverlay = new IconOverlay("res/loc/start.png",
					true);
			// Scaled to 0.3 of the shared CommonMark scale; the navigation start icon uses 0.2.
			iconOverlay.setScaleFactor(CommonMark.scale * 0.3f);
			iconOverlay.setPosition(currentRoute.getStartPoi()
					.getPoint());
			iconOverlay.setLayer(3);
			bindIconOverlay(iconOverlay);
		}

		@Override
		public void onReset() {
			// Moves the existing mark to the new route's start and unhides it, instead of creating
			// a new overlay.
			super.onReset();
			setPosition(currentRoute.getStartPoi().getPoint());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27300;
		}

	}

	/**
	 * Main-map end mark: a selected annotation at the end POI's point, anchored at (0.1, 0.9) of
	 * its icon. It is moved and unhidden on reset like the start mark.
	 */
	private class RouteEndMarker extends CommonMark<String> {

		public RouteEndMarker(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			Annotation annotation = new Annotation(
					27700, 
					currentRoute.getEndPoi().getPoint(), 
					2002, 
					new Vector2DF(0.1f, 0.9f));
			annotation.setSelected(true);
			bindAnnotation(annotation);
		}

		@Override
		public void onReset() {
			super.onReset();
			setPosition(currentRoute.getEndPoi().getPoint());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27700;
		}

	}
	
	/**
	 * Navigation start icon. It is built and reset from naviRoute's start POI navigation point, so
	 * naviRoute must be set first.
	 */
	private class NaviStartMarker extends CommonMark<String> {
		
		public NaviStartMarker(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			IconOverlay iconOverlay = new IconOverlay("res/loc/start.png",
					true);
			iconOverlay.setScaleFactor(CommonMark.scale * 0.2f);
			iconOverlay.setPosition(naviRoute.getStartPoi().getNaviPoint());
			iconOverlay.setLayer(3);
			bindIconOverlay(iconOverlay);
		}

		@Override
		public void onReset() {
			super.onReset();
			setPosition(naviRoute.getStartPoi().getNaviPoint());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27300;
		}

	}
	
	/**
	 * Navigation end mark. The annotation is anchored at (0.2, 0.9), while its callout is anchored
	 * separately at (0.1, 0.9) with a white title.
	 */
	private class NaviEndMarker extends CommonMark<String> {
		
		public NaviEndMarker(String tag) {
			super(tag);
		}

		@Override
		public void createOverlay() {
			Annotation annotation = new Annotation(
					27700,
					naviRoute.getEndPoi().getNaviPoint(),
					2011,
					new Vector2DF(0.2f, 0.9f));
			CalloutStyle calloutStyle = annotation.getCalloutStyle();
			calloutStyle.titleColor = Color.WHITE;
			calloutStyle.anchor.set(0.1f, 0.9f);
			bindAnnotation(annotation);
		}

		@Override
		public void onReset() {
			super.onReset();
			setPosition(naviRoute.getEndPoi().getNaviPoint());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27700;
		}
		
	}

}
