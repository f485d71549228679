package cn.com.mirarex.android.navidog.frame;

/**
 * Receives a map click event code and its info string.
 */
public interface MapClickNotifyInterface {
	/**
	 * 返回传值
	 * @param event
	 * @param pInfo
	 */
	public void MapClickNotifyCallBack(int event,String pInfo);
}
