/*
 * Tracks a group of marks placed through the shared PoiOverlayManager. Each mark is added to or
 * removed from the map only when the local set actually changes, so a duplicate is not added twice
 * and an untracked mark is not removed.
 */
package com.ellaza.android.manager.groupnavi.poi;

import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.PoiOverlayManager;

import java.util.HashSet;
import java.util.Iterator;

public class PoiOverlaySet {

	private PoiOverlayManager waterDropManager;
	private HashSet<CommonMark> overlays;

	public PoiOverlaySet() {
		waterDropManager = PoiOverlayManager.getInstance();
		overlays = new HashSet<CommonMark>();
	}

	public boolean add(CommonMark e) {
		if (overlays.add(e)) {
			waterDropManager.addMark(e);
			return true;
		}
		return false;
	}

	/**
	 * Removes each tracked mark from the map, then from the set through the iterator, which avoids
	 * a ConcurrentModificationException.
	 */
	protected void clearAll() {
		Iterator<CommonMark> iterator = overlays.iterator();
		while (iterator.hasNext()) {
			CommonMark next = iterator.next();
			waterDropManager.removeMarkFromMap(next);
			iterator.remove();
		}
	}

	public boolean remove(CommonMark o) {
		if (overlays.remove(o)) {
			waterDropManager.removeMarkFromMap(o);
			return true;
		}
		return false;
	}

	public int size() {
		return overlays.size();
	}
}
