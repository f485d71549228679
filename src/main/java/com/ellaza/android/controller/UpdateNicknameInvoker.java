package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class UpdateNicknameInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public UpdateNicknameInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, the nickname String, then the join point.
		UserController.doUpdateNickname((UserController)this.state[0]
			, (String)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
