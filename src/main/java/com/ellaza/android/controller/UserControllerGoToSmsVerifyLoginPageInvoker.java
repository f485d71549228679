package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls UserController.goToSmsVerifyLoginPage with slots 0 to 2 of a.
 */
public class UserControllerGoToSmsVerifyLoginPageInvoker extends a_2 {
	public UserControllerGoToSmsVerifyLoginPageInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		UserController.goToSmsVerifyLoginPage(
				(UserController)this.a[0], 
				(String)this.a[1], 
				(c_2)this.a[2]);
		return null;
	}
}
