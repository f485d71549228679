package com.ellaza.android.mapbarmap.core.page;

/**
 * <p>
 * Description:代理拦截工厂。
 */
public interface ViewerInterceptorFactory {
	/**
	 * 获取某个Viewer的拦截器。当不需要拦截器时可返回null，此时不会在拦截器列表中。
	 *
	 * @param target
	 * 		目标Viewer。
	 *
	 * @return 目标拦截器，当不需要处理时可返回null。
	 */
	CommonViewerInterceptor getInterceptor(BaseViewer target);
}
