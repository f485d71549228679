package cn.com.mirarex.mapnavictrl;

/**
 *地图点击事件返回
 *
 */
public class AppMapClickNotifyAdapter {
	
	/**
	 * One static listener, shared across the process and replaced on each registration.
	 */
	private static AppMapClickNotifyFn notify = null;
	
	/**
	 * 注册地图点击事件监听器
	 * @param notify 地图点击事件监听器
	 */
	public static void setAppMapClickNotifyListener(AppMapClickNotifyFn notify){
		AppMapClickNotifyAdapter.notify = notify;
	}
	
	/**
	 * 地图点击事件回调函数
	 * @param event 地图点击通道
	 * @param pData 地图点击结果
	 */
	public static void AppMapClickNotifyCallBack(int event,String pData){
		// A listener must be set first, since notify is used without a check.
		notify.AppMapClickCallBack(event, pData);
	}
}
