/*
 * Turns login and logout notifications into car-sync work and cycle events. The single instance
 * registers loginListener with UserManager. On login the listener binds the stored user id and
 * token in SynCarManager; on logout it resets the sync. Either way it raises an event id, which
 * sendEvent and then submitEvent each wrap in a JoinPoint and hand to TraceAspect.around as a
 * closure. The chain ends with submitEventBody posting the id to EventManager.sendToCycle.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.login.UserInfo;

import org.aspectj.lang.JoinPoint;

@TraceAnnotation
public class SynController {
	/**
	 * The static block below assigns these fields. Java runs these null initializers first, in
	 * textual order, so the block must stay after them or its values would be reset to null.
	 */
	private static JoinPoint.StaticPart sendEventStaticPart = null;
	private static JoinPoint.StaticPart submitEventStaticPart = null;

	/**
	 * 登陆事件
	 */
	private Listener.SimpleListener<UserManager.UserLoginStatic> loginListener = new Listener.SimpleListener<UserManager.UserLoginStatic>() {
		
		@Override
		public void onEvent(UserManager.UserLoginStatic uls) {
			
			switch (uls) {
			case LOGIN:
				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, " -->> 登陆成功，开始下拉用户车辆");
				}
				UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
				synCarManager.bindUser(userInfo.getUserId(), userInfo.getUserToken(), null);
				sendEvent(R.id.event_add_car_ok);
				break;
			case LOGOUT:
				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, " -->> 注销成功，开始删除用户车辆");
				}
				synCarManager.resetSync();
				sendEvent(R.id.event_delete_car_ok);
				break;
			// Any other login status is ignored and raises no event.
			default:
				break;
			}
		}
	};

	// 内部类 —— 单例模式
	public final static class SynControllerHolder {
		/**
		 * The JVM builds this instance when the holder class is first initialized, which gives
		 * lazy, once-only construction without explicit locking.
		 */
		public final static SynController instance = new SynController();
	}

	private UserManager userManager;
	private SynCarManager synCarManager;

	static {
		// This runs at class initialization, so both static parts exist before any instance can
		// call sendEvent or submitEvent.
		initStaticParts();
	}

	// Join point metadata for the methods woven with TraceAspect
	private static void initStaticParts() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SynController.java", SynController.class);
		sendEventStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendEvent", "com.ellaza.android.controller.SynController", "int", "id", "", "void"), 66);
		submitEventStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "submitEvent", "com.ellaza.android.controller.SynController", "int", "id", "", "void"), 70);
	}
	
	private void sendEvent(final int id) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(sendEventStaticPart, this, this, org.aspectj.runtime.internal.Conversions.intObject(id));
			TraceAspect aspect = TraceAspect.aspectOf();
			// The closure is built from this array, so the id is boxed here to fit an Object slot.
			Object[] state = {this, org.aspectj.runtime.internal.Conversions.intObject(id), joinPoint};
			// the aspect runs sendEventBody through the closure
			aspect.around(new SynSendEventInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Anything thrown by the advice or the body leaves this method unchanged, without
			// being wrapped.
			throw rethrow(thrown);
		}
	}

	static final void sendEventBody(SynController controller, int id, JoinPoint joinPoint) {
		// This sends the id back through submitEvent, so each event passes through the aspect a
		// second time before reaching EventManager.
		controller.submitEvent(id);
	}

	static final void submitEventBody(SynController controller, int id, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(id);
	}
	
	private SynController() {

		userManager = UserManager.getInstance();
		userManager.addLoginListener(loginListener);
		
		synCarManager = SynCarManager.getInstance();
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 构造了SynController");
		}
	}
	
	public void submitEvent(final int id) {
		try {
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(submitEventStaticPart, this, this, org.aspectj.runtime.internal.Conversions.intObject(id));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, org.aspectj.runtime.internal.Conversions.intObject(id), joinPoint};
			// the aspect runs submitEventBody through the closure
			aspect.around(new SynSubmitEventInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable is thrown as-is; the
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
