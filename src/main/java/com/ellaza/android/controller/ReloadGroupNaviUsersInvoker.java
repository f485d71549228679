package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ReloadGroupNaviUsersInvoker extends f.a.b.b.a_2 {
	public ReloadGroupNaviUsersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// This reads this.a rather than args: the controller first, then the join point.
		GroupUserController.reloadGroupNaviUsers((GroupUserController)this.a[0]
			, (JoinPoint)this.a[1]);
		return null;
	}
}
