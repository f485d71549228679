/*
 * Singleton subscriber that draws one map marker per filtered camera while eye icons are on,
 * electronic-eye navigation is active and the zoom level is at least 11. Each refresh removes its
 * earlier markers, sorts the cameras by distance and adds markers from the farthest to the
 * nearest, recording them in overlayItems for later removal. A zoom listener clears the markers
 * below level 11 and refreshes them otherwise.
 */
package com.ellaza.android.manager.electroniceye;

import android.graphics.Point;

import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.PlaceController;
import com.ellaza.android.intermediate.map.BaseMapListener;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ElectronicEyeOverlayManager extends ElectronicEyeHelper {

	
	private final MapCameraController mapManager = MapCameraController.getInstance();
	private PoiOverlayManager overlayManager = PoiOverlayManager.getInstance();
	
	/**
	 * Tracks every marker this class added to the map; clear removes exactly these and then
	 * empties the list.
	 */
	public ArrayList<EyeOverlayItem> overlayItems = new ArrayList<EyeOverlayItem>();

	private Listener.GenericListener<BaseMapListener> zoomListener = new Listener.GenericListener<BaseMapListener>() {
		@Override
		public void onEvent(BaseMapListener listener) {
			if(MapController.InstanceHolder.INSTANCE.getZoomLevel() < 11.0) {
				clear();
			} else {
				refresh();
			}
		}
	};

	private static class OverlayManagerHolder {

		private static final CameraFilter filter = new CameraFilter();
		private static final ElectronicEyeOverlayManager INSTANCE = new ElectronicEyeOverlayManager();
		static {
			filter.setTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147, 104, 105, 106, 107, 108, 109, 110,
					111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128,
					129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146,
					13, 14);
			filter.setDistanceLimit(600);
		}
	}

	public static ElectronicEyeOverlayManager getInstance() {
		return OverlayManagerHolder.INSTANCE;
	}

	/**
	 * Every type in the case list maps to the same resource id; a type outside it leaves the id at
	 * 0, and no marker is added.
	 */
	private void addEyeOverlay(CameraData electronicEye) {
		if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
			String bb = String.valueOf(electronicEye);
			Log.i(LogTag.OVERLAY, " -->> "  + ", electronicEye = " + bb);
		}
		int iconResourceId = 0;
		switch (electronicEye.type) {
		case 1:
		case 2:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 51:
		case 52:
		case 53:
		case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108:
		case 109: case 110: case 111: case 112: case 113: case 114: case 115: case 116:
		case 117: case 118: case 119: case 120: case 121: case 122: case 123: case 124:
		case 125: case 126: case 127: case 128: case 129: case 130: case 131: case 132:
		case 133: case 134: case 135: case 136: case 137: case 138: case 139: case 140:
		case 141: case 142: case 143: case 144: case 145: case 146: case 147:
			// 所有类型使用同一个电子眼图标
			iconResourceId = 5001;
			break;
		default:
			break;
		}
		if (iconResourceId != 0) {
			// The resource id travels as the marker data's type, which createOverlay hands to the
			// Annotation.
			EyeMarkerData data = new EyeMarkerData(electronicEye.position,
					iconResourceId);
			EyeOverlayItem item = new EyeOverlayItem(data);
			
			overlayManager.addMark(item);
			overlayItems.add(item);
			
		}
	}


	private ElectronicEyeOverlayManager() {
		super(OverlayManagerHolder.filter);
		// Registered after super has subscribed to camera events, so both camera updates and zoom
		// changes can trigger refresh.
		mapManager.addZoomListener(zoomListener);
	}


	@Override
	public void clear() {
		for (EyeOverlayItem item : overlayItems) {
			overlayManager.removeMarkFromMap(item);
		}
		overlayItems.clear();
	}

	@Override
	protected void refresh() {
		if(!PlaceController.InstanceHolder.INSTANCE.isEyeIconShow() || !NaviStatus.ELECTRONING.isActive()) {
			clear();
			return;
		}
		MapController mapController = MapController.InstanceHolder.INSTANCE;
		float level = mapController.getZoomLevel();
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " level-->> " + level);
		}
		// Unlike the checks above, a low zoom level returns without clearing, so markers already
		// on the map stay; the zoom listener clears them on zoom-out.
		if (level < 11.0) {
			return;
		}
		ArrayList<CameraData> cameras = getCameras();
		clear();
		if (cameras == null) {
			return;
		}
		// Sorts in place the list the filter also keeps as its last result, so the filter's next
		// index-by-index comparison sees distance order.
		Collections.sort(cameras, new Comparator<CameraData>() {
			@Override
			public int compare(CameraData lhs, CameraData rhs) {
				return lhs.distance - rhs.distance;
			}
		});
		
		// 由远及近添加
		for (int i = cameras.size()-1; i >= 0; i--) {
			CameraData electronicEye = cameras.get(i);
			addEyeOverlay(electronicEye);
		}
		
	}
	
	/**
	 * Each marker is a non-clickable annotation anchored at its centre and drawn at a fixed
	 * z-level.
	 */
	private class EyeOverlayItem extends CommonMark<EyeMarkerData> {
		public EyeOverlayItem(EyeMarkerData origin) {
			super(origin);
			
		}
		@Override
		public void createOverlay() {
			Annotation annotation = new Annotation(0, getOrigin().getPosition(), getOrigin().getType(), ANCHOR_CENTER);
			annotation.setClickable(false);
			bindAnnotation(annotation);
			
		}
		@Override
		public int getZLevel() {
			// 设置优先级
			return 27600;
		}
	}
	
	/**
	 * type holds the icon resource id chosen in addEyeOverlay, not the camera type.
	 */
	private class EyeMarkerData {
		private int type;
		private Point position;

		public EyeMarkerData(Point position, int type) {
			this.position = position;
			this.type = type;
		}
		
		public int getType() {
			return type;
		}
		
		public Point getPosition() {
			return position;
		}
	}

}
