/*
 * Relays two int values to one static listener. Calls made while no listener is set are dropped,
 * and because the field is public it can also be assigned directly.
 */
package cn.com.mirarex.mapnavictrl;

public class AppTrafficRouteNotifyAdapter {
	
	public static AppTrafficRouteNotifyFn mNotify;
	
	/**
	 * 回调
	 * @param notify
	 */
	public static void setAppTrafficRouteListener(AppTrafficRouteNotifyFn notify){
		mNotify = notify;
	}
	
	public static void AppTrafficRouteCallBack(int event, int param){
		if(mNotify != null){
			mNotify.AppTrafficRoute_CallBack(event, param);
		}
	}
}
