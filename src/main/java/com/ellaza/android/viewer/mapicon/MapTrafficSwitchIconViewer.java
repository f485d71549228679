/*
 * Shows the real-time traffic button and toggles traffic display. It keeps two on/off flags:
 * trafficOn for ordinary use, which is saved in MapPanelPreferences, and walkTrafficOn for walking
 * navigation, which lives only in the field. updateTrafficState picks a flag by whether walking
 * navigation is active, can flip it, marks the content view selected, and posts enableTraffic to
 * the handler. A LastFrequencyReducer built in the constructor reports the walking flag, and the
 * constructor registers event listeners through the aspect in a finally block.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.config.MapPanelPreferences;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>概述：实时路况按钮。</p>
 * <p>功能：显示实时路况按钮，点击打开或者关闭实时路况。</p>
 */
public class MapTrafficSwitchIconViewer extends BaseMapIconViewer {
	
	/**
	 * Built by ajc$preClinit in the static block, before any constructor uses it.
	 */
	private static JoinPoint.StaticPart initializationPart;
	
	/**
	 * 开关状态
	 */
	private boolean trafficOn;
	
	private AnnotationReader annotationReader;
	
	/**
	 * Never saved; it starts false in every new instance.
	 */
	private boolean walkTrafficOn;
	
	static {
		ajc$preClinit();
	}
	
	public MapTrafficSwitchIconViewer() {
		JoinPoint constructorJoinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			walkTrafficOn = false;
			// Built with 10000. When lowFrequency fires, it schedules an analytics task whose
			// label is read from walkTrafficOn at that moment.
			frequencyReducer = new LastFrequencyReducer(10000) {
				@Override
				protected void lowFrequency() {
					UMengAnalysis.runDelayed("walk_navi", new MapController.EventTask("walk_navi", walkTrafficOn ?
							"步行导航_实时路况：开" : "步行导航_实时路况：关"));
				}
			};
		} finally {
			// In a finally block, so listeners are registered even if setting up the reducer
			// throws.
			MapTrafficSwitchIconViewerAspect.requireInstance().registerEventListeners(constructorJoinPoint);
		}
	}

	@Override
	protected Drawable getIconDrawable() {
		// The selector drawable depends on orientation, landscape or portrait.
		if (isNotPortrait()) {
			return ContextCompat.getDrawable(
					getContext(), R.drawable.icon_map_light_land_selector);
		} else {
			return ContextCompat.getDrawable(
					getContext(), R.drawable.icon_map_light_selector);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The analytics label comes from trafficOn before it flips, so it names the state being
		// switched to. The category is "navi" while navigating and "map" otherwise.
		if(!trafficOn){
			if (NaviStatus.NAVIGATING.isActive()) {
				UMengAnalysis.sendEvent("navi", "导航_实时路况：开");
			} else {
				UMengAnalysis.sendEvent("map", "路况：开");
			}
		} else {
			if (NaviStatus.NAVIGATING.isActive()) {
				UMengAnalysis.sendEvent("navi", "导航_实时路况：关");
			} else {
				UMengAnalysis.sendEvent("map", "路况：关");
			}
		}
		// 步导
		requestHighFrequency();
		// Passing true flips the active flag. super.onClick runs only after the new state is
		// applied.
		updateTrafficState(true);
		super.onClick(v);
	}
	
	private void updateTrafficState(final boolean isChange) {
		// Read once to choose which flag to flip. The posted runnable checks walking status again
		// when it runs.
		final boolean isWalking = NaviStatus.NAVI_WALK.isActive();
		if (isWalking) {
			if (isChange) {
				walkTrafficOn = !walkTrafficOn;
			}
			getContentView().setSelected(walkTrafficOn);
		} else {
			if (isChange) {
				trafficOn = !trafficOn;
			}
			getContentView().setSelected(trafficOn);
			// Only the non-walking flag is saved to preferences.
			MapPanelPreferences.setTmcState(trafficOn);
		}
		
		// Posting defers enableTraffic to the handler's thread, after this method returns.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				MapController.InstanceHolder.INSTANCE.enableTraffic(NaviStatus.NAVI_WALK.isActive() ? walkTrafficOn : trafficOn);
			}
		});
		// The string is built only when verbose logging is on for the navigation tag.
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> updateTMC isChange = " + isChange + ",active = " + isWalking
					+ ",stateTMC = " + trafficOn + ",walkStateTMC = " + walkTrafficOn);
		}
	}
	
	private static void ajc$preClinit() {
		Factory factory = new Factory("MapTrafficSwitchIconViewer.java", MapTrafficSwitchIconViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer", "", "", ""), 32);
	}
	
	@PageTrigger(R.id.event_navi_walk_change)
	public void loadTrafficState() {
		// Reloads trafficOn from preferences and then applies it without flipping. During walking,
		// only walkTrafficOn is applied to the view.
		trafficOn = MapPanelPreferences.isTmcState();
		updateTrafficState(false);
	}
	
	@Override
	public int getViewId() {
		return R.id.id_map_icon_traffic;
	}
	
	@PageTrigger(R.id.asr_tmc_status_changed)
	public void onTmcStatusChanged(){
		if (!NaviStatus.NAVI_WALK.isActive()) {
			// Ignored during walking. isChange is true only when the local flag differs from
			// MapManager's, so the flip brings them into line. For example, local false and
			// manager true flips to true, saves true and enables traffic.
			boolean isChange = trafficOn != MapManager.getInstance().isTmcEnabled();
			updateTrafficState(isChange);
		}
	}

	@Override
	public void appear() {
		super.appear();
		// Reloads the saved state only when isLayoutChange reports a layout change.
		if (isLayoutChange()) {
			loadTrafficState();
		}
	}
	
	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationReader == null) {
			// Created on first use and reused for every later lookup.
			annotationReader = MapTrafficSwitchIconViewerAspect.requireInstance().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(type);
	}
	
	/**
	 * Assigned in the constructor; requestHighFrequency relies on it.
	 */
	private LastFrequencyReducer frequencyReducer;

	@Override
	protected void applyLayoutByOrientation() {
		if (isNotPortrait()) {
			constraintHelper.resetRightPosition();
		} else {
			constraintHelper.updateNaviPanel();
		}
	}
	
	public void requestHighFrequency() {
		// Only walking navigation that is actively navigating signals the reducer.
		if(NaviStatus.NAVI_WALK.isActive() && NaviStatus.NAVIGATING.isActive()) {
			//更改步行的实时路况的实现
			frequencyReducer.highFrequency();
		}
	}
}
