/*
 * Holds at most one water-drop marker and places it through PoiOverlayManager. showAt removes any
 * previous drop, then creates a new one at the given point whose click handler calls
 * listenMapStart. moveCenter does the same only while the manager still contains the mark. The
 * last drop object is kept after removal, so later calls act on it.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;

/**
 * 水滴覆盖物
 */
public class WaterDropOverlay {
	/**
	 * z level 28000 is set on the annotation and returned by getZLevel; keep the two equal.
	 */
	private class WaterDropAnnotation extends CommonMark<Point> {
		/**
		 * 地图POI图标
		 */
		private Annotation annotation;

		public WaterDropAnnotation(Point location) {
			super(location);
		}

		/**
		 * Does nothing until createOverlay has built the annotation, and it passes the anchor
		 * 0.51, 0.9 rather than the bottom-offset constant used at creation.
		 */
		public void setIcon(int id) {
			if (annotation != null) {
				annotation.setIcon(id, new Vector2DF(0.51F, 0.9F));
			}
		}

		@Override
		public void createOverlay() {
			// Starts with icon 2001 at the bottom-offset anchor and hands the annotation to the
			// CommonMark base through bindAnnotation.
			annotation = new Annotation(28000, getOrigin(), 2001,
					CommonMark.ANCHOR_BOTTOM_OFFSET);

			bindAnnotation(annotation);
		}

		@Override
		public int getZLevel() {
			return 28000;
		}
	}

	protected static class WaterDropOverlayHolder {
		private static final WaterDropOverlay instance = new WaterDropOverlay();
	}

	protected static WaterDropOverlay getInstance() {
		return WaterDropOverlayHolder.instance;
	}

	/**
	 * 管理绘制的POI
	 */
	private PoiOverlayManager overlayManager;

	private WaterDropAnnotation overlayItem;

	private WaterDropOverlay() {
		overlayManager = PoiOverlayManager.getInstance();
	}

	/**
	 * overlayItem is null until showAt runs, so calling this first throws NullPointerException.
	 */
	protected void setIcon(int id) {
		overlayItem.setIcon(id);
	}

	/**
	 * 移除水滴
	 */
	protected void removeOverlay() {
		// Only detaches the drop from the map; overlayItem is kept, and moveCenter later checks
		// containsMark before acting on it.
		if (overlayItem != null) {
			overlayManager.removeMarkFromMap(overlayItem);
		}
	}

	/**
	 * 移动中心换地图中心
	 */
	void moveCenter() {
		if (overlayItem != null) {
			// listenMapStart runs only for a drop the manager still holds; otherwise a warning is
			// logged when INFO logging is enabled.
			if (overlayManager.containsMark(overlayItem)) {
				overlayItem.listenMapStart();
			} else {
				if (Log.isLoggable(LogTag.WATER_DROP, Log.INFO)) {
					Log.w(LogTag.WATER_DROP, "You want to move center, but water drop is not showing, not add");
				}
			}
		} else {
			if (Log.isLoggable(LogTag.WATER_DROP, Log.INFO)) {
				Log.w(LogTag.WATER_DROP, "You want to move center, but water drop is not showing, = null");
			}
		}
	}

	/**
	 * 显示水滴
	 * @param location
	 */
	protected void showAt(Point location) {
		// The previous drop is removed first so that only one is on the map at a time.
		removeOverlay();
		overlayItem = new WaterDropAnnotation(location);
		overlayItem.setListener(new Listener.GenericListener<ManagedMarkEventInfo>() {
			@Override
			public void onEvent(ManagedMarkEventInfo eventInfo) {
				switch (eventInfo.getEvent()) {
				case CLICK:
					eventInfo.getSource().listenMapStart();
					break;
				default:
					break;
				}
			}
		});
		overlayManager.addMark(overlayItem);
	}
}
