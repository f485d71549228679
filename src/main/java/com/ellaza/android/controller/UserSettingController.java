/*
 * Singleton that applies voice and electronic-eye prompt settings. Each public setter builds an
 * AspectJ JoinPoint carrying its boolean from a static part created at class load, then dispatches
 * through AspectDispatcher a closure holding this, the boxed value and the join point, rethrowing
 * failures unchecked. The static apply methods hold the work: main voice writes NaviSettingsStore
 * and saves it, and navi voice switches NaviController voices. Both navi voice and the icon
 * setting end in the private setElectronState, which is itself dispatched.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.electroniceye.ElectronicEyeOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 更多选项接口 */
@TraceAnnotation
public class UserSettingController {
	//语音播报静态代理
	private static JoinPoint.StaticPart mainVoicePlayStatePoint = null;
	//语音播报静态代理
	private static JoinPoint.StaticPart naviVoicePlayStatePoint = null;
	//电子眼静态代理
	private static JoinPoint.StaticPart electronIconStatePoint = null;
	//电子眼播报静态代理
	private static JoinPoint.StaticPart electronStatePoint = null;

	/**
	 * Public and filled lazily by getInstance, so reading it directly yields null before the first
	 * call.
	 */
	public static UserSettingController instance;

	private UserSettingController() {}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static UserSettingController getInstance(){
		if(instance == null){
			instance = new UserSettingController();
		}
		return instance;
	}
	/** 设置语音播报状态 */
	public void setMainVoicePlayState(boolean playState) {
		try {
			JoinPoint joinPoint =
				Factory.makeJP(mainVoicePlayStatePoint, this, this, Boolean.valueOf(playState));
			AspectDispatcher.getInstance().dispatch(
				new UserSettingInvocation(new Object[] { this, Boolean.valueOf(playState), joinPoint }).linkClosureAndJoinPoint(
					69648));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/** 设置语音播报状态 */
	final static void applyMainVoiceState(UserSettingController ajc$this, boolean playState, JoinPoint ajc$point) {
		// Voice and eye-icon flags follow the same value, and turning them off also clears the
		// overlay; saveSettings runs last so that both flag changes are stored.
		PlaceController.NaviSettingsStore.instance.enableVoice(playState);
		PlaceController.NaviSettingsStore.instance.setEyeIconShow(playState);
		if(!playState){
			ElectronicEyeOverlayManager.getInstance().clear();
		}
		PlaceController.NaviSettingsStore.instance.saveSettings();
	}

	/** 设置导航语音播报状态 */
	public void setNaviVoicePlayState(boolean playState) {
		try {
			JoinPoint joinPoint =
				Factory.makeJP(naviVoicePlayStatePoint, this, this, Boolean.valueOf(playState));
			AspectDispatcher.getInstance().dispatch(
				new ApplyNaviVoiceStateInvoker(new Object[] { this, Boolean.valueOf(playState), joinPoint }).linkClosureAndJoinPoint(
					69648));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/** 设置导航语音播报状态 */
	final static void applyNaviVoiceState(UserSettingController ajc$this, boolean playState, JoinPoint ajc$point) {
			// Switches all navigation voices and the GPS voice together, then sends the same value
			// through setElectronState, which makes its own dispatch.
			NaviController.InstanceHolder.instance.enableAllVoice(playState);
			NaviController.InstanceHolder.instance.enableGPSVoice(playState);
			ajc$this.setElectronState(playState);
	}
	
	/** 开启，关闭实时提示 电台 */
	final static void applyNaviReportState(UserSettingController ajc$this, boolean state, JoinPoint ajc$point) {
		// Voice and eye icon depend only on walk navigation and are on when it is not active; only
		// the TMC voice follows state, and the event is posted after all three changes.
		PlaceController.NaviSettingsStore.instance.setEyeIconShow(!NaviStatus.NAVI_WALK.isActive());
		PlaceController.NaviSettingsStore.instance.enableVoice(!NaviStatus.NAVI_WALK.isActive());
		NaviController.InstanceHolder.instance.enableTMCVoice(state);
		EventManager.getInstance().sendToCycle(R.id.event_navi_report_status_change);
	}
	
	/** 设置电子眼监控提示按钮 */
	public void setElectronIconState(boolean state) {
		try {
			JoinPoint joinPoint =
				Factory.makeJP(electronIconStatePoint, this, this, Boolean.valueOf(state));
			AspectDispatcher.getInstance().dispatch(
				new ApplyElectronIconStateInvoker(new Object[] { this, Boolean.valueOf(state), joinPoint }).linkClosureAndJoinPoint(
					69648));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/** 设置电子眼监控提示按钮 */
	final static void applyElectronIconState(UserSettingController ajc$this, boolean state, JoinPoint ajc$point) {
			// Forwards to the private setter, so the icon setting and navi voice share one
			// dispatched path.
			ajc$this.setElectronState(state);
	}
	
	/**设置电子眼播报监控状态 (外部不能调用)*/
	private void setElectronState(boolean state) {
		// Reached only from inside this class, through the apply methods; dispatch failures
		// propagate unchecked through rethrow.
		try {
			JoinPoint joinPoint =
				Factory.makeJP(electronStatePoint, this, this, Boolean.valueOf(state));
			AspectDispatcher.getInstance().dispatch(
				new ElectronStateInvoker(new Object[] { this, Boolean.valueOf(state), joinPoint }).linkClosureAndJoinPoint(
					69648));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Modifier strings follow the java.lang.reflect.Modifier bit values, 1 for public and 2 for
	 * private; each static part must be set before its setter runs, since makeJP reads it.
	 */
	private static final void initPointcuts() {
		Factory jpf1 = new Factory("UserSettingController.java", UserSettingController.class);
		mainVoicePlayStatePoint =
			jpf1.makeSJP("method-execution", jpf1.makeMethodSig("1", "setMainVoicePlayState", "com.ellaza.android.controller.UserSettingController", "boolean", "playState", "", "void"), 37);
		naviVoicePlayStatePoint =
				jpf1.makeSJP("method-execution", jpf1.makeMethodSig("1", "setNaviVoicePlayState", "com.ellaza.android.controller.UserSettingController", "boolean", "playState", "", "void"), 51);
		electronIconStatePoint =
				jpf1.makeSJP("method-execution", jpf1.makeMethodSig("1", "setElectronIconState", "com.ellaza.android.controller.UserSettingController", "boolean", "state", "", "void"), 61);
		electronStatePoint =
				jpf1.makeSJP("method-execution", jpf1.makeMethodSig("2", "setElectronState", "com.ellaza.android.controller.UserSettingController", "boolean", "state", "", "void"), 71);
	}

	static {
		// Runs after the null field initializers above because static initialization follows
		// textual order; placed before them, those initializers would wipe the parts.
		initPointcuts();
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast lets any throwable pass through unchanged while callers write throw
		// rethrow(...) without declaring checked exceptions.
		throw (T) thrown;
	}
}
