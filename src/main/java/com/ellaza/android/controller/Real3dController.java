/*
 * Keeps the state behind isAvailable by combining a stored real-3D preference, the last event id
 * from the map's Real3d listener, and the current lock-map mode. Map events and lock-mode changes
 * both feed update, and each wrapped operation builds an AspectJ join point and passes its body to
 * MethodAspect.aroundMethod inside a closure whose state array holds this, any arguments, then the
 * join point. A single lazily created instance registers itself with LockMapModeManager, so its
 * fields are shared by every caller.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.MethodAspect;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Real3d;

import org.aspectj.lang.JoinPoint;

@TraceAnnotation
public class Real3dController {
	/**
	 * Static join point parts filled by initJoinPoints; these null initializers run before the
	 * static block below in textual order, so that block must stay after these declarations or its
	 * values would be overwritten.
	 */
	private static JoinPoint.StaticPart updateEnableStaticPart = null;
	private static JoinPoint.StaticPart updateStaticPart = null;
	private static JoinPoint.StaticPart clearStatusStaticPart = null;
	private static JoinPoint.StaticPart temCloseStaticPart = null;

	private LockModeListener lockModeListener = null;
	/**
	 * Last event id seen from the map listener; -1 means none since construction or the last
	 * clearStatus, so the next real event with any other id triggers update.
	 */
	private int realEventId = -1;
	private final Real3d.Listener real3dListener = new Real3d.Listener() {
		@Override
		public void onReal3dEvent(int eventId) {
			if(Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)){
				Log.d(LogTag.REAL_3D, " -->> , this = " + this + ", " +" onReal3dEvent= " + eventId);
			}
			
			// Repeated identical ids are ignored, so update runs only on a change; for example
			// events 1, 1, 4 cause two updates.
			if (realEventId != eventId) {
				realEventId = eventId;
				
				update();
			}
		}
	};

	/**
	 * Set true on event id 1 and false on id 4 by dispatchUpdateEvent, and reset to false by
	 * clearStatusBody.
	 */
	private boolean real3dActive = false;

	static {
		initJoinPoints();
	}

	// 初始化各方法的切面连接点
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("Real3dController.java", Real3dController.class);
		// Each StaticPart pairs the method-execution kind with a method signature and is later
		// passed to Factory.makeJP for every call of that method.
		updateEnableStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateEnable", "com.ellaza.android.controller.Real3dController", "boolean", "enable", "",
				"void"), 63);
		updateStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "update", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 99);
		clearStatusStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearStatus", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 138);
		temCloseStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "temClose", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 143);
	}

	/**
	 * Holder idiom: the instance, and with it the lock-mode registration, is created on the first
	 * call, and class initialization makes that creation happen once.
	 */
	public static Real3dController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final class SingletonHolder {
		private static final Real3dController INSTANCE = new Real3dController();
	}
	
	static final void clearStatusBody(Real3dController controller, JoinPoint joinPoint) {
		controller.realEventId = -1;
		controller.real3dActive = false;
	}

	public void clearStatus() {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clearStatusStaticPart, this, this);
			MethodAspect aspect = MethodAspect.aspectOf();
			Object[] state = {this, joinPoint};
			// The reset takes effect only if MethodAspect's around advice lets the call proceed;
			// any Throwable it raises leaves through rethrow unwrapped.
			aspect.aroundMethod(new ProceedReal3dClearStatus(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void temCloseBody(Real3dController controller, JoinPoint joinPoint) {
		// Order matters: the status is reset first, so the following update sees realEventId -1
		// and real3dActive false.
		controller.clearStatus();
		controller.update();
	}

	public void temClose() {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(temCloseStaticPart, this, this);
			MethodAspect aspect = MethodAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundMethod(new ProceedReal3dTemClose(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * 切换启用状态。
	 */
	static final void applyEnable(Real3dController controller, boolean enable, JoinPoint joinPoint) {
		// An unchanged value returns early, so neither the preference write nor update happens;
		// for example preference true and enable true does nothing.
		if(controller.isEnabled() == enable) {
			return;
		}
			
		ManagerPreferences.real3d.set(enable);
		controller.update();
	}

	public void updateEnable(boolean enable) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(updateEnableStaticPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(enable));
			MethodAspect aspect = MethodAspect.aspectOf();
			Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(enable), joinPoint};
			// ProceedReal3dFlag unboxes slot 1 and calls applyEnable, so the state order must stay
			// this, flag, join point.
			aspect.aroundMethod(new ProceedReal3dFlag(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	
	/**
	 * 当 3D 模式状态变化时，下发 3D 模式结果。
	 */
	static final void dispatchUpdateEvent(Real3dController controller, JoinPoint joinPoint) {
		// Only ids 1 and 4 change real3dActive; any other id, including -1 after clearStatus,
		// keeps the current value, yet the update event is sent every time.
		switch (controller.realEventId) {
		case 1:
			controller.real3dActive = true;
			break;
		case 4:
			controller.real3dActive = false;
			break;
		}
		
		if(Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)){
			Log.d(LogTag.REAL_3D, " -->> , this = " + controller + ", " +" eventId= " + controller.realEventId);
		}
		EventManager.getInstance().sendToCycle(R.id.event_navi_real3d_update);
	}
	
	// -------------------------------------------------------------------------
	
	/**
	 * 更新状态并更新功能。
	 * 
	 */
	private void update() {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(updateStaticPart, this, this);
			MethodAspect aspect = MethodAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundMethod(new Real3dDispatchUpdateEventInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// -------------------------------------------------------------------------

	public Real3d.Listener getListener() {
		return real3dListener;
	}

	public boolean isEnabled() {
		return ManagerPreferences.real3d.get();
	}

	public boolean isAvailable() {
		// All five must hold: preference on, last event marked active, a head-up lock mode seen,
		// and neither group nor walking navigation active.
		return isEnabled() && real3dActive && isAutoEnter && !NaviStatus.GROUP_NAVI.isActive() && !NaviStatus.NAVI_WALK.isActive();
	}

	//-------------------------构造方法和内部类-----------------------------------
	private Real3dController() {
		// Registering here means isAutoEnter stays false until the first lock-mode event reaches
		// this instance.
		lockModeListener = new LockModeListener();
		LockMapModeManager.getInstance().addListener(lockModeListener);
	}

	// 将受检异常原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T, inferred as RuntimeException at each call site, lets checked
		// throwables pass without wrapping; the return type only lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

	private boolean isAutoEnter = false;
	private class LockModeListener implements Listener.SimpleListener<LockMapMode> {

		@Override
		public void onEvent(LockMapMode e) {
			// Head-up modes enable automatic entry; lock, unlock and any other mode disable it.
			switch (e) {
			case UNLOCK:
			case LOCK:
				isAutoEnter = false;
				break;
			case HEAD_UP_3D:
			case HEAD_UP_2D:
				isAutoEnter = true;
				break;
			default:
				isAutoEnter = false;
				break;
			}
			
			if(Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)){
				Log.d(LogTag.REAL_3D, " -->> , LockMapMode = " + e + ", isAutoEnter = "+isAutoEnter);
			}
			// update runs on every lock-mode event, even when isAutoEnter did not change.
			update();
		}

	}

}
