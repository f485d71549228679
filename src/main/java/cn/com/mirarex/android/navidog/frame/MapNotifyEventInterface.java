package cn.com.mirarex.android.navidog.frame;

/**
 * Receives a map notify event code and its info string.
 */
public interface MapNotifyEventInterface {
	/**
	 * 返回传值
	 * @param event
	 * @param pInfo
	 */
	public void MapNotifyCallBack(int event,String pInfo);
}
