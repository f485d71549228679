/*
 * Decides whether the crossroad enlargement view is shown and sends an update event whenever that
 * shown flag changes. The decision combines the manager's visibility, navigation status and a
 * stored preference switch. The public update, setShow and setExpandViewMode each go through
 * TraceAspect's around advice with a closure that calls a static body. A manager listener calls
 * update on each signal. setExpandViewMode stores the preference and then calls update. update
 * computes the flag and calls setShow, which compares it with the stored value and sends the
 * event.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.ExpandViewManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.config.ManagerPreferences;

import org.aspectj.lang.JoinPoint;

/**
 * 路口放大图的控制器
 * 
 */
@TraceAnnotation
public class ExpandCrossroadController {
	/**
	 * These three parts are set by the static initializer before any instance call builds a join
	 * point.
	 */
	private static JoinPoint.StaticPart updatePart;
	private static JoinPoint.StaticPart setShowPart;
	private static JoinPoint.StaticPart setExpandViewModePart;

	static {
		initJoinPoints();
	}

	/**
	 * 路口放大图管理器，用于获取是否 开启路口放大图功能
	 */
	private final ExpandViewManager expandManager = ExpandViewManager.getInstance();

	public static final class InstanceHolder {
		public static final ExpandCrossroadController INSTANCE = ExpandCrossroadHolder.INSTANCE;
	}

	public static final class ExpandCrossroadHolder {
		public static final ExpandCrossroadController INSTANCE = new ExpandCrossroadController();
		/**
		 * Both holder fields and InstanceHolder point to the one controller built here.
		 */
		public static final ExpandCrossroadController instance = INSTANCE;
	}

	// 登记 update、setShow、setExpandViewMode 的切点
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ExpandCrossroadController.java", ExpandCrossroadController.class);
		updatePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update", "com.ellaza.android.controller.ExpandCrossroadController", "", "", "", "void"), 46);
		setShowPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setShow", "com.ellaza.android.controller.ExpandCrossroadController", "boolean", "show", "",
				"void"), 50);
		setExpandViewModePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setExpandViewMode", "com.ellaza.android.controller.ExpandCrossroadController", "boolean",
				"expandViewMode", "", "void"), 89);
	}

	/**
	 * All field initializers run before this body, so listener, declared further down, is already
	 * set when it is registered.
	 */
	private ExpandCrossroadController() {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.d(LogTag.EXPANDVIEW, " -->> 路口放大图 添加了监听");
		}
		expandManager.addListener(listener);
	}

	/** 路口放大图开关，setExpandViewMode 的实际逻辑 */
	static final void setExpandShowFlag(ExpandCrossroadController controller, boolean isExpand, JoinPoint joinPoint) {
		// The preference is written before update, so isExpandViewMode inside the update already
		// reads the new value.
		ManagerPreferences.expandViewMode.set(isExpand);
		controller.update();
	}

	public boolean isExpandViewMode() {
		// Reads the preference on every call rather than caching it, so changes stored elsewhere
		// take effect on the next update.
		return ManagerPreferences.expandViewMode.get();
	}

	/**
	 * Holds the last computed display state; it starts false, so an initial update that also
	 * yields false sends no event.
	 */
	private boolean show = false;

	/**
	 * 更新 路口放大图的显示状态，setShow 的实际逻辑
	 */
	static final void updateExpandShow(ExpandCrossroadController controller, boolean show2, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.is(LogTag.EXPANDVIEW, " -->> 更新路口放大图，old show = " + controller.show + ",new show = " + show2);
		}
		// An event is sent only on a real change. For example, with show false, setShow(true)
		// flips it and sends the event, and a second setShow(true) sends nothing.
		if (controller.show != show2) {
			controller.show = show2;
			// 发送放大图更新事件
			EventManager.getInstance().sendToCycle(R.id.event_navi_expandview_update);
		}
	}

	/**
	 * 路口放大图是否显示中
	 */
	public boolean isShow() {
		return show;
	}
	
	/**
	 * 显示或隐藏路口放大图
	 * 
	 * @param show2
	 */
	public void setShow(boolean show2) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(setShowPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(show2));
			TraceAspect aspect = TraceAspect.aspectOf();
			// The closure reads this array by position: controller, boxed flag, then join point.
			Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(show2), joinPoint};
			aspect.aroundTracedMethod(new ProceedExpandCrossroadFlag(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * update 的实际逻辑
	 */
	static final void updateShowState(ExpandCrossroadController controller, JoinPoint joinPoint) {
		// 只有路口放大图可见、正在导航、不是步行导航且开启了放大图开关时才显示
		controller.setShow(controller.expandManager.isVisible() && NaviStatus.TRACK_NAVI.isActive()
				&& !NaviStatus.NAVI_WALK.isActive() && controller.isExpandViewMode());
	}
	
	/**
	 * 根据当前导航的状态，控制放大图显示与隐藏
	 */
	public void update() {
		try {
			// update takes no arguments, so its join point holds only this and target.
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(updatePart, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundTracedMethod(new ExpandUpdateInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 设置放大图开关
	 * @param isExpand
	 */
	public void setExpandViewMode(boolean isExpand) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(setExpandViewModePart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(isExpand));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(isExpand), joinPoint};
			// Uses a different closure class from setShow, whose call leads to setExpandShowFlag.
			aspect.aroundTracedMethod(new ProceedExpandCrossroadFlagAlt(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// 切面的环绕方法声明了 Throwable，原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the advice's throwable, checked or not, leaves
		// unwrapped.
		throw (T) thrown;
	}
	
	private ExpandCrossroadListener listener = new ExpandCrossroadListener();

	/**
	 * 监听路口放大图的开关信号
	 * 
	 */
	private class ExpandCrossroadListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			// Each manager signal recomputes the display state through the traced update, which
			// may in turn send the update event.
			ExpandCrossroadController.this.update();
		}
	}

}
