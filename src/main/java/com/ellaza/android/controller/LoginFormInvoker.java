/*
 * Around-advice closure carrying a NaviDataController, a LoginFormBean, a SimpleListener and a
 * JoinPoint at state indexes 0 to 3; run casts each back, calls NaviDataController.doLogin and
 * returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginFormInvoker extends AroundClosure {

	public LoginFormInvoker(Object[] args) {
		super(args);
	}

	/**
	 * 注意 该方法由aspectj生成
	 *
	 * @return null
	 */
	@Override
	public Object run(Object[] args) {
		NaviDataController.doLogin((com.ellaza.android.controller.NaviDataController) this.state[0],
				(com.ellaza.android.bean.user.FormBean.LoginFormBean) this.state[1],
				(com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener) this.state[2],
				(org.aspectj.lang.JoinPoint) this.state[3]);
		return null;
	}

}
