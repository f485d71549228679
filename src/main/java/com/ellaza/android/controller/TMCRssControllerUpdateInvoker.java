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
	public Object run(Object[] args) {
		// Five slots in fixed order: controller, bean, update type, result callback, JoinPoint. A
		// slot of the wrong type throws ClassCastException.
		TMCRssController.updateWithListenerBody((TMCRssController)state[0], (TMCRssBean)state[1], (TMCRssController.UpdateType)state[2], (TMCRssNetManager.OnFinishedListenerVH)state[3], (JoinPoint) state[4]);
		return null;
	}
}
