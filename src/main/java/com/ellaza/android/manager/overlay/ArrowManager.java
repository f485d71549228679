/*
 * Keeps at most one navigation arrow overlay on the map, built from the latest ArrowInfo.
 * setArrowInfo stores the info and then either rebuilds the arrow through updateArrow or removes
 * it. Both paths go through the shared PoiOverlayManager and the arrowItem field. A zoom listener,
 * registered once in the private constructor, resizes the current arrow whenever the camera zoom
 * changes.
 */
package com.ellaza.android.manager.overlay;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.intermediate.map.BaseMapListener;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.navi.ArrowInfo;

public class ArrowManager {
	
	
	public static ArrowManager getInstance(){
		return InstanceHolder.INSTANCE;
	}
	private ArrowInfo arrowInfo;
	private boolean pending;
	private static final float ZOOM_LEVEL_THRESHOLD = 15;
	
	private MapCameraController mapManager = MapCameraController.getInstance();
	/**
	 * At zoom 15 or more the width comes from OM2, and below it from OM19, so zoom 14.5 picks
	 * OM19. With no arrow on the map the event is ignored.
	 */
	private Listener.GenericListener<BaseMapListener> zoomListener = new Listener.GenericListener<BaseMapListener>() {
		
		@Override
		public void onEvent(BaseMapListener event) {
			if(arrowItem!=null){
				float zoomLevel = mapManager.getZoomLevel();
				// 按缩放级别调整箭头宽度
				((ArrowOverlay) arrowItem.getMark()).setWidth(LayoutUtils.getPxByDimens(zoomLevel>=ZOOM_LEVEL_THRESHOLD?R.dimen.OM2:R.dimen.OM19));
			}
		}
	};
	private PoiOverlayManager overlayManager;
	
	private ArrowManager(){
		this.overlayManager=PoiOverlayManager.getInstance();
		mapManager.addZoomListener(zoomListener);
	}
	
	protected synchronized void removeArrow(){
		overlayManager.removeMarkFromMap(arrowItem);
		arrowItem = null;
	}
	public void setArrowInfo(ArrowInfo info) {
		this.arrowInfo = info;
		if(this.arrowInfo!=null){
			updateArrow();
		}else{
			removeArrow();
		}
	}
	
	/**
	 * The arrow is rebuilt only when the info is non-null, needUpdate() is true and valid() is
	 * true; otherwise the current arrow, if any, stays. The old mark is removed before the new one
	 * is added, so only one arrow is ever registered.
	 */
	protected synchronized void updateArrow(){
		if(this.arrowInfo!=null){
				if(this.arrowInfo.needUpdate()){
					if(this.arrowInfo.valid()){
						if(arrowItem!=null){
							overlayManager.removeMarkFromMap(arrowItem);
						}
						arrowItem = new ArrowOverlayItem(this.arrowInfo);
						overlayManager.addMark(arrowItem);
					}
				}
			}
	}
	
	
	
	private ArrowOverlayItem arrowItem;

	private class ArrowOverlayItem extends CommonMark<ArrowInfo>{

		public ArrowOverlayItem(ArrowInfo origin2) {
			super(origin2);
		}

		@Override
		public void createOverlay() {
			
			ArrowOverlay arrowOverlay = new ArrowOverlay(getOrigin());
			// A new arrow always starts at the OM19 width, whatever the zoom, and switches only
			// when the next zoom event arrives.
			arrowOverlay.setWidth(LayoutUtils.getPxByDimens(R.dimen.OM19));
			arrowOverlay.setColor(LayoutUtils.getColorById(R.color.FC9));
			arrowOverlay.setLayer(0);
			arrowOverlay.enableBorder(false);
			arrowOverlay.setHeight(3);
			bindArrowOverlay(arrowOverlay);
		
		}

		@Override
		public int getZLevel() {
			return 27300;
		}
	
	}
	
	public static class InstanceHolder{
		private static final ArrowManager INSTANCE = new ArrowManager();
	}
	
	
}
