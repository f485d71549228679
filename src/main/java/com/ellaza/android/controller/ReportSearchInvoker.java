package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ReportSearchInvoker extends AroundClosure {

	public ReportSearchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// There are eight stored slots in fixed order: controller, an Conversions.intValue value, three strings,
		// two Conversions.booleanValue values, then join point.
		SearchController.__controller_proceed_reportSearch((SearchController)state[0], Conversions.intValue(state[1]), (java.lang.String)state[2], (java.lang.String)state[3], (java.lang.String)state[4], Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), (JoinPoint)state[7]);
		return null;
	}

}
