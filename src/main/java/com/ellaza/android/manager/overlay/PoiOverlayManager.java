/*
 * Singleton that keeps POI-related map content in step: a default search result layer, further
 * search layers reached by an int handle, a favorites layer, and CommonMark marks added to the
 * main map or to the small map. At most one mark is selected at a time, held in selectedMark. The
 * constructor registers four listeners on MapManager, and these select or deselect marks as the
 * user clicks marks, clicks POIs, long-presses or taps the map. Methods that show new content call
 * resetAll first, so that earlier selections, search results and the location mark are cleared.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PointEventInfo;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.map.PoiSearchResultLayer.PoiClickedListener;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class PoiOverlayManager {
	/**
	 * addMark and removeMarkFromMap work on the main map through mapManager, while addOverlayMark
	 * and removeMark work on the small map through mapController.
	 */
	private MapManager mapManager = MapManager.getInstance();
	private SmallMapManager mapController = SmallMapManager.getInstance();

	/**
	 * The holder class is initialized by the JVM on the first call, so the instance is built once
	 * and only when first needed.
	 */
	public static PoiOverlayManager getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static final PoiOverlayManager instance = new PoiOverlayManager();
	}

	/**
	 * A match needs the favorite's name to equal either the POI's name or its custom name, and
	 * both position and entry point to be equal; equals is called on the favorite's fields, so
	 * those must be non-null.
	 */
	private boolean isSamePoi(Poi poi, NcPoiFavoriteItem favoriteItem) {
		if (favoriteItem.name.equals(poi.getName())
				|| favoriteItem.name.equals(poi.getCustomName())) {
			if (favoriteItem.position.equals(poi.getPoint())) {
				if (favoriteItem.entryPoint.equals(poi.getNaviPoint())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keyed by the underlying Mark so that map click events, which carry only a Mark, can be
	 * mapped back to their CommonMark; displayedMarks does the same for marks on the small map.
	 */
	private ConcurrentHashMap<Mark, CommonMark> marks = new ConcurrentHashMap<Mark, CommonMark>();
	private ConcurrentHashMap<Mark, CommonMark> displayedMarks = new ConcurrentHashMap<Mark, CommonMark>();

	/**
	 * hasRouteOverlay decides whether the Mark is cast to Overlay or Annotation, matching the
	 * branch addOverlayMark used to add it; the marks map is not touched here.
	 */
	public synchronized void removeMark(CommonMark mapMark) {
		Mark tobeRemoved = mapMark.getMark();
		if (mapMark.hasRouteOverlay()) {
			mapController.removeOverlay((Overlay) tobeRemoved);
			displayedMarks.remove(tobeRemoved);
		} else {
			mapController.removeAnnotation((Annotation) tobeRemoved);
			displayedMarks.remove(tobeRemoved);
		}
	}

	/**
	 * hashCode is the handle returned by createSearchLayer; an unknown handle is ignored.
	 */
	public void removePoiItem(int hashCode, PoiItem item) {
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			layer.removePoiItem(item);
		}
	}

	/**
	 * Once released, the layer is gone from searchLayers, so later calls with the same handle do
	 * nothing and this method returns false.
	 */
	public boolean releaseSearchLayer(int hashCode) {
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			searchLayers.remove(Integer.valueOf(hashCode)).release();
			return true;
		}
		return false;
	}

	/**
	 * A null POI clears the company item; otherwise the new favorite item is also stored on the
	 * POI so that it can be matched back to it later.
	 */
	public void setCompany(Poi poi) {
		if (poi == null) {
			favoriteLayer.setCompanyItem(null);
		} else {
			NcPoiFavoriteItem company = new NcPoiFavoriteItem(poi.getName(),
					poi.getPoint(), poi.getNaviPoint(), poi.getAddress());
			company.setAlias("公司");
			poi.setPoiItem(company);
			favoriteLayer.setCompanyItem(company);
		}
	}

	public void setHome(Poi poi) {
		if (poi == null) {
			favoriteLayer.setHomeItem(null);
		} else {
			NcPoiFavoriteItem home = new NcPoiFavoriteItem(poi.getName(),
					poi.getPoint(), poi.getNaviPoint(), poi.getAddress());
			home.setAlias("家");
			poi.setPoiItem(home);
			favoriteLayer.setHomeItem(home);
		}
	}

	/**
	 * favoriteItems is always emptied first; null entries are skipped, and a null list passes null
	 * to the layer, leaving favoriteItems empty.
	 */
	public void syncFavorites(List<Poi> favs) {
		favoriteItems.clear();
		if (favs == null) {
			favoriteLayer.syncItems(null);
		} else {
			NcPoiFavoriteItem item;
			for (Poi poi : favs) {
				if (poi == null) {
					continue;
				}
				item = new NcPoiFavoriteItem(poi.getFitName(), poi.getPoint(),
						poi.getNaviPoint(), poi.getAddress());
				poi.setPoiItem(item);
				favoriteItems.add(item);
			}
			favoriteLayer.syncItems(favoriteItems);
		}
	}

	public void setSearchPoiItems(int hashCode, ArrayList<PoiItem> items) {
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			layer.setPoiItems(items);
		}
	}

	public void setRouteOverlays(RouteOverlay... overlays) {
		mapManager.setRouteOverlays(overlays);
		if (Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE_EXPLORER, "Set RouteExplorerLayer, size: "
					+ overlays.length);
		}
	}

	/**
	 * resetAll unselects every search layer, so after this call only the given item is selected.
	 */
	public void selectPoiItem(int hashCode, PoiItem item) {
		resetAll();
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			layer.setSelectedPoiItem(item);
		}
	}

	/**
	 * A single shared mark that starts at (0,0); the constructor adds it hidden, and showLocation
	 * only moves it and shows it. Its annotation uses level LEVEL_28000 and is anchored with the
	 * bottom offset.
	 */
	private CommonMark<Point> locationMark = new CommonMark<Point>(new Point(0,
			0)) {
		@Override
		public void createOverlay() {
			Annotation locationAnnot = new Annotation(
					MarkLevels.LEVEL_28000, getOrigin(),
					2001, ANCHOR_BOTTOM_OFFSET);
			bindAnnotation(locationAnnot);
		}
	};

	/**
	 * resetAll calls hideLocation, so the position and visibility must be set after it, or the
	 * mark would be hidden again.
	 */
	public void showLocation(Point location) {
		resetAll();
		locationMark.setPosition(location);
		locationMark.setHidden(false);
		locationMark.setSelectedFromManager(true);
	}

	/**
	 * The instanceof test also rejects null, so favorites that FavoritePoiManager does not know
	 * are ignored.
	 */
	public void selectFavorite(Poi poi) {
		PoiItem mapbarItem = FavoritePoiManager.getInstance().getPoiItem(poi);
		if (mapbarItem != null && mapbarItem instanceof NcPoiFavoriteItem) {
			favoriteLayer.selectItem((NcPoiFavoriteItem) mapbarItem);
		}
	}

	/**
	 * Replaces everything in the default search layer with this one item.
	 */
	public void showSinglePoi(PoiItem item) {
		if (item == null) {
			return;
		}
		resetAll();
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		items.add(item);
		poiSearchLayer.setPoiItems(items);
		poiSearchLayer.setSinglePoiItem(item, false);
	}

	/**
	 * Called with the registered parent POI and the sub-POI that the user clicked.
	 */
	public static interface PoiPairListener {
		void onPoiPair(Poi startPoi, Poi endPoi);
	}

	private HashMap<PoiItem, PoiPairListener> poiListeners = new HashMap<PoiItem, PoiPairListener>();

	/**
	 * Behaves like showSinglePoi and also registers the listener, unless an existing key has an
	 * equal entryPoint; in that case the first listener for that entry point is kept and this one
	 * is dropped.
	 */
	public void showPoiWithListener(PoiItem item, PoiPairListener listener) {
		if (item == null) {
			return;
		}
		resetAll();
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		items.add(item);
		poiSearchLayer.setPoiItems(items);
		poiSearchLayer.setSinglePoiItem(item, false);
		boolean contained = false;
		for (PoiItem it2 : poiListeners.keySet()) {
			if (it2.entryPoint.equals(item.entryPoint)) {
				contained = true;
				break;
			}
		}
		if (contained == false) {
			poiListeners.put(item, listener);
		}
	}

	public void unselectPoi(int hashCode) {
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			layer.unselectPoiItem();
		}
	}

	/**
	 * The Mark is the key, so adding a second CommonMark with the same Mark replaces the earlier
	 * entry. The z-level is set after the mark is added to the map.
	 */
	public void addMark(CommonMark customMark) {
		Mark mark = customMark.getMark();
		synchronized (this) {
			marks.put(mark, customMark);
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, "Success add Mark: " + customMark);
		}
		if (customMark.hasRouteOverlay()) {
			Overlay overlay = (Overlay) mark;
			mapManager.addOverlay(overlay);
			overlay.setZLevel(customMark.getZLevel());
		} else {
			Annotation annotation = (Annotation) mark;
			mapManager.addAnnotation(annotation);
			annotation.setZLevel(customMark.getZLevel());
		}
	}

	public void addFavoriteListener(FavoritePoiLayer.Listener listener) {
		favoriteLayer.addListener(listener);
	}

	/**
	 * There is no duplicate check: adding the same POI twice adds two items, and removeFavorite
	 * would later remove both. The whole list is synced again on each add.
	 */
	public void addFavorite(Poi poi) {
		if (poi == null) {
			return;
		}
		NcPoiFavoriteItem favItem = new NcPoiFavoriteItem(poi.getFitName(),
				poi.getPoint(), poi.getNaviPoint(), poi.getAddress());
		favoriteItems.add(favItem);
		poi.setPoiItem(favItem);
		favoriteLayer.syncItems(favoriteItems);
	}

	/**
	 * Puts the mark on the small map and records it in displayedMarks; only the annotation branch
	 * applies the mark's z-level.
	 */
	public synchronized void addOverlayMark(CommonMark customMark) {
		Mark mark = customMark.getMark();
		if (customMark.hasRouteOverlay()) {
			if (mark instanceof RouteOverlay) {
				RouteOverlay route = (RouteOverlay) mark;
			}
			Overlay overlay = (Overlay) mark;
			displayedMarks.put(mark, customMark);
			mapController.addOverlay(overlay);
		} else {
			Annotation annotation = (Annotation) mark;
			displayedMarks.put(mark, customMark);
			mapController.addAnnotation(annotation);
			annotation.setZLevel(customMark.getZLevel());
		}
	}

	/**
	 * The layer's hashCode is the handle for every later call; a layer whose hash code is already
	 * present replaces the earlier entry.
	 */
	public int createSearchLayer(PoiClickedListener listener) {
		PoiSearchResultLayer layer = new PoiSearchResultLayer(
				mapManager.getRenderer());
		layer.addPoiClickListener(listener);
		searchLayers.put(layer.hashCode(), layer);
		return layer.hashCode();
	}

	/**
	 * Returns true when nothing is selected, and also when the selected mark is enabled.
	 */
	public boolean isNoneSelected() {
		return this.selectedMark == null || this.selectedMark.isEnabled();
	}

	public void clearSearchLayer(int hashCode) {
		PoiSearchResultLayer layer = searchLayers.get(hashCode);
		if (layer != null) {
			layer.clearAllPois();
		}
	}

	/**
	 * Clears selection on every layer through the singleton, which is this object, then calls
	 * clearOverlays on the PoiOverlayManager in the parent package. deselect runs first, so the
	 * old mark's listener gets DESELECT before anything else is cleared.
	 */
	public void resetAll() {
		PoiOverlayManager.getInstance().deselect();
		PoiOverlayManager.getInstance().unselectFavorites();
		PoiOverlayManager.getInstance().clearSearchPois();
		PoiOverlayManager.getInstance().hideLocation();
		for (Entry<Integer, PoiSearchResultLayer> e : searchLayers.entrySet()) {
			e.getValue().unselectPoiItem();
		}
		com.ellaza.android.manager.PoiOverlayManager.getInstance()
				.clearOverlays();
	}

	/**
	 * The selected flag is cleared before the listener runs, but selectedMark is reset only after
	 * it, so isSelected still reports this mark during the DESELECT callback.
	 */
	void deselect() {
		if (selectedMark == null) {
			return;
		}
		CommonMark deselectMark = selectedMark;
		deselectMark.setSelectedInternal(false);
		GenericListener<MarkEventInfo> listener = deselectMark.getListener();
		if (listener != null) {
			MarkEventInfo event = new MarkEventInfo();
			event.setEvent(MarkEventType.DESELECT);
			event.setMark(selectedMark.getMark());
			event.setGrabbedPoint(selectedMark.getPosition());
			listener.onEvent(new ManagedMarkEventInfo(event, selectedMark));
		}
		selectedMark = null;
	}

	public void unselectFavorites() {
		favoriteLayer.unselectAll();
	}

	/**
	 * Default layer used by showSinglePoi, showPoiWithListener and clearSearchPois; it has no
	 * handle in searchLayers, so the handle-based methods never reach it.
	 */
	private PoiSearchResultLayer poiSearchLayer;
	private HashMap<Integer, PoiSearchResultLayer> searchLayers = new HashMap<Integer, PoiSearchResultLayer>(
			2);
	private FavoritePoiLayer favoriteLayer;
	/**
	 * Instance field initializers, including the listeners declared below, run before this body,
	 * so locationMark and the four listeners already exist when they are used here.
	 */
	private PoiOverlayManager() {
		poiSearchLayer = new PoiSearchResultLayer(
				mapManager.getRenderer());
		poiSearchLayer.addPoiClickListener(new PoiClickedListener() {
			@Override
			public void onPoiClicked(PoiItem item) {
				// For each registered parent, every sub-item whose entryPoint equals the clicked
				// item's entryPoint fires that parent's listener, so a click can reach several
				// listeners.
				for (PoiItem tmpItem : PoiOverlayManager.this.poiListeners
						.keySet()) {
					PoiItem[] subItems = tmpItem.subPoiItems;
					for (PoiItem subitem : subItems) {
						if (subitem.entryPoint.equals(item.entryPoint)) {
							PoiOverlayManager.this.poiListeners.get(tmpItem)
									.onPoiPair(new Poi(tmpItem), new Poi(item));
						}
					}
				}
			}
		});
		favoriteLayer = new FavoritePoiLayer(
				mapManager.getRenderer());
		favoriteLayer.addListener(new FavoritePoiLayer.Listener() {
			@Override
			public void onFavPoiClicked(NcPoiFavoriteItem item) {
				// resetAll unselects all favorites, so the clicked item has to be selected after
				// it.
				PoiOverlayManager.this.resetAll();
				favoriteLayer.selectItem(item);
			}

			@Override
			public void onHomeClicked(NcPoiFavoriteItem item) {
				PoiOverlayManager.this.resetAll();
				favoriteLayer.selectItem(item);
			}

			@Override
			public void onCompanyClicked(NcPoiFavoriteItem item) {
				PoiOverlayManager.this.resetAll();
				favoriteLayer.selectItem(item);
			}
		});
		// The location mark is hidden before it is added, so nothing shows until showLocation
		// positions it.
		locationMark.setHidden(true);
		addMark(locationMark);
		mapManager.addMarkSelectedListener(markEventListener);
		mapManager.addPoiSelectedListener(poiClickListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapClickListener(mapEventListener);
	}

	/**
	 * Example: the first click on mark A sets selectedMark to A and sends SELECT, then CLICK; a
	 * second click at the same position sends only CLICK. A click at another position first
	 * deselects the old mark. The same event object is reused, with its type changed before each
	 * dispatch.
	 */
	private GenericListener<MarkEventInfo> markEventListener = new GenericListener<MarkEventInfo>() {
		@Override
		public void onEvent(final MarkEventInfo markEventInfo) {
			if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
				Log.i(LogTag.OVERLAY, " -->> , markEventInfo = "
						+ markEventInfo);
			}
			Mark clickedMark = markEventInfo.getMark();
			if (selectedMark != null
					&& !clickedMark.getPosition().equals(
							selectedMark.getMark().getPosition())) {
				deselect();
			}
			CommonMark markClicked = marks.get(clickedMark);
			if (markClicked == null) {
				return;
			}
			// The shared selectMark stands for the current selection, so clicks on it are
			// redirected to the selected mark.
			if (markClicked == CommonMark.selectMark) {
				if (selectedMark != null) {
					markClicked = selectedMark;
				}
			}
			markClicked.setSelectedInternal(true);
			final GenericListener<MarkEventInfo> listener = markClicked
					.getListener();
			// After the deselect above, selectedMark is null here, so a click on a mark at a new
			// position always becomes the new selection.
			if (selectedMark == null
					|| (selectedMark != null && !clickedMark.getPosition()
							.equals(selectedMark.getMark().getPosition()))) {
				selectedMark = markClicked;
				selectedMark.setSelectedInternal(true);
				unselectFavorites();
				clearSearchPois();
				if (listener != null) {
					markEventInfo.setEvent(MarkEventType.SELECT);
					listener.onEvent(new ManagedMarkEventInfo(markEventInfo,
							markClicked));
				}
			}
			if (listener != null) {
				markEventInfo.setEvent(MarkEventType.CLICK);
				listener.onEvent(new ManagedMarkEventInfo(markEventInfo,
						markClicked));
			}
		}
	};

	/**
	 * Only a POI click away from the selected mark's position deselects it; a click at the same
	 * point keeps the selection.
	 */
	private GenericListener<PoiEventInfo> poiClickListener = new GenericListener<PoiEventInfo>() {
		@Override
		public void onEvent(final PoiEventInfo poiEvent) {
			if (poiEvent.getEvent() == POIEventType.CLICK
					&& selectedMark != null
					&& !selectedMark.getPosition().equals(
							poiEvent.getPoi().getPoint())) {
				deselect();
			}
		};
	};

	private GenericListener<MapLongPressEventInfo> longPressListener = new GenericListener<MapLongPressEventInfo>() {
		@Override
		public void onEvent(final MapLongPressEventInfo info) {
			// Only the press-down phase counts, so one long press deselects at most once.
			if (info.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN
					&& selectedMark != null
					&& !selectedMark.getPosition().equals(info.getPoint())) {
				deselect();
			}
		};
	};

	private GenericListener<PointEventInfo> mapEventListener = new GenericListener<PointEventInfo>() {
		@Override
		public void onEvent(final PointEventInfo pointEvent) {
			// A map tap deselects only when the event's flag is set and the selected mark is
			// enabled.
			if (pointEvent.isFlag()) {
				if (selectedMark != null && selectedMark.isEnabled()) {
					deselect();
				}
			}
		};
	};

	public void clearSearchPois() {
		poiSearchLayer.clearAllPois();
	}

	public void hideLocation() {
		locationMark.setSelectedFromManager(false);
		locationMark.setHidden(true);
	}

	/**
	 * Set by markEventListener and setSelected, and cleared only by deselect.
	 */
	private CommonMark selectedMark;

	/**
	 * Linear scan over marks, skipping the shared selectMark; if several marks sit at the same
	 * point, whichever the ConcurrentHashMap iterates first is returned.
	 */
	public CommonMark findMarkAt(Point geoPoint) {
		if (geoPoint == null) {
			return null;
		}
		for (Mark mark : marks.keySet()) {
			if (mark.getPosition().equals(geoPoint)
					&& marks.get(mark) != CommonMark.selectMark) {
				return marks.get(mark);
			}
		}
		return null;
	}

	private ArrayList<NcPoiFavoriteItem> favoriteItems = new ArrayList<NcPoiFavoriteItem>();

	/**
	 * Uses the list elements' equals; returns -1 when the item is not a favorite.
	 */
	public int indexOfFavorite(PoiItem poi) {
		return favoriteItems.indexOf(poi);
	}

	/**
	 * Selecting a different mark first sends DESELECT to the old one, then SELECT to the new one;
	 * selecting the current mark again does nothing. Unselecting acts only on the current mark.
	 */
	void setSelected(CommonMark mark, boolean selected) {
		if (selected == true) {
			if (mark != selectedMark) {
				deselect();
				selectedMark = mark;
				GenericListener<MarkEventInfo> listener = mark.getListener();
				if (listener != null) {
					MarkEventInfo event = new MarkEventInfo();
					event.setEvent(MarkEventType.SELECT);
					event.setMark(selectedMark.getMark());
					event.setGrabbedPoint(selectedMark.getPosition());
					listener.onEvent(new ManagedMarkEventInfo(event,
							selectedMark));
				}
			}
		} else {
			if (mark == selectedMark) {
				deselect();
			}
		}
	}

	public boolean containsMark(CommonMark mark) {
		return marks.containsKey(mark.getMark());
	}

	/**
	 * Compares by identity with the underlying Mark, not by equals.
	 */
	public boolean isSelected(Mark mark) {
		return selectedMark != null && selectedMark.getMark() == mark;
	}

	/**
	 * Returns the removed Mark, or null if mapMark was never added with addMark. If the mark is
	 * selected, the shared selectMark's own mark is hidden as well, so it no longer shows at the
	 * removed position.
	 */
	public Mark removeMarkFromMap(CommonMark mapMark) {
		if (!marks.containsValue(mapMark)) {
			return null;
		}
		Mark mark = null;
		synchronized (this) {
			for (Entry<Mark, CommonMark> e : marks.entrySet()) {
				if (e.getValue().equals(mapMark)
						&& e.getKey().equals(mapMark.getMark())) {
					mark = e.getKey();
				}
			}
		}
		if (mark != null) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, "Success remove Mark: " + mapMark);
			}
			if (this.isSelected(mark)) {
				if (CommonMark.selectMark != null) {
					CommonMark.selectMark.getMark().setHidden(true);
				}
			}
			if (mapMark.hasRouteOverlay()) {
				mapManager.removeOverlay((Overlay) mark);
			} else {
				mapManager.removeAnnotation((Annotation) mark);
			}
			marks.remove(mark);
		}
		return mark;
	}

	/**
	 * The iterator removes every stored item that matches the POI, including duplicates, and the
	 * layer is synced even when nothing matched.
	 */
	public void removeFavorite(Poi poi) {
		if (poi == null) {
			return;
		}
		for (Iterator<NcPoiFavoriteItem> iter = favoriteItems.iterator(); iter
				.hasNext();) {
			NcPoiFavoriteItem tobe = iter.next();
			boolean samePoi = isSamePoi(poi, tobe);
			if (samePoi) {
				iter.remove();
			}
		}
		favoriteLayer.syncItems(favoriteItems);
	}
}
