package com.ellaza.android.mapbarmap.core.page;

/**
 * <p>
 * Description: 保存拦截器是否为预设的标识。<br>
 */
public class PageMixin {

	/**
	 * 标识本页面拦截器是否是预设的。
	 */
	private boolean isPresetInterceptor = false;

	/**
	 * 获取本页面拦截器是否是预设的。
	 *
	 * @return 本页面拦截器是否是预设的。
	 */
	public boolean isPresetInterceptor() {
		// False until setPresetInterceptor(true) is called, and nothing in this class clears it.
		return isPresetInterceptor;
	}

	/**
	 * 设置本页面拦截器是否是预设的。
	 *
	 * @param presetInterceptor
	 * 		本页面拦截器是否是预设的。
	 */
	public void setPresetInterceptor(boolean presetInterceptor) {
		isPresetInterceptor = presetInterceptor;
	}
}
