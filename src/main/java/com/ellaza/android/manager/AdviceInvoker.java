/*
 * Wraps four saved values as an AspectJ around-closure; run ignores its argument and passes the
 * saved values to AvoidChoiceHelper.applyExclusiveRules, returning null.
 */
package com.ellaza.android.manager;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AdviceInvoker extends AroundClosure {

	public AdviceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] args=this.state;
		AvoidChoiceHelper.applyExclusiveRules((AvoidChoiceHelper) args[0],(String)args[1],Conversions.booleanValue(args[2]),(org.aspectj.lang.JoinPoint)args[3]);
		return null;
	}

}
