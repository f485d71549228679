/*
 * AspectJ closure: run casts state slots 0 to 2 to controller, String and JoinPoint, calls
 * UserController.goToSmsVerifyLoginPage and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class UserControllerGoToSmsVerifyLoginPageInvoker extends AroundClosure {
	public UserControllerGoToSmsVerifyLoginPageInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserController.goToSmsVerifyLoginPage(
				(UserController)this.state[0], 
				(String)this.state[1], 
				(JoinPoint)this.state[2]);
		return null;
	}
}
