package com.ellaza.android.mapbarmap.core.util;

/**
 * 静态常量管理接口
 */
public interface Constants {

	/**
	 * BackStack
	 */
	public static final String BACK_STACK_TAG = "BACK_STACK";

}
