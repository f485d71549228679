/*
 * Keeps the app-side list of favorite POIs plus the home and company POIs, and mirrors every
 * change into the shared PoiOverlayManager's favorite layer. It also turns clicks on that layer
 * back into PoiEventInfo CLICK events for the registered listeners. A single instance is built
 * lazily through the holder class, and its constructor registers the layer listener once. Clicks
 * on an ordinary favorite are mapped back to a Poi by position, so favoritePois must stay in the
 * same order as the layer's favorites. addFavorite and setFavorites update both sides together,
 * and clearAll resets both sides.
 */
package com.ellaza.android.manager.groupnavi.poi;

import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoritePoiManager {
	/**
	 * The JVM initializes this holder, and so builds the single instance, the first time
	 * getInstance touches it.
	 */
	private static final class FavoritePoiManagerHolder {
		private static final FavoritePoiManager instance = new FavoritePoiManager();
	}

	/**
	 * 本类的事件
	 */
	private WeakGenericListeners<PoiEventInfo> listeners = new WeakGenericListeners<PoiEventInfo>();
	private PoiOverlayManager manager = PoiOverlayManager.getInstance();
	/**
	 * Indexed in step with the favorite layer: onFavPoiClicked reads the Poi at whatever index the
	 * layer reports for the clicked item.
	 */
	private ArrayList<Poi> favoritePois = new ArrayList<Poi>();
	private Poi homePoi;
	private Poi companyPoi;

	private FavoritePoiManager() {
		// 添加收藏图层的监听，将各种事件转换为收藏POI的消息
		manager.addFavoriteListener(new FavoritePoiLayer.Listener() {

			@Override
			public void onCompanyClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				// Sends whatever companyPoi holds at click time, which is null before
				// setCompanyPoi and after clearAll.
				eventInfo.setPoi(companyPoi);
				listeners.conveyEvent(eventInfo);
			}

			@Override
			public void onFavPoiClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				// The layer's index is used directly into favoritePois, so a negative or
				// out-of-range index makes get throw IndexOutOfBoundsException before any event is
				// sent.
				Poi poi = favoritePois.get(manager.indexOfFavorite(item));
				eventInfo.setPoi(poi);
				listeners.conveyEvent(eventInfo);

				if (Log.isLoggable(LogTag.CLICK, Log.VERBOSE)) {
					Log.d(LogTag.CLICK, " -->> , this = " + String.valueOf(this)
							+ ", item = " + String.valueOf(item));
				}
			}

			@Override
			public void onHomeClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				eventInfo.setPoi(homePoi);
				listeners.conveyEvent(eventInfo);
			}
		});
	}

	public static FavoritePoiManager getInstance() {
		return FavoritePoiManagerHolder.instance;
	}

	public void addListener(Listener.GenericListener<PoiEventInfo> listener) {
		listeners.add(listener);
	}

	/**
	 * 添加收藏点
	 * @param poi
	 */
	public void addFavorite(Poi poi) {
		favoritePois.add(poi);
		manager.addFavorite(poi);
	}

	/**
	 * 清除所有
	 */
	public void clearAll() {
		companyPoi = null;
		homePoi = null;
		favoritePois.clear();
		// The layer is handed null for favorites, home and company to match the local state just
		// emptied above.
		manager.syncFavorites(null);
		manager.setHome(null);
		manager.setCompany(null);
	}

	/**
	 * 返回对应的{@link PoiItem}
	 * @param poi
	 * @return
	 */
	public PoiItem getPoiItem(Poi poi) {
		if (poi == null) {// poi为空，返回 null
			return null;
		} else {
			// Matching is by coordinates through isLatLonEquals, checked against home, then
			// company, then favorites in list order. A point saved as both home and a favorite
			// therefore returns the home PoiItem.
			if (poi.isLatLonEquals(homePoi)) {
				return homePoi.getPoiItem();
			} else if (poi.isLatLonEquals(companyPoi)) {
				return companyPoi.getPoiItem();
			} else {
				for (Poi p : favoritePois) {
					if (poi.isLatLonEquals(p)) {
						return p.getPoiItem();
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return companyPoi
	 * @see FavoritePoiManager#companyPoi
	 */
	public Poi getCompanyPoi() {
		return companyPoi;
	}

	/**
	 * @return homePoi
	 * @see FavoritePoiManager#homePoi
	 */
	public Poi getHomePoi() {
		return homePoi;
	}

	/**
	 * @return favoritePois
	 * @see FavoritePoiManager#favoritePois
	 */
	public ArrayList<Poi> getFavorites() {
		// Returns the live list rather than a copy, so changing it directly skips the map layer
		// and breaks the index match that click handling relies on.
		return favoritePois;
	}

	/**
	 * 删除收藏点
	 * @param poi
	 */
	public void removeFavorite(Poi poi) {
		// Only the first local entry whose latitude and longitude are exactly equal to poi's is
		// removed. poi must be non-null, and the layer call below runs even when nothing matched.
		Iterator<Poi> iterator = favoritePois.iterator();
		while (iterator.hasNext()) {
			Poi p = iterator.next();
			if (poi.getLat() == p.getLat() && poi.getLon() == p.getLon()) {
				iterator.remove();
				break;
			}
		}
		manager.removeFavorite(poi);
	}

	/**
	 * @param companyPoi
	 *            要设置的 companyPoi
	 * @see FavoritePoiManager#companyPoi
	 */
	public void setCompanyPoi(Poi companyPoi) {
		manager.setCompany(companyPoi);
		this.companyPoi = companyPoi;
	}

	/**
	 * @param homePoi
	 *            要设置的 homePoi
	 * @see FavoritePoiManager#homePoi
	 */
	public void setHomePoi(Poi homePoi) {
		manager.setHome(homePoi);
		this.homePoi = homePoi;
	}

	/**
	 * 设置收藏点
	 */
	public void setFavorites(List<Poi> favorites) {
		// A null list leaves the current favorites untouched, while an empty list clears them.
		if (favorites == null) {
			return;
		}
		// The local list is refilled in the given order and the same list is passed to the layer,
		// so both sides share one ordering.
		favoritePois.clear();
		favoritePois.addAll(favorites);
		manager.syncFavorites(favorites);
	}

	public void reload() {
		// Only clears the layer's selection; the local lists are not changed.
		manager.unselectFavorites();
	}
}
