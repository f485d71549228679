/*
 * Around-advice closure whose run casts its stored state to the controller, a SpecifyPoiPurpose
 * and the join point, calls OutBeginController.goSearchCenterForResult and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;

import org.aspectj.lang.JoinPoint;

public class GoSearchCenterForResultInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public GoSearchCenterForResultInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		OutBeginController.goSearchCenterForResult((OutBeginController) state[0], (SpecifyPoiPurpose) state[1], (JoinPoint) state[2]);
		return null;
	}
}
