package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ShowDiscardAccountDialogInvoker extends AroundClosure {

	public ShowDiscardAccountDialogInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// There are two stored slots, controller then join point. The result is null whatever args
		// holds.
		NaviDataController._auto__proceed_showDiscardAccountDialog((NaviDataController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
