package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;

import org.aspectj.lang.JoinPoint;

public class TMCRssControllerUpdateInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public TMCRssControllerUpdateInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] data1) {
		// Five slots in fixed order: controller, bean, update type, result callback, JoinPoint. A
		// slot of the wrong type throws ClassCastException.
		Object[] as = this.state;
		TMCRssController.updateWithListenerBody((TMCRssController)as[0], (TMCRssBean)as[1], (TMCRssController.UpdateType)as[2], (TMCRssNetManager.OnFinishedListenerVH)as[3], (JoinPoint) as[4]);
		return null;
	}
}
