package cn.com.mirarex.mapnavictrl;

/**
 * 2.5D俯视下通报当前车与最近人距离
 *
 */
public class AppMeet2DistanceNotifyAdapter  {

	/**
	 * A single static listener; registering another one replaces it for all later distance events.
	 */
	private static AppMeet2DistanceNotifyFn notify = null;
	
	/**
	 * 注册2.5D地图俯视下车与人距离监听器
	 * @param notify 2.5D地图俯视下车与人距离监听器
	 */
	public static void setAppMeet2DistanceNotifyListener(AppMeet2DistanceNotifyFn notify) {
		AppMeet2DistanceNotifyAdapter.notify = notify;
	}

	/**
	 * 2.5D地图俯视下车与人距离回调函数
	 * @param envent 2.5D地图俯视下车与人距离通道
	 * @param dwUid 距离车辆的最近人
	 * @param distance 人与车的距离
	 */
	public static void AppMeet2DistanceNotifyCallBack(int envent, int dwUid, int distance) {
		// The values are forwarded unchanged, and notify is not null-checked, so register a
		// listener first.
		notify.AppMeet2DistanceNotifyCallBack(envent, dwUid, distance);
	}
}
