/*
 * Around-advice closure holding a GlController, a boxed int and a JoinPoint in state; run unboxes
 * the int with Conversions.intValue, passes all three to GlController.sendEventImpl and returns
 * null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnableInvoker extends AroundClosure {

	public EnableInvoker(Object[] args) {
		super(args);
	}

	/**
	 * 注意 该方法由aspectj生成
	 *
	 * @return null
	 */
	@Override
	public Object run(Object[] args) {
		com.ellaza.android.controller.GlController.sendEventImpl((com.ellaza.android.controller.GlController) this.state[0],
				Conversions.intValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}

}
