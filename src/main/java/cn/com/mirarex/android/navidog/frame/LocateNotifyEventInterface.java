package cn.com.mirarex.android.navidog.frame;

/**
 * 定位状态回调接口
 *
 */
public interface LocateNotifyEventInterface {
	/**
	 * 定位状态回调
	 * @param notifytype 类型标识
	 */
	public void LocateNotifyEventCallBack(int notifytype);
	
}
