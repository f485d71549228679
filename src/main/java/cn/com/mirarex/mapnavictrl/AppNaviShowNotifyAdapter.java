package cn.com.mirarex.mapnavictrl;

public class AppNaviShowNotifyAdapter{
	
	/**
	 * A single static listener; setting it again replaces the earlier one.
	 */
	private static AppNaviShowNotifyFn notify = null;
	
	/**
	 * 注册新效果显示回调函数
	 * @param notify 新效果显示监听器
	 */
	public static void setNaviShowNotifyListener(AppNaviShowNotifyFn notify){
		AppNaviShowNotifyAdapter.notify = notify;
	}
	
	/**
	 *  新效果显示回调函数
	 * @param event 新效果事件类型
	 * @param pNaviShowInfo 新效果附加结果
	 */
	public static void AppNaviShowNotifyCallBack(int event,NaviShowInfo pNaviShowInfo){
		// No null check: a listener must already be registered when this fires.
		notify.NaviShowNotifyCallBack(event,pNaviShowInfo);
	}
}
