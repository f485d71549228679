/*
 * Around closure whose run ignores its arguments and calls UserController.doCheckMobile with the
 * controller, form bean, listener and join point held in state slots 0 to 3, in that order; it
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class ProceedCheckMobileAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedCheckMobileAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		UserController.doCheckMobile((UserController) state[0], (CheckMobileFormBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
		return null;
	}
}
