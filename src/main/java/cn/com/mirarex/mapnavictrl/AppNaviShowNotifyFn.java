package cn.com.mirarex.mapnavictrl;

/**
 * At most one implementation is active, held in the adapter's static field.
 */
public interface AppNaviShowNotifyFn {
	 /**
	 *  新效果显示回调函数
	 * @param event 新效果事件类型
	 * @param pNaviShowInfo 新效果附加结果
	 */
	 void NaviShowNotifyCallBack(int event,NaviShowInfo pNaviShowInfo);
}
