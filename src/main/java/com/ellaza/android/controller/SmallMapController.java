/*
 * Decides whether the small map is visible during navigation, and fits its view to a rectangle. It
 * is visible only when three things hold at once: TRACK_NAVI navigation is active, the small-map
 * preference is on, and the highway guide is not expanded. A change to the preference through
 * setNaviSmallMapEnable, and every event from HighWayGuideManager, re-runs
 * updateNaviSmallMapShowState. Public methods wrap their work in a JoinPoint and an adapter
 * closure handed to AspectDispatcher; the static methods that take the controller hold the logic.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@TraceAnnotation
public class SmallMapController {

	/**
	 * Static join point descriptions, built once by initJoinPoints before any method runs.
	 */
	private static JoinPoint.StaticPart setNaviSmallMapEnablePointcut = null;
	private static JoinPoint.StaticPart updateNaviSmallMapShowStatePointcut = null;
	private static JoinPoint.StaticPart fitWorldAreaToRectPointcut = null;

	private SmallMapManager mapController = SmallMapManager.getInstance();

	/**
	 * A highway guide change can switch expand mode, so each event checks visibility again.
	 */
	private Listener.SuccinctListener mapStateListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			updateNaviSmallMapShowState();
		}
	};

	static {
		initJoinPoints();
	}

	/** 注册各方法执行连接点的静态信息 */
	private static void initJoinPoints() {
		Factory factory = new Factory("SmallMapController.java", SmallMapController.class);
		setNaviSmallMapEnablePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setNaviSmallMapEnable", "com.ellaza.android.controller.SmallMapController", "boolean",
				"enable", "", "void"), 43);
		updateNaviSmallMapShowStatePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "updateNaviSmallMapShowState", "com.ellaza.android.controller.SmallMapController", "", "", "",
				"void"), 54);
		fitWorldAreaToRectPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "fitWorldAreaToRect", "com.ellaza.android.controller.SmallMapController",
				"android.graphics.Rect", "rect", "", "void"), 70);
	}

	static final void fitWorldAreaToRectAspect(SmallMapController smallMap, Rect rect, JoinPoint joinPoint) {
		// Fitting is delegated to SmallMapManager with the rect unchanged.
		smallMap.mapController.fitWorldArea(rect);
	}

	private boolean isExpandMode() {
		// Expand mode counts only while the guide is visible; a hidden guide in EXPAND mode still
		// allows the small map.
		return HighWayGuideController.SingletonHolder.INSTANCE.isVisible()
				&& HighWayGuideController.SingletonHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.EXPAND;
	}

	static final void setNaviSmallMapEnableAspect(SmallMapController smallMap, boolean enable, JoinPoint joinPoint) {
		// Setting the same value again returns early, so no update and no event follow.
		if (ManagerPreferences.smallMapState.get() == enable) {
			return;
		}
		ManagerPreferences.smallMapState.set(enable);
		smallMap.updateNaviSmallMapShowState();
	}

	static final void updateNaviSmallMapShowStateAspect(SmallMapController smallMap, JoinPoint joinPoint) {
		// Example: navigating, preference on, guide visible and expanded gives setVisible(false).
		// The update event is sent only when setVisible returns true.
		if (smallMap.mapController.setVisible(NaviStatus.TRACK_NAVI.isActive() && smallMap.isNaviSmallMapEnable() && !smallMap.isExpandMode())) {
			EventManager.getInstance().sendToCycle(R.id.event_navi_small_map_update);
		}
	}

	public void fitWorldAreaToRect(Rect rect) {
		try {
			JoinPoint joinPoint = Factory.makeJP(fitWorldAreaToRectPointcut, this, this, rect);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, rect, joinPoint};
			dispatcher.aroundExecution(new FitWorldAreaToRectAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public boolean isNaviSmallMapEnable() {
		return ManagerPreferences.smallMapState.get();
	}

	public void setNaviSmallMapEnable(boolean enable) {
		try {
			// The boolean is boxed because the join point arguments and the state array hold
			// Objects.
			JoinPoint joinPoint = Factory.makeJP(setNaviSmallMapEnablePointcut, this, this, Conversions.booleanObject(enable));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, Conversions.booleanObject(enable), joinPoint};
			dispatcher.aroundExecution(new SetNaviSmallMapEnableAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	void updateNaviSmallMapShowState() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateNaviSmallMapShowStatePointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new UpdateNaviSmallMapShowStateAspectAdapter(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Private so the SmallMapHolder instance is the only one; the listener is added once, when
	 * that instance is built.
	 */
	private SmallMapController() {
		HighWayGuideManager.getInstance().addListener(mapStateListener);
	}

	/** 原样抛出切面执行中的异常 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Throws the caught Throwable as it is; the generic cast only gets around the
		// checked-exception rules.
		throw (T) thrown;
	}

	public static final class SmallMapHolder {
		public static final SmallMapController INSTANCE = new SmallMapController();
	}
}
