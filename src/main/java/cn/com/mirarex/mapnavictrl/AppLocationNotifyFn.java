package cn.com.mirarex.mapnavictrl;

/**
 * Receives only the event code; no extra data accompanies it.
 */
public interface AppLocationNotifyFn {
	/**
	 * 定位错误回调函数
	 * @param event 客户定位错误通道
	 * 
	 */
	void AppLocationCallBack(int event);
}
