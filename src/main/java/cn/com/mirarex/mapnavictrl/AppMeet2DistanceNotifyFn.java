package cn.com.mirarex.mapnavictrl;

/**
 * Receives the nearest uid and its distance together in one call.
 */
public interface AppMeet2DistanceNotifyFn {
	/**
	 * 2.5D地图俯视下车与人距离回调函数
	 * @param envent 2.5D地图俯视下车与人距离通道
	 * @param dwUid 距离车辆的最近人
	 * @param distance 人与车的距离
	 */
	void AppMeet2DistanceNotifyCallBack(int envent, int dwUid, int distance);
}
