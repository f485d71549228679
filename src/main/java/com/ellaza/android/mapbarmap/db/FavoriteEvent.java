/*
 * Carries one favorite-POI change through the BaseEventInfo event type: an EventMode of ADD,
 * DELETE or UPDATE, a new Poi, the Poi.PoiKey of an old entry and an integer category flag. Every
 * field starts as null or 0 and is filled only through its setter.
 */
package com.ellaza.android.mapbarmap.db;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

public class FavoriteEvent extends BaseEventInfo {
	private Poi newPoi;
	private Poi.PoiKey oldKey;
	private EventMode eventMode;
	private int categoryFlag;

	public int getCategoryFlag() {
		return categoryFlag;
	}

	public EventMode getEventMode() {
		return eventMode;
	}

	public Poi getNewPoi() {
		return newPoi;
	}

	public Poi.PoiKey getOldKey() {
		return oldKey;
	}

	public void setCategoryFlag(int categoryFlag) {
		this.categoryFlag = categoryFlag;
	}

	public void setEventMode(EventMode eventMode) {
		this.eventMode = eventMode;
	}

	public void setNewPoi(Poi newPoi) {
		this.newPoi = newPoi;
	}

	public void setOldKey(Poi.PoiKey oldKey) {
		this.oldKey = oldKey;
	}

	@Override
	public String toString() {
		return "FavoriteEvent{" +
				"newPoi=" + newPoi +
				", oldKey=" + oldKey +
				", eventMode=" + eventMode +
				", categoryFlag=" + categoryFlag +
				'}';
	}

	public enum EventMode {
		ADD, DELETE, UPDATE
	}
}
