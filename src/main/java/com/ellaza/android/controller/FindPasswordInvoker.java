package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class FindPasswordInvoker extends f.a.b.b.a_2 {
	public FindPasswordInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// Four slots are read from this.a: the controller, the form bean, the listener, then the
		// join point. The args parameter is unused.
		UserController.doFindPassword((UserController)this.a[0]
			, (FindPasswordFormBean)this.a[1], (Listener.SimpleListener)this.a[2], (JoinPoint)this.a[3]);
		return null;
	}
}
