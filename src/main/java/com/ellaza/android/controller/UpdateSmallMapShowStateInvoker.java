package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class UpdateSmallMapShowStateInvoker extends AroundClosure {

	public UpdateSmallMapShowStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 0 must be a SmallMapController and slot 1 the join point. Args is ignored.
		SmallMapController._proceed_updateSmallMapShowStateImpl((SmallMapController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
