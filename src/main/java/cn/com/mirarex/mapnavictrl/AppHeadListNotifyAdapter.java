package cn.com.mirarex.mapnavictrl;

/**
 * 地图列表事件
 */
public class AppHeadListNotifyAdapter {
	
	
	/**
	 * A single static listener; setting it again replaces the old one.
	 */
	private static AppHeadListNotifyFn notify = null;
	
	/**
	 * 注册地图列表事件监听器 
	 * @param notify 地图列表事件监听器
	 */
	public static void setAppHeadListNotifyListener(AppHeadListNotifyFn notify){
		AppHeadListNotifyAdapter.notify = notify;
	}
	
	/**
	 * 地图列表事件回调函数 
	 * @param pData 任务结果
	 */
	public static void AppHeadListNotifyCallBack(Position pData){
		// Throws NullPointerException if no listener was registered beforehand.
		notify.AppHeadListNotifyCallBack(pData);
	}
}
