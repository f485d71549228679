package com.ellaza.android.controller;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 SearchPoiController.aroundBody
 */
public class SearchPoiAroundBodyInvoker extends f.a.b.b.a_2 {

	
	public SearchPoiAroundBodyInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order: controller, keyword string, c_2 value; always
		// returns null.
		SearchPoiController.aroundBody((SearchPoiController) a[0], (String) a[1], (c_2) a[2]);
		return null;
	}
}
