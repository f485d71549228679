/*
 * AspectJ closure: run ignores its parameter, casts state slots 0 to 3 to controller, String,
 * SearchListener and JoinPoint, calls UserController.doQueryCarLoginState and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.SearchListener;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class UserControllerDoQueryCarLoginStateInvoker extends AroundClosure {
	public UserControllerDoQueryCarLoginStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserController.doQueryCarLoginState(
				(UserController)this.state[0], 
				(String)this.state[1], 
				(SearchListener)this.state[2], 
				(JoinPoint)this.state[3]);
		return null;
	}
}
