package com.ellaza.android.manager;

import com.ellaza.android.manager.electroniceye.CameraDataEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.SpeedingReporter;
import com.ellaza.navi.UserCameraData;

/** 电子眼管理类
 * 
 * 
 */
public class CameraManager {

	private CameraData[] lastCameras = null;
	private WeakGenericListeners<CameraDataEvent> cameraListeners = new WeakGenericListeners<CameraDataEvent>();
	private int lastSpeed = 0;

	
	/** 比较两个电子眼是否是同一个
	 * @param data
	 * @param tmpData
	 * @return
	 */
	public static boolean isSameCamera(CameraData data, CameraData tmpData) {
		if (data == null && tmpData == null) {
			return true;
		} else if (data == null || tmpData == null) {
			return false;
		}
		return data.type == tmpData.type
				&& data.position.x == tmpData.position.x
				&& data.position.y == tmpData.position.y
				&& data.distance == tmpData.distance;
	}

	/** 比较电子眼数组，判断其是否相同
	 * @param cameras
	 * @param newCameras
	 * @return
	 */
	public static boolean isSameCameraArray(CameraData[] cameras,
			CameraData[] newCameras) {
		if (cameras == null && newCameras == null) {
			return true;
		} else if (cameras == null || newCameras == null
				|| cameras.length != newCameras.length) {
			return false;
		}
		for (int i = 0; i < cameras.length; i++) {
			if (!isSameCamera(cameras[i], newCameras[i])) {
				return false;
			}
		}
		return true;
	}

	/** 获取 CameraManager 实例
	 * @return
	 */
	public static CameraManager getInstance() {
		return CameraManagerHolder.INSTANCE;
	}


	public void addListener(Listener.GenericListener<CameraDataEvent> listener) {
		cameraListeners.add(listener);
	}

	
	/** 添加用户电子眼
	 * @param camera
	 * @return
	 */
	public int addUserCamera(UserCameraData camera) {
		return CameraSystem.addUserCamera(camera);
	}

	/** 通知所有监听器
	 */
	public void notifyListeners(CameraDataEvent msg) {
		cameraListeners.conveyEvent(msg);
	}

	
	/** 使能电子眼的语音提醒
	 * @param enabled
	 */
	public void enableVoice(boolean enabled) {
		CameraSystem.enableVoice(enabled);
	}

	
	/** 读取当前电子眼列表
	 * @return
	 */
	public CameraData[] getCameras() {
		return CameraSystem.getCameras();
	}

	/** 获取指定用户电子眼
	 * @param index
	 * @return
	 */
	public UserCameraData getUserCamera(int index) {
		return CameraSystem.getUserCamera(index);
	}

	/** 获取用户电子眼数量
	 * @return
	 */
	public int getUserCameraNum() {
		return CameraSystem.getUserCameraNum();
	}

	/** 获取指定范围的用户电子眼
	 * @param index
	 * @param len
	 * @return
	 */
	public UserCameraData[] getUserCameras(int index, int len) {
		return CameraSystem.getUserCameras(index, len);
	}

	
	/** 使能超速测速功能
	 */
	public void enableSpeedingReporter() {
		SpeedingReporter.enable(true);
		SpeedingReporter.setCallback(speedingCallback);
		SpeedingReporter.setBeepThreshold(90);
		SpeedingReporter.setStrategy(3);
	}
	
	
	/** 超速测速监听器 
	 */
	private SpeedingReporter.Callback speedingCallback = new SpeedingReporter.Callback() {

		@Override
		public void onSpeedingEvent(int type, int currSpeed, int limitSpeed) {
			if (type == 3) {
				lastSpeed = limitSpeed;
				CameraDataEvent ce = new CameraDataEvent();
				ce.setType(limitSpeed);
				ce.setCameras(lastCameras);
				notifyListeners(ce);
			}
		}
	};
	

	/** 删除指定用户电子眼
	 * @param index
	 * @return
	 */
	public boolean removeUserCamera(int index) {
		return CameraSystem.removeUserCamera(index);
	}

	/**  删除指定ID的用户电子眼
	 * @param routeId
	 * @return
	 */
	public boolean removeUserCameraById(int routeId) {
		return CameraSystem.removeUserCameraById(routeId);
	}

	/** 替换指定用户电子眼
	 * @param index
	 * @param camera
	 * @return
	 */
	public int replaceUserCamera(int index, UserCameraData camera) {
		return CameraSystem.replaceUserCamera(index, camera);
	}


	/** 保存用户电子眼
	 */
	public void saveUserCameras() {
		CameraSystem.saveUserCamera2File();
	}

	/**  电子眼的过滤设置
	 * 
	 * @param filter
	 * @param enable
	 */
	public void setFilter(int[] filter, boolean enable) {
		CameraSystem.setFilter(filter, enable);
	}

	/**  电子眼过滤模式设置
	 * @param mode
	 */
	public void setFilterMode(int mode) {
		CameraSystem.setFilterMode(mode);
	}


	/** 使能默认过滤项
	 * @param enable
	 */
	public void enableDefaultFilter(boolean enable) {
		int DEFAULT_FILTER_TYPES[] = {
				6, 8, 135, 113, 112, 138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126,
				118, 119, 146, 123, 141, 110, 133, 134, 130, 129, 131, 103, 147, 125, 107, 109,
				108, 101, 102, 117, 105, 106, 140, 144, 143, 111, 124, 127, 122, 104, 53, 52,
				51, 132, 128, };
		CameraSystem.setFilter(DEFAULT_FILTER_TYPES, enable);
	}


	/** 刷新电子眼数据.
	 * 
	 * 如果列表没有变化则不进行消息的派发
	 */
	public void refreshCameras() {

		CameraData[] cameras = CameraSystem.getCameras();

		boolean equal = isSameCameraArray(cameras, lastCameras);

		if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
			Log.i(LogTag.ELECTRONIC,
					" -->> , equal = " + equal + ", news = " + cameras
							+ ", news.length = " + cameras.length);
		}

		// 判断两个数组是否有不同
		if (equal) {
			return;
		}

		// 保存电子眼数据
		lastCameras = cameras;

		CameraDataEvent msg = new CameraDataEvent();
		msg.setCameras(cameras);

		// 通知监听器
		notifyListeners(msg);
	}

	private CameraManager() {
	}

	public void release() {
	}

	public static class CameraManagerHolder {
		private static final CameraManager INSTANCE = new CameraManager();
	}
}
