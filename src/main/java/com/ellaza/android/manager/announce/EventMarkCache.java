/*
 * Tracks the map icons drawn for traffic events, keyed by event id, so they can be removed later.
 * addEventMarks draws one icon for each event that has a parseable location and a type from 1 to
 * 7. Before drawing, it removes any icon already held for the same id. removeEventMarks removes
 * the icons of a batch that AnnounceCache evicts, and clearAllMarks removes every icon. The static
 * map is shared by all callers, so clearing it affects icons from every event source.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.manager.overlay.TrafficEventMarkManager;
import com.ellaza.android.manager.overlay.TrafficEventMarkManager.IconOverlayItem;
import com.ellaza.android.manager.overlay.TrafficEventMarkManager.TrafficEventData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventMarkCache {

	/**
	 * One icon per event id; the entry is removed whenever its icon is taken off the map.
	 */
	public static HashMap<String, IconOverlayItem> marksById = new HashMap<>();

	public static void clearAllMarks() {
		Set<Map.Entry<String, IconOverlayItem>> entrySet = marksById.entrySet();
		for (Map.Entry<String, IconOverlayItem> entry : entrySet) {
			// A null return is only logged as a failure; the entry is still dropped by the clear
			// below.
			Mark result = TrafficEventMarkManager.removeMark(entry.getValue());
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, result == null ? "批量移除mark失败" : "批量移除mark成功");
			}
		}
		marksById.clear();
	}

	/**
	 * 移除mark
	 */
	public static void removeEventMarks(List<FrontEventsBean.Content> events) {
		if (events != null && events.size() != 0) {
			for (int i = 0; i < events.size(); i++) {
				FrontEventsBean.Content content = events.get(i);
				String eid = content.getEid();
				// Removing from the map first means ids that never got an icon, such as those with
				// an unknown type or a missing location, are skipped.
				IconOverlayItem iconOverlayItem = marksById.remove(eid);
				if (iconOverlayItem != null) {
					TrafficEventMarkManager.removeMark(iconOverlayItem);
					if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
						String eventId = "事件id--->" + content.getEid();
						String eventContent = " 事件内容--->" + content.getEinfo();
						String lonlat = " 经纬度--->" + content.getLonlat();
						String hashCode = "  hash--->" + iconOverlayItem.hashCode();
						Log.i(LogTag.ANNOUNCE, "移除mark---->" + eventId + eventContent + lonlat + hashCode);
					}
				}
			}
		}
	}

	private static void removeOldMark(String eid) {
		// Drops the icon already drawn for this id, so re-adding an id leaves no stray icon on the
		// map.
		if (marksById.containsKey(eid)) {
			Mark remove = TrafficEventMarkManager.removeMark(marksById.remove(eid));
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, remove == null ? "移除旧的mark失败" : "移除旧的mark成功");
			}
		}
	}

	/**
	 * 添加mark
	 */
	public static void addEventMarks(List<FrontEventsBean.Content> events) {
		if (events != null && events.size() != 0) {
			for (int i = 0; i < events.size(); i++) {
				FrontEventsBean.Content content = events.get(i);
				String lonlat = content.getLonlat();
				double[] lonlats = parseLonlat(lonlat);
				if (lonlats != null) {
					// Types other than 1 to 7 leave the path empty, and no icon is added for them.
					String iconPath = "";
					switch (content.getType()) {
					case 1:
						iconPath = "res/events/traffic_jam.png";
						break;
					case 2:
						iconPath = "res/events/traffic_incident.png";
						break;
					case 3:
						iconPath = "res/events/road_construction.png";
						break;
					case 4:
						iconPath = "res/events/traffic_control.png";
						break;
					case 5:
						iconPath = "res/events/weather_snow.png";
						break;
					case 6:
						iconPath = "res/events/weather_haze.png";
						break;
					case 7:
						iconPath = "res/events/weather_hailstone.png";
						break;
					}
					if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
						String isAddMark = "是否添加mark---->" + !TextUtils.isEmpty(iconPath);
						String eventId = "事件id--->" + content.getEid();
						String eventType = "事件type--->" + content.getType();
						String eventContent = " 事件内容--->" + content.getEinfo();
						String eventLonlat = " 经纬度--->" + content.getLonlat();
						Log.i(LogTag.ANNOUNCE, isAddMark + eventId + eventType + eventContent + eventLonlat);
					}
					if (!TextUtils.isEmpty(iconPath)) {
						String eid = content.getEid();
						// The old icon goes before the new one is added, so the map never holds
						// two icons for the same id.
						removeOldMark(eid);
						TrafficEventData iconData = new TrafficEventData();
						iconData.setIconPath(iconPath);
						NdsPoint nds = new NdsPoint();
						// The first field of the "x,y" string comes first, matching how
						// parseEvents builds it.
						nds.set(lonlats[0], lonlats[1]);
						iconData.setPosition(nds);
						IconOverlayItem iconOverlayItem = new IconOverlayItem(iconData);
						TrafficEventMarkManager.addMark(iconOverlayItem);
						marksById.put(eid, iconOverlayItem);
					}
				}
			}
		}
	}

	private static double[] parseLonlat(String lonlat) {
		// A null string or one with no comma gives null, and the event gets no icon; only the
		// first two comma fields are used.
		if (lonlat == null || !lonlat.contains(",")) {
			return null;
		}
		String[] split = lonlat.split(",");
		return new double[] { Double.valueOf(split[0]), Double.valueOf(split[1]) };
	}

}
