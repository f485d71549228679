package com.ellaza.android.sc.api;

import android.content.Context;

/**
 * 
 * sdk代理类单例
 *
 */
public final class ApiProxySingleton extends ApiProxy {
    
	private static ApiProxySingleton proxySingleton = null;

	private ApiProxySingleton(Context context) {
		super(context);
	}

	/**
	 * The context of the first call is kept; contexts passed later are ignored.
	 */
	public static ApiProxySingleton getInstance(Context context){
		if(null==proxySingleton){
			proxySingleton = new ApiProxySingleton(context);
		}
		return proxySingleton;
	}
}
