package cn.com.mirarex.mapnavictrl;

/**
 * 地图显示事件通报接口
 */
public class AppBrowseMapNotifyAdapter{

	/**
	 * One listener at a time; each registration replaces the previous one.
	 */
	private static AppBrowseMapNotifyFn notify = null;
	
	/**
	 * 注册地图显示事件通报监听器
	 * @param notify 地图显示事件通报监听器
	 */
	public static void setMapNotifyListener(AppBrowseMapNotifyFn notify) {
		AppBrowseMapNotifyAdapter.notify = notify;
	}
	
	/**
	 * 地图显示事件回调函数
	 * @param event 事件类型
	 * @param data 事件发生附加信息
	 */
	public static void AppBrowseMapNotifyCallBack(int event,String data){
		// Register a listener first; notify is dereferenced without a null check.
		notify.BrowseMapNotifyCallBack(event, data);
	}
}
