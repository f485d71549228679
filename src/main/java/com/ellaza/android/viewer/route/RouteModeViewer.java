/*
 * Drives a row of three tab views (car, bus, walk) that picks the route-planning mode. applyMode
 * marks one tab selected and shows a label only on that tab, then tells an optional listener
 * whether bus was chosen. appear reads the resources and sets the first mode from the walk status.
 * It wires the click handlers, which also push walk mode to NaviController, and it re-applies or
 * refreshes the mode on rotation and on back navigation. The three view fields, the annotation
 * lookup and the event hookup for refreshMode come from RouteModeViewerAspect. That aspect must
 * inject the views before appear runs.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * RouteModeViewerAspect's ViewerSetting returns this same layout id, so both must change together.
 */
@ViewerSetting(layoutIds = R.layout.lay_route_mode)
public class RouteModeViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	// 路线规划模式
	public static final int MODE_NAVI = 0;
	public static final int MODE_BUS = 1;
	public static final int MODE_WALK = 2;

	private ModeChangeListener modeListener;

	@FieldId(R.id.iv_route_mode_car)
	TextView carView;

	@FieldId(R.id.iv_route_mode_bus)
	TextView busView;

	@FieldId(R.id.iv_route_mode_walk)
	TextView walkView;

	/**
	 * -1 means no mode has been applied yet, and appear relies on that to choose the initial mode.
	 */
	private int currentMode;

	private NaviController naviController;

	private Resources resources;

	public RouteModeViewer() {
		// Set before the aspect advice runs, so the walk-change receiver never sees an
		// uninitialised viewer.
		currentMode = -1;
		naviController = NaviController.InstanceHolder.INSTANCE;
		// Runs the initialization advice of RouteModeViewerAspect.
		RouteModeViewerAspect.aspectOf().onViewerCreated(Factory.makeJP(null, this, this));
	}

	/**
	 * Skips repeat selections so the listener is not notified twice; call applyMode directly to
	 * force a redraw.
	 */
	private void setMode(int mode) {
		if (currentMode == mode) {
			return;
		}
		applyMode(mode);
	}

	/**
	 * Clears every tab first, so exactly one tab is selected for a known mode. An unknown mode
	 * such as -1 leaves all three unselected and blank, and still notifies the listener with
	 * false. Example: mode 1 selects busView, gives it the route_plan_bus text, empties the other
	 * two and passes true. resources must already be set, which appear does.
	 */
	private void applyMode(int mode) {
		currentMode = mode;
		carView.setSelected(false);
		busView.setSelected(false);
		walkView.setSelected(false);
		String carText = "";
		String busText = "";
		String walkText = "";
		boolean callBackBus = false;
		switch (mode) {
			case MODE_NAVI:
				carView.setSelected(true);
				carText = resources.getString(R.string.route_plan_navi);
				break;
			case MODE_BUS:
				busView.setSelected(true);
				busText = resources.getString(R.string.route_plan_bus);
				callBackBus = true;
				break;
			case MODE_WALK:
				walkView.setSelected(true);
				walkText = resources.getString(R.string.route_plan_walk);
				break;
		}
		carView.setText(carText);
		busView.setText(busText);
		walkView.setText(walkText);
		if(modeListener != null){
			modeListener.onModeChanged(callBackBus);
		}
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			// Must come before any applyMode call in this pass, because applyMode reads resources.
			resources = getContext().getResources();
			if (currentMode == -1) {
				// First display: an active walk status gives MODE_WALK (2), otherwise MODE_NAVI
				// (0).
				setMode(NaviStatus.NAVI_WALK.isActive() ? MODE_WALK : MODE_NAVI);
			} else {
				// A mode kept from an earlier init is re-applied so that freshly injected views
				// show it.
				applyMode(currentMode);
			}
			// 驾车
			carView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengAnalysis
							.sendEvent(
									"route",
									"路线规划模式选择：公交");
					setMode(MODE_NAVI);
					naviController.setWalkMode(false);
				}
			});
			// 公交
			busView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengAnalysis
							.sendEvent(
									"route",
									"路线规划模式选择：驾车");
					naviController.setWalkMode(true);
					setMode(MODE_BUS);
				}
			});
			// 步行
			walkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int distance = 0;
					// Distance stays 0 when there is no navi line, so walking is always allowed in
					// that case.
					if (NaviManager.getInstance().getNaviLine() != null) {
						distance = GISUtils.calculateDistance(
								NaviManager.getInstance().getRouteResultObject().getStartPoi().getPoint(),
								NaviManager.getInstance().getRouteResultObject().getEndPoi().getPoint());
					}
					// Above 50000 the switch is refused with a toast, and neither the mode nor the
					// controller changes.
					if (distance > 50000) {
						DebugToast.showDebugToastNow("距离过远，建议选择公交或驾车");
						return;
					}
					UMengAnalysis.sendEvent("route",
							"路线规划模式选择：步行");
					setMode(MODE_WALK);
					naviController.setWalkMode(true);
				}
			});
			// Runs right after the initial choice, so an active bus flag overrides the walk/navi
			// default.
			refreshMode();
		}
		// After rotation the views are new, so the current mode is redrawn even though it did not
		// change.
		if (isOrientationChange()) {
			applyMode(currentMode);
		}
		if (isBacking()) {
			refreshMode();
		}
	}

	/**
	 * 获取注解的factory，它会使用aspectj获取注解
	 */
	private AnnotationReader annotationProvider;

	/**
	 * 获取注解 <br/>
	 * 这里只是区分下是否已经创建{@link #annotationProvider}
	 */
	@Override
	public Annotation getAnnotation(Class annotationType) {
		// Created on first use and reused for every later lookup.
		if (annotationProvider == null) {
			annotationProvider = RouteModeViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}
	
	public void setBusViewVisible(boolean visible) {
		if (visible) {
			busView.setVisibility(View.VISIBLE);
		} else {
			busView.setVisibility(View.GONE);
		}
	}

	/**
	 * 注解的实际的view注入类
	 */
	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// The same injector instance serves both injectView and injectViewToSubViewer.
		if (viewInjector == null) {
			viewInjector = RouteModeViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = RouteModeViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}
	
	public void setModeListener(ModeChangeListener listener){
		modeListener = listener;
	}
	
	@PageTrigger(R.id.event_navi_walk_change)
	public void refreshMode() {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> routeMode 收到了更新消息");
		}
		// The bus flag takes priority; walk status is only consulted when bus mode is inactive.
		int napiMode = RoutePlanViewer.busModeActive ? MODE_BUS : (NaviStatus.NAVI_WALK.isActive() ? MODE_WALK : MODE_NAVI);
		
		setMode(napiMode );
	}
	
	public interface ModeChangeListener {
		/**
		 * Receives true only when bus mode was applied, and false for every other mode.
		 */
		void onModeChanged(boolean abChanged);
	}

}
