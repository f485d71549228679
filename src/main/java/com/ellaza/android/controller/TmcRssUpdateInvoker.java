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
	public Object run(Object[] objArr) {
		Object[] objArr2 = this.state;
		// The state array must hold, in order, the controller, bean, update type, callback and
		// join point, or the casts fail.
		TMCRssController.verifyRoutePlanBody((TMCRssController) objArr2[0], (TMCRssBean) objArr2[1],
				(TMCRssController.UpdateType) objArr2[2], (OnFinishedListenerVH) objArr2[3], (JoinPoint)objArr2[4]);
		return null;
	}
}
