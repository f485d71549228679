package cn.com.mirarex.mapnavictrl;

/**
 * 地图列表事件
 */
public interface AppHeadListNotifyFn {
	/**
	 * 地图列表事件 
	 * @param pData 任务结果
	 */
	void AppHeadListNotifyCallBack(Position pData);
}
