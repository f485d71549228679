package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserBindTask extends AroundClosure {

	public GroupUserBindTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state[1] goes through Conversions.booleanValue before the call; state[0] is the controller and state[2] the
		// join point.
		GroupUserController.setNeedUpLoadFlag((com.ellaza.android.controller.GroupUserController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
