package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ReportSearchInvoker extends a_2 {

	public ReportSearchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// There are eight stored slots in fixed order: controller, an e_2.l value, three strings,
		// two e_2.b values, then join point.
		Object[] state = this.a;
		SearchController.__controller_proceed_reportSearch((SearchController)state[0], e_2.l(state[1]), (java.lang.String)state[2], (java.lang.String)state[3], (java.lang.String)state[4], e_2.b(state[5]), e_2.b(state[6]), (JoinPoint)state[7]);
		return null;
	}

}
