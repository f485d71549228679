/*
 * Singleton that manages electronic-eye camera state for navigation: broadcast filter mode, filter
 * types, voice switch, icon visibility, user-defined cameras, and start, stop and tracking status.
 * Each advised public operation builds an AspectJ join point and a state array of this, its boxed
 * arguments and the join point, then hands a closure over that array to AspectDispatcher. The
 * static apply methods hold the actual work and take the controller, arguments and join point in
 * the same order. User-camera queries and edits skip that path and call CameraManager directly.
 * Status changes are committed to NaviStatus as StartTask, StopTask or TrackTask, and map move and
 * touch listeners stamp a last-activity time while auto switching is on.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.ElectronicEyeSettings;
import com.ellaza.android.config.ElectronicEyeSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapTouchEventInfo;
import com.ellaza.android.manager.CameraManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.electron.ElectronEyeManager;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电子眼控制器，主要管控电子眼相关的状态
 * 
 * @see CameraManager
 */
@TraceAnnotation
public class ElectronEyeController {
	
	/**
	 * Lazy holder: the JVM creates instance once, when Holder is first initialised, and class
	 * initialisation makes that creation thread-safe without locking.
	 */
	public static final class Holder {
		public static final ElectronEyeController instance = new ElectronEyeController();
	}

	// 切面织入的连接点信息
	private static JoinPoint.StaticPart sendEyeChangePoint;
	private static JoinPoint.StaticPart setEyeIconShowPoint;
	private static JoinPoint.StaticPart checkAutoElectronEyePoint;
	private static JoinPoint.StaticPart startPoint;
	private static JoinPoint.StaticPart exitPoint;
	private static JoinPoint.StaticPart continueElectronEyePoint;
	private static JoinPoint.StaticPart enableVoicePoint;
	private static JoinPoint.StaticPart setFilterPoint;
	private static JoinPoint.StaticPart setFilterModePoint;
	private static JoinPoint.StaticPart settingFilterTypesPoint;
	private static JoinPoint.StaticPart saveUserCamera2FilePoint;
	private static JoinPoint.StaticPart setOtherFilterPoint;

	static {
		// The outer class initialiser finishes before the constructor runs, so every StaticPart
		// exists by the time the constructor calls setFilterMode.
		initJoinPoints();
	}

	/**
	 * Set to the current time by map move events, touch DOWN events and every checkAutoElectronEye
	 * call; getLastActiveTime reads it.
	 */
	private long lastActiveTime;
	
	/**
	 * Fetched once when the singleton is built; every apply method and the forwarding methods use
	 * this same manager.
	 */
	private CameraManager manager = CameraManager.getInstance();
	
	/**
	 * Registered with ElectronEyeManager in the constructor; each event it receives is reposted to
	 * the event cycle as event_electron_eye_info_update.
	 */
	private Listener.SuccinctListener eventListener = new Listener.SuccinctListener() {
		
		@Override
		public void onEvent() {
			EventManager.getInstance().sendToCycle(R.id.event_electron_eye_info_update);
		}
	};

	/**
	 * Starts true, so icons show until setEyeIconShow(false) is applied.
	 */
	private boolean eyeIconShow = true;

	/** The voice switch last set through enableVoice; saveSettings stores it. */
	private boolean voiceEnabled = ElectronicEyeSettings.roadPlay.get();
	
	/**
	 * Registered as a map move listener only by applyAutoElectronEye; each move refreshes
	 * lastActiveTime.
	 */
	private class MapEventListener implements Listener.GenericListener<BaseMapHandler>{

		@Override
		public void onEvent(BaseMapHandler event) {
			lastActiveTime = System.currentTimeMillis();
		}
		
	}
	
	/**
	 * Non-null means applyAutoElectronEye has registered it; that method also uses it as a guard
	 * against registering twice.
	 */
	private MapEventListener mapEventListener;
	
	/**
	 * Follows the same rule as mapEventListener: it is set and registered only together with that
	 * field.
	 */
	private MapTouchListener touchListener;
	
	private class MapTouchListener implements Listener.GenericListener<MapTouchEventInfo> {

