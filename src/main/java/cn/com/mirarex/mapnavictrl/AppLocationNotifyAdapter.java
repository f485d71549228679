/*
 * Holds one static location listener. AppLocationNotifyCallBack passes the event to it without
 * checking for null, so a listener must be registered before the first event arrives.
 */
package cn.com.mirarex.mapnavictrl;

public class AppLocationNotifyAdapter {
	
	private static AppLocationNotifyFn notify = null;
	
	/**
	 * 注册地图定位错误
	 * @param notify 定位错误监听器
	 */
	public static void setAppLocationNotifyListener(AppLocationNotifyFn notify) {
		AppLocationNotifyAdapter.notify = notify;
	}

	/**
	 * 定位错误回调函数
	 * @param event 客户定位错误通道
	 */
	public static void AppLocationNotifyCallBack(int event) {
		notify.AppLocationCallBack(event);
	}
}
