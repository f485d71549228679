/*
 * Keeps one static listener and hands it each Position callback. The call is not guarded against
 * null, so setShowDestNotifyListener must run before AppShowDestNotifyCallBack is first invoked.
 */
package cn.com.mirarex.mapnavictrl;

public class AppShowDestNotifyAdapter{
	
	private static AppShowDestNotifyFn notify = null;
	
	/**
	 * 注册地图模块PoiDetail事件通知监听器(包括终点，途经点和我的位置)
	 * @param notify 地图模块PoiDetail事件通知监听器
	 */
	public static void setShowDestNotifyListener(AppShowDestNotifyFn notify){
		AppShowDestNotifyAdapter.notify = notify;
	}
	
	/**
	 * 地图模块PoiDetail事件回调函数
	 * @param pvdata 终点，途经点和位置
	 */
	public static void AppShowDestNotifyCallBack(Position pvdata){
		notify.AppShowDestNotifyCallBack(pvdata);
	}
}
