package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class DoQuickLoginInvocation extends AroundClosure {

	public DoQuickLoginInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] invocationArgs = this.state;

		// Slots 0 to 3 are read in the order doQuickLogin takes them, so a mismatched array fails
		// at these casts.
		UserController st = (UserController) invocationArgs[0];
		QuickLoginFormBean fb = (QuickLoginFormBean) invocationArgs[1];
		Listener.SimpleListener l = (Listener.SimpleListener) invocationArgs[2];
		JoinPoint jp = (JoinPoint) invocationArgs[3];
		UserController.doQuickLogin(st, fb, l, jp);
		return null;
	}
}
