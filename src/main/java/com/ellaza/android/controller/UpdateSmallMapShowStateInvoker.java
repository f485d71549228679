package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class UpdateSmallMapShowStateInvoker extends a_2 {

	public UpdateSmallMapShowStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 must be a SmallMapController and slot 1 the join point. Args is ignored.
		Object[] state = this.a;
		SmallMapController._proceed_updateSmallMapShowStateImpl((SmallMapController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
