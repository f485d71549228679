/*
 * Keeps the current speed in km/h and a flag saying whether it should be shown, and announces
 * changes through the car-speed update event. One instance, built lazily by CarSpeedHolder,
 * subscribes in its constructor to the expand-view manager, the electronic-eye alert manager and
 * the session's tracking data. Each dispatched method builds a join point and hands
 * AspectDispatcher a closure holding this controller and that join point. The static methods
 * taking the controller and a join point carry the bodies.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.ExpandViewManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@TraceAnnotation
public class CarSpeedController {
	/**
	 * Static parts for the three dispatched methods, filled once by initPointcuts; makeJP needs
	 * them set before any dispatch.
	 */
	private static JoinPoint.StaticPart naviGatingPointcut = null;
	private static JoinPoint.StaticPart updateShowPointcut = null;
	private static JoinPoint.StaticPart clearSpeedPointcut = null;

	private final ExpandViewManager manager;
	/**
	 * True only when the last gating check found the eye icon shown, a navi refresh needed, a
	 * non-negative speed and walk mode inactive.
	 */
	private boolean naviGating;
	private NaviSessionManager settingManager;
	private int speed;
	/**
	 * Both succinct listeners just refresh the display; they differ only in which manager the
	 * constructor registers them with.
	 */
	private Listener.SuccinctListener updateListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			updateShow();
		}
	};
	private Listener.SuccinctListener naviStatusListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			updateShow();
		}
	};
	private Listener.GenericListener<NaviDataChangeEventInfo> speedListener;

	private static void initPointcuts() {
		Factory factory = new Factory("CarSpeedController.java", CarSpeedController.class);
		naviGatingPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "naviGatingChange", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"), 67);
		updateShowPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateShow", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"), 71);
		clearSpeedPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearSpeed", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"), 88);
	}

	/**
	 * Zeroes the speed without re-evaluating gating or sending the update event.
	 */
	static final void resetSpeed(CarSpeedController carSpeedController, JoinPoint joinPoint) {
		carSpeedController.speed = 0;
	}

	public static CarSpeedController getInstance() {
		return CarSpeedHolder.instance;
	}

	static final void updateShowAdvice(CarSpeedController carSpeedController, JoinPoint joinPoint) {
		// The shown speed is refreshed by evaluating its gating again, which sends the update event.
		carSpeedController.naviGatingChange();
	}

	// The body runs through the trace aspect.
	private void updateShow() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateShowPointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = new Object[] { this, joinPoint };
			dispatcher.dispatch(new CarSpeedUpdateShowTask(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void naviGatingChangeAdvice(CarSpeedController carSpeedController, JoinPoint joinPoint) {
		// Example: a speed of 0 still passes the speed test, so the flag then rests on the other
		// three conditions; the event below is sent whether or not the flag changed.
		if (ElectronEyeController.Holder.instance.isEyeIconShow() && NaviStatusController.InstanceHolder.NaviControl.isNaviRefreshNeeded() && carSpeedController.speed >= 0 && !NaviStatus.NAVI_WALK.isActive()) {
			carSpeedController.naviGating = true;
		} else {
			carSpeedController.naviGating = false;
		}
		EventManager.getInstance().sendToCycle(R.id.event_car_speed_update);
	}

	public void clearSpeed() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearSpeedPointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = new Object[] { this, joinPoint };
			dispatcher.dispatch(new ResetSpeedInvocation(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public boolean getNaviGating() {
		return this.naviGating;
	}

	public int getSpeed() {
		return this.speed;
	}

	public void naviGatingChange() {
		try {
			JoinPoint joinPoint = Factory.makeJP(naviGatingPointcut, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = new Object[] { this, joinPoint };
			dispatcher.dispatch(new CarSpeedControllerInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private CarSpeedController() {
		this.naviGating = false;
		this.speed = 0;
		this.speedListener = new Listener.GenericListener<NaviDataChangeEventInfo>() {
			public void onEvent(NaviDataChangeEventInfo eventInfo) {
				// Null events are ignored; Math.round turns 59.5 into 60 and 59.4 into 59, and an
				// unchanged rounded speed causes no refresh.
				if (eventInfo != null) {
					int speed = Math.round(eventInfo.getSpeedKmh());
					if (CarSpeedController.this.speed != speed) {
						CarSpeedController.this.speed = speed;
						CarSpeedController.this.updateShow();
					}
				}
			}
		};
		this.manager = ExpandViewManager.getInstance();
		this.settingManager = NaviSessionManager.getInstance();
		// Registration happens once, on the first getInstance call; this class removes none of
		// these listeners.
		this.manager.addListener(this.updateListener);
		ElectronicEyeAlertManager.getInstance().addListener(this.naviStatusListener);
		this.settingManager.addTrackingListener(this.speedListener);
	}

	public static final class CarSpeedHolder {
		public static final CarSpeedController instance = new CarSpeedController();
	}

	static {
		// Runs at class initialization, which precedes CarSpeedHolder building the instance, so
		// the static parts exist before any listener can dispatch.
		CarSpeedController.initPointcuts();
	}

	/**
	 * The unchecked cast to the type parameter lets the original Throwable, checked or not,
	 * propagate unchanged; the RuntimeException return type only lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws  T {
		throw ((T) exc);        
	}
}
