/*
 * Closure that takes a UserSettingController, a boxed boolean and a join point from its state
 * array, calls applyElectronIconState with them, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyElectronIconStateInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ApplyElectronIconStateInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		UserSettingController.applyElectronIconState((UserSettingController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
