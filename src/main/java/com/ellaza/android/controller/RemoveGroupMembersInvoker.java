package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RemoveGroupMembersInvoker extends f.a.b.b.a_2 {
	public RemoveGroupMembersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, a String array, then the join point, in that order.
		GroupUserController.removeGroupMembers((GroupUserController)this.a[0]
			, (String[])this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
