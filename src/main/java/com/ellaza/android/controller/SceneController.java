/*
 * Singleton that passes scene switching, scene listener registration and dynamic proxy setup to
 * the shared SceneManager, and sends operation events to the listeners registered here. Debug
 * helpers post delayed simulation broadcasts through the global handler, and USB plug events are
 * only logged. startWatchSimulateSceneChange registers the USB listener.
 * stopWatchSimulateSceneChange sets that field to null, and the listener's guard then makes its
 * later callbacks return at once.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.manager.interaction.WeLinkNaviManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.receiver.UsbStateChangeReceiver;

@TraceAnnotation
public class SceneController {

	public static final Scene[] supportedScenes = new Scene[] {
		Scene.PHONE
	};
	
	/**
	 * Carries OperationType events sent by onOperation to the listeners added through
	 * watchForOperation.
	 */
	private final WeakSimpleListeners<OperationType> operationListeners = new WeakSimpleListeners<SceneController.OperationType>();

	private UsbStateChangeReceiver.UsbStateListener usbStateListener = new UsbStateChangeReceiver.UsbStateListener() {
		@Override
		public void onUnplugged(Intent intent) {
			// After stopWatchSimulateSceneChange sets the field to null, it no longer equals this
			// listener, so callbacks that arrive after stopping do nothing.
			if (usbStateListener != this) {
				return;
			}
			// Only writes an info log, and only when debug logging is on for LIGHT_NAVI; the scene
			// is not changed.
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "场景控制器 检测到 USB 拔出了");
			}
			 
		}

		@Override
		public void onPlugged(Intent intent) {
			if (usbStateListener != this) {
				return;
			}
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "场景控制器 检测到 USB 插入了");
			}
		}
	};

	/**
	 * All three holder classes expose the single instance built in SingletonHolder, so any of them
	 * returns the same object.
	 */
	public static final class InstanceHolder {
		public static final SceneController INSTANCE = SingletonHolder.instance;
		public static final SceneController instance = SingletonHolder.instance;
	}

	public static final class SceneControllerHolder {
		public static final SceneController INSTANCE = SingletonHolder.instance;
	}

	public static final class SingletonHolder {
		public static final SceneController instance = new SceneController();
		public static final SceneController INSTANCE = instance;
	}

	/**
	 * Private, so the only instance is the one SingletonHolder creates.
	 */
	private SceneController() {
	}

	public void enableDebug() {
		SceneManager.setDebugable(true);
	}

	/**
	 * 为场景注册动态实现对象，并设置其支持的页面场景。
	 */
	public void registeDynamicProxy(Scene scene, ASceneProxy sceneProxy) {
		// Reads the package-private proxy field of ASceneProxy directly; the scenes from getScenes
		// become the custom supported page scenes.
		SceneManager.InstanceHolder.SCENE_MANAGER.registeDynamicProxy(scene, sceneProxy.proxy);
		PageSceneHelper.setCustomSupportScene(sceneProxy.getScenes());
	}

	/**
	 * 清除某一场景的动态实现对象。
	 */
	public void clearDynamicProxy(Scene scene) {
		SceneManager.InstanceHolder.SCENE_MANAGER.clearSceneProxy(scene);
		// Custom supported scenes are cleared whichever scene is passed in.
		PageSceneHelper.clearCustomSupportScene();
	}

	public void startWatchSimulateSceneChange() {
		SceneManager.InstanceHolder.SCENE_MANAGER.startWatchSimulateSceneChange(GlobalUtil.getContext());
		
		UsbStateChangeReceiver.addListener(usbStateListener);
	}
	
	public void stopWatchSimulateSceneChange() {
		SceneManager.InstanceHolder.SCENE_MANAGER.stopWatchSimulateSceneChange();
		
		// The listener is not removed from UsbStateChangeReceiver here; nulling the field makes
		// its guard ignore later events.
		usbStateListener = null;
	}

	/**
	 * 切换到 OBU 场景
	 */
	public void switch2OBU() {
		switch2TargetScene(Scene.OBU);
	}

	/**
	 * 切换到 手机场景
	 */
	public void switch2Phone() {
		switch2TargetScene(Scene.PHONE);
	}
	
	/**
	 * 设置当前场景为某个场景
	 */
	public void switch2TargetScene(Scene targetScene) {
		// switch2OBU and switch2Phone both delegate to this method.
		SceneManager.InstanceHolder.SCENE_MANAGER.setCurrentScene(targetScene);
	}

	public void registerSceneChangedListener(SceneChangedListener sceneChangedListener, @NonNull String tag) {
		SceneManager.InstanceHolder.SCENE_MANAGER.registerSceneChangedListener(sceneChangedListener, tag);
	}
	
	public void unregisterSceneChangedListener(@NonNull String tag) {
		SceneManager.InstanceHolder.SCENE_MANAGER.unregisterSceneChangedListener(tag);
	}
	
	public void unregisterAllSceneListener() {
		SceneManager.InstanceHolder.SCENE_MANAGER.unregisterAllSceneListener();
	}

	/**
	 * 获取当前的场景
	 */
	public Scene getCurrentScene() {
		// Reads the current scene statically from Scene rather than asking SceneManager.
		return Scene.getCurrentScene();
	}

	public boolean isCurrentScene(Scene scene) {
		// Identity comparison, true only when this exact Scene object is current.
		return getCurrentScene() == scene;
	}
	
	public enum OperationType {
		QUERY,
		WELINK_CONNECTED,
		WELINK_UNCONNECTED,
		NAVI_DATA_CHANGED
	}

	/**
	 * 返回 Welink 是否连接了
	 */
	public boolean isOBUConnected(Scene scene) {
		// Any scene other than OBU, including null, throws IllegalArgumentException.
		if (scene != Scene.OBU) {
			throw new IllegalArgumentException("目前不支持对此场景的查询" + scene);
		}
		return WeLinkNaviManager.SingletonHolder.INSTANCE.isConnected();
	}
	
	/**
	 * 延迟 timeSecond 秒后发送模拟 WeLink 连接成功的广播
	 */
	public void simulateWelinkConnected(int timeSecond) {
		// The delay is given in milliseconds, so timeSecond 3 runs SimulateConnectRunnable after
		// 3000 ms.
		GlobalUtil.getHandler().postDelayed(new SimulateConnectRunnable(this), timeSecond * 1000);
	}

	/**
	 * 通知查询操作，并查询 WeLink 状态
	 */
	public void querySceneState() {
		// Listeners receive QUERY before the WeLink state request goes out.
		onOperation(OperationType.QUERY);
		WeLinkNaviManager.SingletonHolder.INSTANCE.sendGetWeLinkState();
	}
	
	public void onNaviDataChanged(NaviDataChangeEventInfo eventInfo) {
		// Navigation data goes only to VoiceControlManager; no NAVI_DATA_CHANGED operation is sent
		// from here.
		VoiceControlManager.SingletonHolder.instance.setCallback(eventInfo);
	}
	
	/**
	 * 向监听者分发操作事件
	 */
	public void onOperation(OperationType type) {
		operationListeners.conveyEvent(type);
	}

	/**
	 * 延迟 timeSecond 秒后发送模拟 ASR/ECar 的广播
	 */
	public void simulateASRECAR(int timeSecond) {
		// Uses the same seconds-to-milliseconds conversion as simulateWelinkConnected.
		GlobalUtil.getHandler().postDelayed(new SimulateAsrEcarRunnable(this), timeSecond * 1000);
	}
	
	/**
	 * 监听场景中，可能发生的操作
	 */
	public void watchForOperation(Listener.SimpleListener<OperationType> listener) {
		operationListeners.add(listener);
	}
	
	public static abstract class ASceneProxy {
		/**
		 * Package-private, so registeDynamicProxy can hand it to SceneManager.
		 */
		Scene.AProxy proxy;
		
		public ASceneProxy(@NonNull Scene.AProxy proxy) {
			this.proxy = proxy;
		}
		
		/**
		 * 返回支持的场景
		 */
		public abstract Scene[] getScenes();
	}
}
