/*
 * Around-advice closure whose run ignores its own argument array, unboxes the stored boolean, and
 * calls GroupUserController.applyNaviVoiceSwitch with the stored controller, that boolean and the
 * join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplyNaviVoiceSwitchInvoker extends AroundClosure {
	public ApplyNaviVoiceSwitchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
        GroupUserController.applyNaviVoiceSwitch((GroupUserController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
