/*
 * Hosts the GPS badge as the background of the content view. appear builds a new GpsSignalDrawable
 * whenever the layout changed, and refreshSignal repaints it when the star-map title or GPS info
 * event fires. The constructor hands the new viewer to GpsSignalViewerAspect, which registers
 * refreshSignal for those two events.
 */
package com.ellaza.android.viewer.starmap;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.ViewerBase;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class GpsSignalViewer extends ViewerBase {

	// Runs the initialization advice of GpsSignalViewerAspect.
	public GpsSignalViewer() {
		GpsSignalViewerAspect.aspectOf().onViewerInit(Factory.makeJP(null, this, this));
	}
	public enum ESatelliteStatus {
		GPS_NOT_OPEN, // GPS未开
		SATELLITE_LOCATION,
		SATELLITE_CONNECTED // 已连接上卫星
	}
	private GpsSignalDrawable signalDrawable;
	
	@Override
	public void appear() {
		if (isLayoutChange()) {
			signalDrawable = new GpsSignalDrawable();
			getContentView().setBackgroundDrawable(signalDrawable);
			signalDrawable.setLandscape(isNotPortrait());
			signalDrawable.invalidateSelf();
		}
	}
	
	// appear must have created signalDrawable before this runs. Orientation is read again on each
	// call, so a rotation is picked up without rebuilding the drawable.
	@PageTrigger({R.id.event_star_map_title_change, R.id.event_star_map_gps_info_change})
	public void refreshSignal(){
		signalDrawable.setLandscape(isNotPortrait());
		signalDrawable.invalidateSelf();
	}
}
