package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RemoveGroupMembersInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public RemoveGroupMembersInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, a String array, then the join point, in that order.
		GroupUserController.removeGroupMembers((GroupUserController)this.state[0]
			, (String[])this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
