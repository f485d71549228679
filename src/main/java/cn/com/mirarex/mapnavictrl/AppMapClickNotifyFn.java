package cn.com.mirarex.mapnavictrl;

/**
 * Only one implementation is held by the adapter at a time.
 */
public interface AppMapClickNotifyFn {
	/**
	 * 地图点击事件回调函数
	 * @param event 地图点击通道
	 * @param pData 地图点击结果
	 */
	public void AppMapClickCallBack(int event,String pData);
}
