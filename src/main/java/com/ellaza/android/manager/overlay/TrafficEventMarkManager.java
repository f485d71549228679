/*
 * Static helpers add and remove traffic-event icon marks on PoiOverlayManager. TrafficEventData
 * holds a position and icon path, and IconOverlayItem renders it as an IconOverlay when the
 * overlay manager asks it to create its overlay.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

public class TrafficEventMarkManager {

	/**
	 * Asset paths meant for TrafficEventData.setIconPath, one per event or weather kind.
	 */
	public static final String TRAFFIC_CONTROL_ICON = "res/events/traffic_control.png";
	public static final String TRAFFIC_INCIDENT_ICON = "res/events/traffic_incident.png";
	public static final String ROAD_CONSTRUCTION_ICON = "res/events/road_construction.png";
	public static final String TRAFFIC_JAM_ICON = "res/events/traffic_jam.png";
	public static final String WEATHER_SNOW_ICON = "res/events/weather_snow.png";
	public static final String WEATHER_RAIN_ICON = "res/events/weather_rain.png";
	public static final String WEATHER_HAZE_ICON = "res/events/weather_haze.png";
	public static final String WEATHER_HAILSTONE_ICON = "res/events/weather_hailstone.png";

	/**
	 * PoiOverlayManager singleton, captured when this class initializes.
	 */
	private static PoiOverlayManager markManager = PoiOverlayManager
			.getInstance();

	/**
	 * Null-safe: a null mark is only logged and null is returned; otherwise the result of
	 * removeMarkFromMap is returned.
	 */
	public static Mark removeMark(IconOverlayItem mark) {
		if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
			String str = mark == null ? "被移除的mark为null" : "被移除的mark为"
					+ mark.hashCode();
			Log.i(LogTag.ANNOUNCE, str);
		}
		if (mark != null) {
			return markManager.removeMarkFromMap(mark);
		}
		return null;

	}

	public static void addMark(IconOverlayItem mark) {
		markManager.addMark(mark);
	}

	/**
	 * Both fields stay null until set, and createOverlay reads them, so set them before the mark
	 * is added.
	 */
	public static class TrafficEventData {
		private NdsPoint position;
		private String iconPath;

		public NdsPoint getPosition() {
			return position;
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setPosition(NdsPoint position) {
			this.position = position;
		}

		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}

	}

	public static class IconOverlayItem extends
			CommonMark<TrafficEventData> {

		public IconOverlayItem(TrafficEventData origin) {
			super(origin);
		}

		@Override
		public void createOverlay() {
			TrafficEventData origin = getOrigin();
			IconOverlay overlay = new IconOverlay(origin.getIconPath(),
					true);
			// Draws the icon at 0.3 of the scale value inherited from CommonMark.
			overlay.setScaleFactor(scale * 0.3f);
			overlay.setPositionNds(origin.getPosition());
			overlay.setLayer(0);
			bindIconOverlay(overlay);
		}

		@Override
		public int getZLevel() {
			// Below the find-my-car marker, which uses 30000.
			return 27310;
		}

	}
}
