/*
 * Around-advice closure whose run passes the stored controller, OnRoutePlanedListener, TMCRssBean
 * and join point, in state order, to TMCRssController.planRouteBody, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;

import org.aspectj.lang.JoinPoint;

public class TmcRssPlanRouteInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public TmcRssPlanRouteInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		TMCRssController.planRouteBody((TMCRssController) state[0], (TMCRssBean.OnRoutePlanedListener) state[1], (TMCRssBean) state[2], (JoinPoint) state[3]);
		return null;
	}

}
