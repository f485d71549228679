/*
 * Replays a woven doQuickLogin call from four captured slots: controller, quick login form,
 * listener and JoinPoint value, in that order. A slot of another type throws ClassCastException,
 * and the result is always null.
 */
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

		UserController st = (UserController) state[0];
		QuickLoginFormBean fb = (QuickLoginFormBean) state[1];
		Listener.SimpleListener l = (Listener.SimpleListener) state[2];
		JoinPoint jp = (JoinPoint) state[3];
		UserController.doQuickLogin(st, fb, l, jp);
		return null;
	}
}
