package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class FindPasswordInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public FindPasswordInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// Four slots are read from this.state: the controller, the form bean, the listener, then the
		// join point. The args parameter is unused.
		UserController.doFindPassword((UserController)this.state[0]
			, (FindPasswordFormBean)this.state[1], (Listener.SimpleListener)this.state[2], (JoinPoint)this.state[3]);
		return null;
	}
}
