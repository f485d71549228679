package com.ellaza.android.controller;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 SearchController.requestSuggests
 */
public class RequestSuggestsInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public RequestSuggestsInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		// Slot order must match the packing order: controller, search bean, listener, then the JoinPoint
		// value; always returns null.
		SearchController.requestSuggests((SearchController) state[0], (SearchInfoBean) state[1],
				(Listener.GenericListener) state[2], (JoinPoint) state[3]);
		return null;
	}
}
