package cn.com.mirarex.mapnavictrl;

/**
 * The listener is not stored but passed with each call, so pUser must be non-null.
 */
public class AppNaviResponeNotifyAdapter{
	
	/**
	 * 导航结果通报调用
	 * @param pUser 导航相关回调
	 * @param inotify 事件类型
	 * @param dwError 错误码
	 * @param pNaviMatchInfo 导航结果附加结果
	 */
	public static void AppNaviResponeNotifyCallBack(AppNaviResponeFn pUser,
			int inotify, NaviMatchInfo pNaviMatchInfo, int dwError){
		pUser.NaviResponeNotifyCallBack(inotify,pNaviMatchInfo,dwError);
	}
}
