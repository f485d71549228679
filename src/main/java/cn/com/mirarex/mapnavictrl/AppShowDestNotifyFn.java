package cn.com.mirarex.mapnavictrl;

/**
 * One implementation receives all destination, waypoint and position details.
 */
public interface AppShowDestNotifyFn{
	/**
	 * 地图模块PoiDetail事件回调函数
	 * @param pvdata 终点，途经点和位置
	 */
	void AppShowDestNotifyCallBack(Position pvdata);
}