		@Override
		public void onEvent(MapTouchEventInfo info) {
			// Only DOWN counts as activity; every other touch event falls through the switch
			// without changing the time.
			switch(info.getEvent()) {
			case DOWN:
				
				lastActiveTime = System.currentTimeMillis();
				break;
			}
		}
		
	};

	/**
	 * Builds one static join-point description per advised method. Parameter types and names are
	 * colon-separated strings, "[I" is the JVM name for int[], and "1" and "2" are the public and
	 * private modifier flags.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ElectronEyeController.java", ElectronEyeController.class);
		sendEyeChangePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "sendEyeChange", "com.ellaza.android.controller.ElectronEyeController",
						"", "", "", "void"), 58);
		setEyeIconShowPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setEyeIconShow", "com.ellaza.android.controller.ElectronEyeController",
						"boolean", "eye", "", "void"), 66);
		saveUserCamera2FilePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "saveUserCamera2File",
						"com.ellaza.android.controller.ElectronEyeController", "", "", "", "void"), 480);
		setOtherFilterPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setOtherFilter", "com.ellaza.android.controller.ElectronEyeController",
						"boolean", "flag", "", "void"), 489);
		checkAutoElectronEyePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "checkAutoElectronEye",
						"com.ellaza.android.controller.ElectronEyeController", "boolean", "isAuto", "", "void"), 80);
		startPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "start", "com.ellaza.android.controller.ElectronEyeController",
						"", "", "", "void"), 103);
		exitPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "exit", "com.ellaza.android.controller.ElectronEyeController",
						"", "", "", "void"), 120);
		continueElectronEyePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "continueElectronEye",
						"com.ellaza.android.controller.ElectronEyeController", "", "", "", "void"), 132);
		enableVoicePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableVoice", "com.ellaza.android.controller.ElectronEyeController",
						"boolean", "flag", "", "void"), 158);
		setFilterPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setFilter", "com.ellaza.android.controller.ElectronEyeController",
						"[I:boolean", "types:flag", "", "void"), 168);
		setFilterModePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setFilterMode", "com.ellaza.android.controller.ElectronEyeController",
						"int", "mode", "", "void"), 257);
		settingFilterTypesPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "settingFilterTypes",
						"com.ellaza.android.controller.ElectronEyeController", "int", "mode", "", "void"), 277);
	}

	/**
	 * Only stores the flag; isEyeIconShow reads it.
	 */
	static final void applyEyeIconShow(ElectronEyeController controller, boolean eye, JoinPoint joinPoint) {
		controller.eyeIconShow = eye;
	}

	/** 将播报方式转换为过滤模式后设置 */
	static final void applyFilterMode(ElectronEyeController controller, int mode, JoinPoint joinPoint) {
		// Maps the broadcast mode to a filter mode and logs the choice. 0 stays 0, 1 becomes 2 and
		// 2 becomes 3; any other value passes through unchanged and is not logged. For example,
		// mode 1 sends "standard", calls manager.setFilterMode(2), and then calls
		// settingFilterTypes(2), which enables the middle list.
		switch (mode) {
		case 0:
			mode = 0;
			UMengAnalysis.sendEvent("navi", "导航_工具_播报模式：简单");
			break;
		case 1:
			mode = 2;
			UMengAnalysis.sendEvent("navi", "导航_工具_播报模式：标准");
			break;
		case 2:
			mode = 3;
			UMengAnalysis.sendEvent("navi", "导航_工具_播报模式：详细");
			break;
		default:
			break;
		}
		// The manager gets the mode before settingFilterTypes rewrites the per-type filter for
		// that same converted mode.
		controller.manager.setFilterMode(mode);
		controller.settingFilterTypes(mode);
	}

	/**
	 * Passes the type array and flag to the manager unchanged; applyFilterTypes uses
	 * CameraSystem.setFilter directly instead.
	 */
	static final void applyFilter(ElectronEyeController controller, int[] types, boolean flag, JoinPoint joinPoint) {
		controller.manager.setFilter(types, flag);
	}

	/**
	 * Forwards the flag to CameraManager.enableDefaultFilter.
	 */
	static final void applyOtherFilter(ElectronEyeController controller, boolean flag, JoinPoint joinPoint) {
		controller.manager.enableDefaultFilter(flag);
	}

