/*
 * Location button over the map. Its icon follows the lock mode held by LockMapModeManager, with
 * separate drawables for portrait and landscape. A click first requires fine location permission.
 * With a fix it moves to the next mode through MapController and queues an analytics event;
 * without one it asks for an automatic lock on the first location. The lock-car change event
 * repaints the background, so the new icon shows.
 */
package com.ellaza.android.viewer.mapicon;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.permission.PermissionManager;
import com.umeng.social.UMengAnalysis;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

public class MapLocationIconViewer extends BaseMapIconViewer {

	// Runs the initialization advice of MapLocationIconViewerAspect.
	public MapLocationIconViewer() {
		MapLocationIconViewerAspect.getInstance().registerMonitorEvents(Factory.makeJP(null, this, this));
	}
	/**
	 * Shared singleton read on every draw and click; the viewer keeps no lock mode of its own.
	 */
	private final LockMapModeManager lockManager = LockMapModeManager.getInstance();
	
	@Override
	protected Drawable getIconDrawable(){
		// Read at draw time, so the icon follows a mode change once the background is invalidated.
		switch (lockManager.getLockMode()) {
			case UNLOCK:
				return ContextCompat.getDrawable(getContext(), isNotPortrait() ? R.drawable.icon_map_location_unlock_land : R.drawable.icon_map_location_unlock);
			case LOCK:
				return ContextCompat.getDrawable(getContext(), isNotPortrait() ? R.drawable.icon_map_location_lock_land : R.drawable.icon_map_location_load);
			case HEAD_UP_3D:
				return ContextCompat.getDrawable(getContext(), isNotPortrait() ? R.drawable.icon_map_location_head_up_3d_land : R.drawable.icon_map_location_head_up_3d);
			default:
				// Any other mode uses the landscape lock icon whatever the orientation.
				return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_location_lock_land);
		}
	}
	
	@Override
	public void onClick(View v) {
		boolean hasPermission = ContextCompat.checkSelfPermission(GlobalUtil.getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		// Without permission the click only requests it and returns, so neither the lock mode nor
		// the outer listener is touched.
		if (!hasPermission) {
			PermissionManager.getInstance().requestLocationPermission();
			return;
		}
		
		if (LocationController.LocationHolder.instance.isLocated()) {
			AnnotationPanelController.InstanceHolder.INSTANCE.setFirstLocationLock(true);
			// LOCK steps up to HEAD_UP_3D, while UNLOCK and HEAD_UP_3D both go to LOCK, so this
			// button never unlocks the map.
			switch (lockManager.getLockMode()) {
				case UNLOCK:
					// The analytics event is passed to runDelayed as an EventSender instead of
					// being sent inline.
					UMengAnalysis.runDelayed("定位",new EventSender("map","定位：跟踪"));
					MapController.InstanceHolder.INSTANCE.lockMapMode(LockMapMode.LOCK);
					break;
				case LOCK:
					UMengAnalysis.runDelayed("定位",new EventSender("map","定位：跟踪且3D"));
					MapController.InstanceHolder.INSTANCE.lockMapMode(LockMapMode.HEAD_UP_3D);
					break;
				case HEAD_UP_3D:
					UMengAnalysis.runDelayed("定位",new EventSender("map","定位：跟踪"));
					MapController.InstanceHolder.INSTANCE.lockMapMode(LockMapMode.LOCK);
					break;
				default:
					break;
			}
		} else {
			// No fix yet: the lock is deferred until the first location arrives.
			MapController.InstanceHolder.INSTANCE.setAutoLockAtFirstLocation(true);
		}
		
		// The outer listener runs after the mode handling, whether or not a fix exists.
		super.onClick(v);
	}
	
	@Override
	protected void applyLayoutByOrientation() {
		// Each known layout name maps to one helper call; any other name leaves the position as it
		// is.
		if (isTargetLayout("layout_landscape")) {
			constraintHelper.resetRightPosition();
		} else if (isTargetLayout("layout_portrait")) {
			constraintHelper.updateNaviPanel();
		} else if (isTargetLayout("layout_square")) {
			constraintHelper.resetBottomPosition();
		}
	}
	
	@Override
	public int getViewId() {
		return R.id.id_map_icon_location;
	}
	
	@PageTrigger(
		page = @PageMapping(PageProcess.START),
		value = {R.id.event_map_annotation_panel_operation, R.id.event_map_lockcar_change,
		 R.id.event_navi_navigating_change, R.id.event_electron_navigating_change}
		)
	public void refreshLockCarIcon(){
		// The trigger fires for four events, but the icon is repainted only when the lock-car
		// change is among the current ones.
		if (EventManager.getInstance().isContains(R.id.event_map_lockcar_change)) {
			getContentView().getBackground().invalidateSelf();
		}
	}
	
	/**
	 * Runnable handed to UMengAnalysis.runDelayed; it holds the two strings and sends them when
	 * run.
	 */
	private static class EventSender implements Runnable {
		private String eventName, eventParam;
		
		private EventSender(String eventName, String eventParam) {
			this.eventName = eventName;
			this.eventParam = eventParam;
		}
		
		@Override
		public void run() {
			UMengAnalysis.sendEvent(eventName,eventParam);
		}
	}

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			// Uses the mixin from MapLocationIconViewerAspect, so lookups on this class return the
			// ViewerSetting built there.
			annotationReader = MapLocationIconViewerAspect.getInstance().createAnnotationFor(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}
