package com.ellaza.android.controller;

import com.ellaza.android.manager.SearchListener;
import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls UserController.doQueryCarLoginState with slots 0 to 3 of a.
 */
public class UserControllerDoQueryCarLoginStateInvoker extends a_2 {
	public UserControllerDoQueryCarLoginStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		UserController.doQueryCarLoginState(
				(UserController)this.a[0], 
				(String)this.a[1], 
				(SearchListener)this.a[2], 
				(c_2)this.a[3]);
		return null;
	}
}