	/** 先关闭所有类型，再按模式打开对应的电子眼类型 */
	static final void applyFilterTypes(ElectronEyeController controller, int mode, JoinPoint joinPoint) {
		// Disabling the full set first means types left on by a previously wider mode are cleared
		// before the chosen list is turned back on.
		CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102, 128, 132, 133, 134, 103, 147, 104, 107,
				108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 120, 122, 123, 124, 125, 126, 127, 129,
				130, 131, 135, 136, 2, 105, 106, 137, 138, 139, 140, 141, 142, 144, 145, 146, 52, 51, 143, 53, 100, 10,
				5, 4, 11, 3, 9 }, false);
		// Mode 0 enables the shortest list. Mode 2, standard from applyFilterMode, enables a middle
		// list. Every other value, including 3 from applyFilterMode, enables the widest list.
		if (mode == 0) {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102, 128, 132, 133, 134 }, true);
		} else if (mode == 2) {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102, 128, 132, 133, 134, 103, 147, 104,
					107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 120, 122, 123, 124, 125, 126,
					127, 129, 130, 131, 135, 136, 52, 51, 143, 53 }, true);
		} else {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102, 128, 132, 133, 134, 103, 147, 104,
					107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 120, 122, 123, 124, 125, 126,
					127, 129, 130, 131, 135, 136, 2, 105, 106, 137, 138, 139, 140, 141, 142, 144, 145, 146, 52, 53, 100,
					51, 143 }, true);
		}
	}

	/**
	 * The guard stops a second start from committing another StartTask while ELECTRONING is
	 * already active.
	 */
	static final void applyStart(ElectronEyeController controller, JoinPoint joinPoint) {
		if (!NaviStatus.ELECTRONING.isActive()) {
			NaviStatus.commit(new StartTask(controller));
		}
	}

	static final void applyAutoElectronEye(ElectronEyeController controller, boolean isAuto, JoinPoint joinPoint) {
		boolean enabled = ElectronicEyeSettings.autoSwitch.get();
		// All three must hold: isAuto, the stored autoSwitch setting, and no listener created yet.
		// A repeat call while both listeners are set therefore takes the else branch, which clears
		// both fields.
		if (isAuto && enabled && controller.touchListener == null
				&& controller.mapEventListener == null) {
			if (controller.mapEventListener == null) {
				controller.mapEventListener = controller.new MapEventListener();
				MapCameraController.getInstance().addMoveListener(controller.mapEventListener);
			}
			if (controller.touchListener == null) {
				controller.touchListener = controller.new MapTouchListener();
				MapCameraController.getInstance().addTouchListener(controller.touchListener);
			}
			// Resetting the time at activation makes inactivity count from this call, not from an
			// earlier stamp.
			controller.lastActiveTime = System.currentTimeMillis();
		} else {

			// Both branches reset lastActiveTime; this branch also drops the controller's
			// references to the two listeners.
			controller.touchListener = null;
			controller.mapEventListener = null;
			controller.lastActiveTime = System.currentTimeMillis();
		}
	}

	static final void applyContinueElectronEye(ElectronEyeController controller, JoinPoint joinPoint) {
		// Acts only while UNTRACK_ELECTRON_EYE is active; otherwise the call does nothing and the
		// zoom level is left as it is.
		if (NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
			NaviStatus.commit(new TrackTask(controller));
			MapCameraController.getInstance().setZoomLevel(AppPreferences.getNaviZoomLevel());
		}
	}

	/**
	 * Applies the switch to the manager right away, but it is persisted only when saveSettings
	 * later writes voiceEnabled.
	 */
	static final void applyEnableVoice(ElectronEyeController controller, boolean flag, JoinPoint joinPoint) {
		controller.manager.enableVoice(flag);
		controller.voiceEnabled = flag;
	}

	static final void applyExit(ElectronEyeController controller, JoinPoint joinPoint) {
		// Unlike applyStart, this commits StopTask without first checking the current status.
		NaviStatus.commit(new StopTask(controller));
	}

	static final void applySaveUserCamera2File(ElectronEyeController controller, JoinPoint joinPoint) {
		controller.manager.saveUserCameras();
	}

	static final void applySendEyeChange(ElectronEyeController controller, JoinPoint joinPoint) {
		// Posts event_electronic_eye_info_change, a different id from the
		// event_electron_eye_info_update that eventListener posts.
		EventManager.getInstance().sendToCycle(R.id.event_electronic_eye_info_change);
	}

	/**
	 * Advised wrapper, like every try/dispatch method here: it boxes the arguments, builds a join
	 * point with this as both caller and target, and dispatches a closure over this, the arguments
	 * and the join point.
	 */
	public void setFilter(int[] types, boolean flag) {
		try {
			// Primitive arguments are boxed because join-point arguments and closure state are
			// Object values.
			JoinPoint joinPoint = Factory.makeJP(setFilterPoint, this, this, types, Conversions.booleanObject(flag));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			// The order of this array is the state layout the closure unpacks by index, so it must
			// follow the apply method's parameter order.
			Object[] args = { this, types, Conversions.booleanObject(flag), joinPoint };
			dispatcher.dispatch(new SetFilterCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Advice may throw checked exceptions; sneakyThrow passes them on unchanged without
			// declaring them.
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 设置电子眼播报方式
	 */
	public void setFilterMode(int mode) {
		// The constructor also takes this advised path, so building the singleton logs an
		// analytics event when the saved guidance value is 0, 1 or 2.
		try {
			JoinPoint joinPoint = Factory.makeJP(setFilterModePoint, this, this, Conversions.intObject(mode));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.intObject(mode), joinPoint };
			dispatcher.dispatch(new RouteClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Same advised pattern; the boolean becomes the manager's default-filter switch.
	 */
	public void setOtherFilter(boolean flag) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setOtherFilterPoint, this, this, Conversions.booleanObject(flag));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.booleanObject(flag), joinPoint };
			dispatcher.dispatch(new SetOtherFilterCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 开启电子眼功能
	 */
	public void start() {
		// Same advised pattern with only this and the join point in the state array.
		try {
			JoinPoint joinPoint = Factory.makeJP(startPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, joinPoint };
			dispatcher.dispatch(new ElectronEyeStartCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 添加用户自定义电子眼
	 */
	public int addUserCamera(UserCameraData data) {
		// Returns the manager's int result unchanged.
		return manager.addUserCamera(data);
	}

	/**
	 * 检查是否能开启电子眼功能
	 * @param isAuto 是否自动检测用户的开启设置
	 */
	public void checkAutoElectronEye(boolean isAuto) {
		// The boolean is boxed for both the join point and the state array, in that order of
		// parameters.
		try {
			JoinPoint joinPoint = Factory.makeJP(checkAutoElectronEyePoint, this, this,
					Conversions.booleanObject(isAuto));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.booleanObject(isAuto), joinPoint };
			dispatcher.dispatch(new ApplyAutoElectronEyeInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 继续跟踪电子眼，并恢复导航缩放级别
	 */
	public void continueElectronEye() {
		// The UNTRACK_ELECTRON_EYE check happens inside the advised body, so advice runs even when
		// nothing changes.
		try {
			JoinPoint joinPoint = Factory.makeJP(continueElectronEyePoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, joinPoint };
			dispatcher.dispatch(new ContinueElectronEyeCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Same advised pattern; the flag reaches the manager and voiceEnabled together.
	 */
	public void enableVoice(boolean flag) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableVoicePoint, this, this, Conversions.booleanObject(flag));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.booleanObject(flag), joinPoint };
			dispatcher.dispatch(new EnableVoiceInvocation(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 关闭电子眼功能
	 */
	public void exit() {
		// Same advised pattern; there is no status check before dispatch.
		try {
			JoinPoint joinPoint = Factory.makeJP(exitPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, joinPoint };
			dispatcher.dispatch(new ElectronEyeExitCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public CameraData[] getCameras() {
		// Returns the manager's camera array as given.
		return manager.getCameras();
	}
	
	/**
	 * @return 返回最后一次操作的时间
	 */
	public long getLastActiveTime() {
		// Holds 0 until a listener event or a checkAutoElectronEye call sets it.
		return lastActiveTime;
	}
	
	/**
	 * 获取用户自定义电子眼
	 */
	public UserCameraData getUserCamera(int id) {
		// Looks the camera up by id in the manager.
		return manager.getUserCamera(id);
	}
	
	/**
	 * 获取用户自定义电子眼数量
	 */
	public int getUserCameraCount() {
		// Reads the count from CameraManager.getUserCameraNum.
		return manager.getUserCameraNum();
	}
	
	/**
	 * 获取用户自定义电子眼列表
	 */
	public UserCameraData[] getUserCameras(int begin, int end) {
		// begin and end pass through unchanged; how the range is bounded is up to the manager.
		return manager.getUserCameras(begin, end);
	}

	public boolean isElectronEyeAvailable() {
		// Availability comes from DatastoreController2.hasCmr, not from CameraManager.
		return DatastoreController2.getInstance().hasCmr();
	}
	
	/**
	 * 获取电子眼图标显示开关状态
	 */
	public boolean isEyeIconShow() {
		return this.eyeIconShow;
	}
	
	/**
	 * 根据ID删除用户自定义电子眼
	 */
	public boolean isFilteredType(int id) {
		// Passes id to CameraManager.removeUserCamera and returns its boolean result.
		return manager.removeUserCamera(id);
	}

	/**
	 * 根据类型删除用户自定义电子眼
	 */
	public boolean isVisibleType(int type) {
		// Passes the argument to CameraManager.removeUserCameraById and returns its boolean
		// result.
		return manager.removeUserCameraById(type);
	}
	
	/**
	 * 更新指定ID的用户自定义电子眼
	 */
	public int updateUserCamera(int id, UserCameraData data) {
		// Delegates to CameraManager.replaceUserCamera and returns its int result.
		return manager.replaceUserCamera(id, data);
	}
	
	/**
	 * 保存用户自定义电子眼
	 */
	public void saveUserCamera2File() {
		// Same advised pattern; the work is CameraManager.saveUserCameras.
		try {
			JoinPoint joinPoint = Factory.makeJP(saveUserCamera2FilePoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, joinPoint };
			dispatcher.dispatch(new SaveUserCamera2FileCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 发送电子眼信息变化的消息
	 */
	public void sendEyeChange() {
		// Same advised pattern around posting the change event to the event cycle.
		try {
			JoinPoint joinPoint = Factory.makeJP(sendEyeChangePoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, joinPoint };
			dispatcher.dispatch(new SendEyeChangeCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/** Stores the voice switch as the electronic-eye broadcast setting. */
	public void saveSettings() {
		// voiceEnabled starts from roadPlay, so calling this before any enableVoice writes back
		// the value that was already stored.
		ElectronicEyeSettings.roadPlay.set(voiceEnabled);
	}

	/**
	 * 设置电子眼图标显示开关
	 */
	public void setEyeIconShow(boolean eye) {
		// Same advised pattern; the boxed boolean becomes eyeIconShow.
		try {
			JoinPoint joinPoint = Factory.makeJP(setEyeIconShowPoint, this, this, Conversions.booleanObject(eye));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.booleanObject(eye), joinPoint };
			dispatcher.dispatch(new SetEyeIconShowCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Private, but still dispatched through the aspect, so advice also runs on this inner call
	 * from applyFilterMode.
	 */
	private void settingFilterTypes(int mode) {
		try {
			JoinPoint joinPoint = Factory.makeJP(settingFilterTypesPoint, this, this, Conversions.intObject(mode));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = { this, Conversions.intObject(mode), joinPoint };
			dispatcher.dispatch(new SettingFilterTypesCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private ElectronEyeController() {
		// The listener is attached before the first filter mode is applied, so update events
		// raised from then on are forwarded.
		ElectronEyeManager.getInstance().addListener(eventListener);
		// Applies the stored guidance mode at creation; for example, a stored 2 becomes filter
		// mode 3 and enables the widest type list.
		setFilterMode(NaviRecordPreferences.getGuidance());
	}

	/** 不声明受检异常地重新抛出切面中的异常 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The type parameter is inferred as RuntimeException at the call sites, and the cast is
		// erased at runtime, so the original throwable propagates and this method never returns
		// normally.
		throw (T) thrown;
	}
}
