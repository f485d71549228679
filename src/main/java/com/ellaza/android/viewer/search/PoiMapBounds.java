package com.ellaza.android.viewer.search;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.PoiOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;

import java.util.List;

/**
 * 全览地图区域控制类<br>
 * 
 * <li> 每一个poi作一个节点
 * <li> 每次设置节点，都要重新计算所有节点组成的地图范围
 */
public class PoiMapBounds {
	
	private List<Poi> poiList ;
	
	private final MapCameraController mapManager = MapCameraController.getInstance();
	
	/**
	 * Bounds grow to cover every POI point, e.g. (3,5) then (10,2) give Rect(3,2,10,5), and the map
	 * is fitted to them. An empty list leaves mapRect null and the map as it is.
	 */
	private void updateMapRect(){
		Rect mapRect = null ;
		Point point;
		for (Poi poi : poiList) {
			point = poi.getPoint();
			if(mapRect != null){
				mapRect.union(point.x, point.y);
			} else {
				mapRect = new Rect(point.x, point.y, point.x, point.y);
			}
		}
		if(Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)){
			Log.d(LogTag.UI_POIS, " -->> , this = "+this+", mapRect = "+mapRect);
		}
		if(mapRect != null){
			mapManager.fitWorldArea(mapRect);
		}
	}

	
	private void showPoiOnMap(Poi poi) {
		PoiOverlayManager.getInstance().addPoiOverlays(poi);
	}
	
	private void onPoiRemoved(Poi poi) {
	}

	private void clear(){
	}
	
	public void onPoiSelected(@Nullable Poi poi){
		showPoiOnMap(poi);
	}

	public void handleQueryResponse(NormalQueryResponse response) {
		List<Poi> pois = response.getPois();
		// An empty result keeps the previously set POIs and their bounds.
		if(pois.size() != 0){
			setPois(pois);
		}
	}

	/**
	 * The list is held by reference, and the bounds are recomputed on every call.
	 */
	public void setPois(List<Poi> pois) {
		this.poiList = pois;
		updateMapRect();
	}
}
