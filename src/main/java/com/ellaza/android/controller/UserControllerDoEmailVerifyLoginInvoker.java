/*
 * Around-advice closure whose run expects state ordered as controller, VerifyEmailFormBean,
 * SimpleListener and join point, and forwards them in that order to
 * UserController.doEmailVerifyLogin, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserControllerDoEmailVerifyLoginInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public UserControllerDoEmailVerifyLoginInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		UserController.doEmailVerifyLogin((UserController) state[0], (VerifyEmailFormBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
		return null;
	}

}
