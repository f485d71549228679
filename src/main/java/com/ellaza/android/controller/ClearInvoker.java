/*
 * Around-advice closure that keeps a NaviDataController and its JoinPoint in the inherited state
 * array and, when run, passes both to doClearFavoriteData.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class ClearInvoker extends AroundClosure {

	public ClearInvoker(Object[] args) {
		super(args);
	}

	/**
	 * 注意 该方法由aspectj生成
	 *
	 * @return null
	 */
	@Override
	public Object run(Object[] args) {
		NaviDataController.doClearFavoriteData((com.ellaza.android.controller.NaviDataController) this.state[0],
				(org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}

}
