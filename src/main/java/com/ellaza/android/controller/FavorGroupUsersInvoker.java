package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavorGroupUsersInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public FavorGroupUsersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, a String array, then the join point, in that order.
		GroupUserController.favorGroupUsers((GroupUserController)this.state[0]
			, (String[])this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
