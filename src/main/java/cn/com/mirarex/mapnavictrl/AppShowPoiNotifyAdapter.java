package cn.com.mirarex.mapnavictrl;

public class AppShowPoiNotifyAdapter {
	
	/**
	 * A single static listener; registering a new one drops the previous one.
	 */
	private static AppShowPoiNotifyFn notify = null;
	
	/**
	 * 注册Poi搜索通报信息监听器
	 * @param notify Poi搜索通报信息监听器
	 */
	public static void setShowPoiNotifyListener(AppShowPoiNotifyFn notify){
		AppShowPoiNotifyAdapter.notify = notify;
	}
	
	/**
	 * Poi搜索通报回调函数
	 * @param iId 返回通报事件类型
	 * @param pshowPoi 返回通报附加结果
	 */
	public static void AppShowPoiNotifyCallBack(int iId,PoiData pshowPoi){
		// No null check: register a listener before any POI event, or this throws.
		notify.ShowPoiNotifyCallBack(iId,pshowPoi);
	}
}
