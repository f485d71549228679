package cn.com.mirarex.mapnavictrl;

/**
 * Only one listener is kept; a later setter call replaces the earlier one.
 */
public class AppChauffeurNotifyAdapter {
	/**
	 * 注册结果回调
	 */
	public static AppChauffeurNotifyFn notify = null;
	
	/**
	 * 注册回调
	 * @param notify 回调
	 */
	public static void setAppChauffeurListener(AppChauffeurNotifyFn notify){
		AppChauffeurNotifyAdapter.notify = notify;
	}
	
	/**
	 * 专车预约
	 * @param res 专车返回消息
	 */
	public static void AppChauffeurCallBack(String res){
		// With no listener set, the message is silently dropped.
		if(notify != null)
			notify.AppChauffeur_CallBack(res);
	}
}
