package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class DoQuickLoginInvocation extends a_2 {

	public DoQuickLoginInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Object[] invocationArgs = this.a;

		// Slots 0 to 3 are read in the order doQuickLogin takes them, so a mismatched array fails
		// at these casts.
		UserController st = (UserController) invocationArgs[0];
		QuickLoginFormBean fb = (QuickLoginFormBean) invocationArgs[1];
		Listener.SimpleListener l = (Listener.SimpleListener) invocationArgs[2];
		c_2 jp = (c_2) invocationArgs[3];
		UserController.doQuickLogin(st, fb, l, jp);
		return null;
	}
}
