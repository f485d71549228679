/*
 * Supplies five fixed PoiMarkerManager instances, one per display mode, each a PoiOverlayManager
 * whose createOverlay builds a PoiAnnotationOverlay. The icons, anchors, z level and enabled flag
 * are picked by which instance is running. In compact and expanded modes they also depend on the
 * POI's type code, and in restriction mode on its type. Click events go to the base handler first,
 * then start map listening on the clicked mark unless illegal-info mode is active.
 */
package com.ellaza.android.manager.groupnavi.poi;

import android.text.TextUtils;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.query.bean.Poi;

public class PoiMarkerManager extends PoiOverlayManager {

	/**
	 * Each holder creates its instance on first use. createOverlay compares this against these
	 * instances to pick the styling, and the private constructor leaves the holders as the only
	 * source of instances.
	 */
	private static final class ExpandedModeHolder {
		private static final PoiMarkerManager instance = new PoiMarkerManager();
	}

	private static final class CompactModeHolder {
		private static final PoiMarkerManager instance = new PoiMarkerManager();
	}

	private static final class RestrictionModeHolder {
		private static final PoiMarkerManager instance = new PoiMarkerManager();
	}

	private static final class BasicModeHolder {
		private static final PoiMarkerManager instance = new PoiMarkerManager();
	}

	private static final class CongestionModeHolder {
		private static final PoiMarkerManager instance = new PoiMarkerManager();
	}

	private PoiMarkerManager() {
	}

	public static PoiMarkerManager getExpandedMode() {
		return ExpandedModeHolder.instance;
	}

	public static PoiMarkerManager getBasicMode() {
		return BasicModeHolder.instance;
	}

	public static PoiMarkerManager getRestrictionMode() {
		return RestrictionModeHolder.instance;
	}
	
	public static PoiMarkerManager getCongestionMode() {
		return CongestionModeHolder.instance;
	}
	
	public static PoiMarkerManager getCompactMode() {
		return CompactModeHolder.instance;
	}

	/**
	 * Picks a normal and selected icon pair from the POI's type code. Most branches match the
	 * suffix after the comma; a few compare the whole code. A null POI, an empty code, the literal
	 * text "null" and any unmatched code all fall back to the default pair. Example: "310,300"
	 * ends with ",300" and so gets the third pair.
	 */
	private void applyTypeIcon(PoiAnnotationOverlay overlayItem, Poi poi) {
		if (poi != null && !TextUtils.isEmpty(poi.getTypeCode()) && !poi.getTypeCode().equals("null")) {
			String typeCode = poi.getTypeCode();
			if (typeCode.endsWith(",100")) {
				overlayItem.setIcon(12001, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11001, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",200")) {
				overlayItem.setIcon(12002, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11002, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",300")) {
				overlayItem.setIcon(12003, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11003, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",500")) {
				overlayItem.setIcon(12004, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11004, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",600")) {
				overlayItem.setIcon(12005, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11005, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.equals("710,700")) {
				overlayItem.setIcon(12008, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11008, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.equals("820,800")) {
				overlayItem.setIcon(12009, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11009, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",800")) {
				overlayItem.setIcon(12006, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11006, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",900")) {
				overlayItem.setIcon(12007, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11007, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",A00")) {
				overlayItem.setIcon(12010, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11010, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",C00")) {
				overlayItem.setIcon(12011, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11011, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.endsWith(",D00")) {
				overlayItem.setIcon(12012, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11012, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.equals("G90,G00")) {
				overlayItem.setIcon(4003, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(4007, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.equals("700,700")) {
				overlayItem.setIcon(12013, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11013, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (typeCode.equals("H00,H00")) {
				overlayItem.setIcon(12014, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(11014, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else {
				overlayItem.setIcon(2003, CommonMark.ANCHOR_CENTER);
				overlayItem.setSelectIcon(2001, CommonMark.ANCHOR_BOTTOM_OFFSET);
			}
		} else {
			overlayItem.setIcon(2003, CommonMark.ANCHOR_CENTER);
			overlayItem.setSelectIcon(2001, CommonMark.ANCHOR_BOTTOM_OFFSET);
		}
	}

	@Override
	protected CommonMark<Poi> createOverlay(final Poi poi) {
		PoiAnnotationOverlay v = new PoiAnnotationOverlay(poi);
		// The mode is chosen by comparing this to each holder's instance by reference.
		if (this == BasicModeHolder.instance) {
			v.setIcon(2007, CommonMark.ANCHOR_CENTER);
			v.setSelectIcon(2013, CommonMark.ANCHOR_BOTTOM_OFFSET);
			// Z levels per mode: basic 27300, restriction 27500, congestion 27800, compact and
			// expanded 27900.
			v.setZLevel(27300);
		} else if (this == CompactModeHolder.instance) {
			v.setHighlighted(true);
			applyTypeIcon(v, poi);
			// setEnabled(false) is the only step that differs from the expanded branch below.
			v.setEnabled(false);
			v.setZLevel(27900);
		} else if (this == ExpandedModeHolder.instance) {
			v.setHighlighted(true);
			applyTypeIcon(v, poi);
			v.setZLevel(27900);
		} else if (this == RestrictionModeHolder.instance) {
			// The restriction type is matched by substring in this order, and poi.getType() must
			// be non-null. A type containing none of the three gets no icon call here, only the z
			// level.
			if (poi.getType().contains("BRIDGE_THREE_LIMIT")) {
				v.setIcon(4000, CommonMark.ANCHOR_CENTER);
				v.setSelectIcon(4004, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (poi.getType().contains("HIGH_INCIDENCE_ILLEGAL")) {
				v.setIcon(4001, CommonMark.ANCHOR_CENTER);
				v.setSelectIcon(4005, CommonMark.ANCHOR_BOTTOM_OFFSET);
			} else if (poi.getType().contains("ILLEGAL_PARKING")) {
				v.setIcon(4002, CommonMark.ANCHOR_CENTER);
				v.setSelectIcon(4006, CommonMark.ANCHOR_BOTTOM_OFFSET);
			}
			v.setZLevel(27500);
		} else if (this == CongestionModeHolder.instance) {
			v.setIcon(4003, CommonMark.ANCHOR_CENTER);
			v.setSelectIcon(4007, CommonMark.ANCHOR_BOTTOM_OFFSET);
			v.setZLevel(27800);
		} else {
			v.setIcon(2003, CommonMark.ANCHOR_BOTTOM);
			v.setSelectIcon(2001, CommonMark.ANCHOR_BOTTOM_OFFSET);
		}
		return v;
	}

	@Override
	protected void onOverlayEvent(ManagedMarkEventInfo overlayEventInfo) {
		// The base handler runs first, so the parent processes every event even when illegal-info
		// mode blocks the map-listening step below.
		super.onOverlayEvent(overlayEventInfo);
		switch (overlayEventInfo.getEvent()) {
		case CLICK:
			// While the illegal-info controller is active, a click returns here and listenMapStart
			// is not called on the source mark.
			if (IllegalInfoController.SingletonHolder.instance.isIllegalActive()) {
				return;
			}
			overlayEventInfo.getSource().listenMapStart();
			break;
		default:
			break;
		}
	}

}
