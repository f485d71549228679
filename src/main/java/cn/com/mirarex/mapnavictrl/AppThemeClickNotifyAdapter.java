/*
 * Holds one static theme click listener. The two AppThemeClickCallBack overloads are told apart by
 * their arguments: one takes an event and a string, the other adds a Position. Each forwards only
 * while a listener is set.
 */
package cn.com.mirarex.mapnavictrl;

/**
 * 主题点击接口
 *
 */
public class AppThemeClickNotifyAdapter {
	
	private static AppThemeClickNotifyFn notify = null;
	
	/**
	 * 主题点击监听器
	 * @param notify
	 */
	public static void setAppThemeClickListener(AppThemeClickNotifyFn notify){
		AppThemeClickNotifyAdapter.notify = notify;
	}
	
	/**
	 * 主题点击回调函数
	 * @param event
	 * @param dwparam1
	 */
	public static void AppThemeClickCallBack(int event, String dwparam1){
		if(notify != null)
			notify.AppThemeClickCallBack(event, dwparam1);
	}
	
	public static void AppThemeClickCallBack(int event, Position pos, String dwparam2){
		if(notify != null)
			notify.AppThemeClickCallBack(event, pos, dwparam2);
	}
}
