package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class UpdateNicknameInvoker extends f.a.b.b.a_2 {
	public UpdateNicknameInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, the nickname String, then the join point.
		UserController.doUpdateNickname((UserController)this.a[0]
			, (String)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
