package com.ellaza.android.manager;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class AdviceInvoker extends a_2 {

	public AdviceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] objects) {
		Object[] args=this.a;
		AvoidChoiceHelper.applyExclusiveRules((AvoidChoiceHelper) args[0],(String)args[1],e_2.b(args[2]),(org.aspectj.lang.c_2)args[3]);
		return null;
	}

}
