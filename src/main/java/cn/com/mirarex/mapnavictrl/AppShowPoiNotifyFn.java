package cn.com.mirarex.mapnavictrl;

/**
 * Only one implementation is held, so registering a second one replaces it.
 */
public interface AppShowPoiNotifyFn {
	/**
	 * Poi搜索回调函数
	 * @param iId 返回通报事件类型
	 * @param pshowPoi 返回通报附加信息
	 */
	void ShowPoiNotifyCallBack(int iId,PoiData pshowPoi);
}
