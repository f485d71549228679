package cn.com.mirarex.mapnavictrl;

/**
 * 地图显示事件通报接口
 */
public interface AppBrowseMapNotifyFn{
		/**
		 * 地图显示事件回调函数
		 * @param event 事件类型
		 * @param data 事件发生附加信息
		 */
		void BrowseMapNotifyCallBack(int event,String data);
}
