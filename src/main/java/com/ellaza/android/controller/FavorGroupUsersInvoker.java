package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavorGroupUsersInvoker extends f.a.b.b.a_2 {
	public FavorGroupUsersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, a String array, then the join point, in that order.
		GroupUserController.favorGroupUsers((GroupUserController)this.a[0]
			, (String[])this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
