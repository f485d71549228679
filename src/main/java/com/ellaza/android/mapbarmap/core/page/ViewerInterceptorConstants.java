package com.ellaza.android.mapbarmap.core.page;

/**
 * <p>
 * Description:ViewerInterceptor拦截的方法。
 */
public class ViewerInterceptorConstants {
	/**
	 * 方法标示 onAttach
	 */
	public static final int METHOD_ONATTACH = 1205;
	/**
	 * 方法标示 onDetached
	 */
	public static final int METHOD_ONDETACHED = 1206;
	/**
	 * 方法标示 onUnbind
	 */
	public static final int METHOD_ONUNBIND = 1207;
	/**
	 * 方法标示 appear
	 */
	public static final int METHOD_APPEAR = 1202;
	/**
	 * 方法标示 onDisappear
	 */
	public static final int METHOD_ONDISAPPEAR = 1203;
	/**
	 * 方法标示 onDestroy
	 */
	public static final int METHOD_ONDESTROY = 1204;
	/**
	 * 方法标示 preCome
	 */
	public static final int METHOD_PRECOME = 1200;

	/**
	 * 方法标示 preSubUse
	 */
	public static final int METHOD_PRESUBUSE = 1201;
}
