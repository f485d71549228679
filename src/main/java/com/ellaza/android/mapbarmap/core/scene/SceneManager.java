/*
 * Switches the app between scenes through a single shared instance. setCurrentScene runs at once
 * when called on the main thread and is otherwise posted to the global handler. It first notifies
 * every registered listener, then either delegates to the target scene's switchFromTo when a page
 * is on the back stack or sets the scene directly. A counter tracks switches in progress. In debug
 * mode, shaking the device toggles scenes and a notification that cannot be cleared shows the
 * scene name.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ellaza.android.mapbarmap.core.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class SceneManager {
	/**
	 * Fixed id, so each new scene notification replaces the last and cancel removes it.
	 */
	private static final int NOTI_ID = 1988;
	private static boolean mIsDebug;
	/**
	 * Listeners are keyed by the hash code of their tag, so a tag registered twice, or two tags
	 * with equal hash codes, keep only the latest listener.
	 */
	private final SparseArray<SceneChangedListener> mSceneChangedListenerArray = new SparseArray<SceneChangedListener>();
	
	/**
	 * Above zero while one or more setCurrentScene runs are underway, including nested ones
	 * started from listeners.
	 */
	private volatile int mSwitchSceneIndex = 0;
	private ShakeManager mShakeManager;
	private SystemManager.Vibrator mVibrateManager;
	private android.app.NotificationManager mNotiMgr;
	private NotificationCompat.Builder mNotiBuilder;
	
	public static final class InstanceHolder {
		public static final SceneManager SCENE_MANAGER = new SceneManager();
	}
	
	private static void checkThread(Runnable runnable) {
		if(Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在主线程调用的 loading show");
			}
		}else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在子线程调用的 loading show");
			}
			GlobalUtil.getHandler().post(runnable);
		}
	}
	
	private static boolean hasPageInUse() {
		return BackStackManager.getInstance().getCurrent() != null;
	}
	
	private void notifyAllListeners(Scene currentScene, Scene targetScene) {
		for (int i = 0, l = mSceneChangedListenerArray.size(); i < l; i++) {
			mSceneChangedListenerArray.valueAt(i).onSceneChanged(currentScene, targetScene);
		}
	}
	
	public static void setDebugable(boolean isDebug) {
		SceneManager.mIsDebug = isDebug;	
	}
	
	/**
	 * Does nothing until startWatchSimulateSceneChange has created the builder and manager in
	 * debug mode.
	 */
	private void showNoti(@NonNull String msg) {
		if (mIsDebug && mNotiBuilder != null && mNotiMgr != null) {
			mNotiBuilder.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle("当前场景:")
			.setContentText(msg);
			Notification noti = mNotiBuilder.build();
			noti.flags |= Notification.FLAG_NO_CLEAR;
			mNotiMgr.notify(NOTI_ID, noti);
		}
	}
	
	/**
	 * 分发一个事件,告知调用方进行页面显示的切换
	 * @param currentScene 当前场景
	 * @param targetScene 目标场景
	 */
	private void switchScene(Scene currentScene, Scene targetScene) {
		// Stops a switch to the scene already active; by this point setCurrentScene has already
		// notified listeners.
		if (currentScene == targetScene) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "currentScene == targetScene 不予切换;场景为:" + targetScene.name());
			}
			return;
		}
		targetScene.switchFromTo(Scene.getCurrentScene(), targetScene);
		showNoti(targetScene.sceneName());
	}
	
	public void clearSceneProxy(Scene scene) {
		Scene.PROXY_MAP.remove(scene.name());
	}
	
	public boolean isSwitchingScene() {
		return mSwitchSceneIndex != 0;
	}
	
	/**
	 * 注册动态代理
	 */
	public void registeDynamicProxy(Scene scene, Scene.AProxy dynamicProxy) {
		Scene.PROXY_MAP.put(scene.name(), dynamicProxy);
	}
	
	public void registerSceneChangedListener(SceneChangedListener listener, @NonNull String keyTag) {
		mSceneChangedListenerArray.put(keyTag.hashCode(), listener);
	}
	
	public void setCurrentScene(final Scene targetScene) {
		checkThread(new Runnable() {
			@Override
			public void run() {
				// Listeners are notified before the scene changes, even when the target equals the
				// current scene.
				mSwitchSceneIndex += 1;
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "切换场景开始");
				}
				
				/**
				 * 状态前
				 */
				notifyAllListeners(Scene.getCurrentScene(), targetScene);
				
				if (hasPageInUse()) {
					/**
					 * 分发事件,且有页面在使用
					 */
					switchScene(Scene.getCurrentScene(), targetScene);
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "sceneMGR setCurrentScene 当前页面不为空");
					}
				} else {
					/**
					 * 没有页面使用,直接切换场景
					 */
					Scene.setCurrentScene(targetScene);
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "sceneMGR setCurrentScene 当前没有页面");
					}
				}
				
				/**
				 * 状态后
				 */
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "切换场景结束");
				}
				
				mSwitchSceneIndex -= 1;
			}
		});
	}
	
	/**
	 * Only acts in debug mode. The vibrator, notification objects and shake listener are created
	 * once and reused on later calls.
	 */
	public void startWatchSimulateSceneChange(@NonNull final Context context) {
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "startWatchSimulateSceneChange");
		}
		
		if (!mIsDebug) {
			return;
		}
		
		if (mVibrateManager == null) {
			mVibrateManager = SystemManager.Vibrator.InstanceHolder.VIBRATE_MGR;
		}
		
		if (mNotiMgr == null) {
			mNotiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotiBuilder = new NotificationCompat.Builder(context);
		}
		
		if (mShakeManager == null) {
			mShakeManager = new ShakeManager(context);
			mShakeManager.setOnShakedListener(new ShakeManager.OnShakedListener() {
				@Override
				public void onShake() {
					Scene cur = Scene.getCurrentScene();
					Scene targetScene = Scene.OBU;
					// OBU and REARVIEW_MIRROR switch to PHONE; every other scene switches to OBU.
					switch (cur) {
					case OBU:
						targetScene = Scene.PHONE;
						break;
					case REARVIEW_MIRROR:
						targetScene = Scene.PHONE;
						break;
					default:
						targetScene = Scene.OBU;
						break;
					}
					mVibrateManager.vibrate();
					setCurrentScene(targetScene);
				}
			});
		}
		
		mShakeManager.startWatchShake();
	}
	
	public void stopWatchSimulateSceneChange() {
		if (mIsDebug) {
			mShakeManager.stopWatchShake();
			mNotiMgr.cancel(NOTI_ID);
		}
	}
	
	/**
	 * 取消所有场景监听
	 */
	public void unregisterAllSceneListener() {
		mSceneChangedListenerArray.clear();
	}

	/**
	 * Removes by the tag's hash code, so it also drops a listener registered under another tag
	 * with the same hash.
	 */
	public void unregisterSceneChangedListener(@NonNull String keyTag) {
		int code = keyTag.hashCode();
		if (mSceneChangedListenerArray.get(code) != null) {
			mSceneChangedListenerArray.remove(code);
		}
	}

	/**
	 * Private, so the InstanceHolder instance is the only one. Debug mode forces the static debug
	 * flag on, and setDebugable can change it later.
	 */
	private SceneManager() {
		if (GlobalUtil.isDebugMode()) {
			mIsDebug = true;
		}
	}
}
