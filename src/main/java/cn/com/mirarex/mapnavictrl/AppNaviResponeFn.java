package cn.com.mirarex.mapnavictrl;

/**
 * 导航返回结果
 */
public interface AppNaviResponeFn {

	/**
	 * 导航响应
	 * @param inotify 事件类型
	 * @param pNaviMatchInfo 导航结果附加信息
	 * @param dwError 导航结果
	 */
	void NaviResponeNotifyCallBack(int inotify, NaviMatchInfo pNaviMatchInfo, int dwError);
}
