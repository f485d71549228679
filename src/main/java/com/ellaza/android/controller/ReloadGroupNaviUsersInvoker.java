package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ReloadGroupNaviUsersInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ReloadGroupNaviUsersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// This reads this.state rather than args: the controller first, then the join point.
		GroupUserController.reloadGroupNaviUsers((GroupUserController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
