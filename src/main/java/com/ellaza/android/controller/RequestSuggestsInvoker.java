package com.ellaza.android.controller;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 SearchController.requestSuggests
 */
public class RequestSuggestsInvoker extends f.a.b.b.a_2 {

	
	public RequestSuggestsInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order: controller, search bean, listener, then the c_2
		// value; always returns null.
		SearchController.requestSuggests((SearchController) a[0], (SearchInfoBean) a[1],
				(Listener.GenericListener) a[2], (c_2) a[3]);
		return null;
	}
}
