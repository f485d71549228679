/*
 * AspectJ around-closure that, when run, calls TMCRssController.verifyRoutePlanBody with the five
 * values stored at construction and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager.OnFinishedListenerVH;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class TmcRssUpdateInvoker extends AroundClosure {

	public TmcRssUpdateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// State must hold controller, bean, update type, listener and join point in that order, or
		// the casts throw ClassCastException.
		TMCRssController.verifyRoutePlanBody((TMCRssController) state[0], (TMCRssBean) state[1],
				(TMCRssController.UpdateType) state[2], (OnFinishedListenerVH) state[3], (JoinPoint)state[4]);
		return null;
	}
}
