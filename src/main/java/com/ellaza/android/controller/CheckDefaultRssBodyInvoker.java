package com.ellaza.android.controller;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 TMCRssController.checkDefaultRssBody
 */
public class CheckDefaultRssBodyInvoker extends f.a.b.b.a_2 {

	
	public CheckDefaultRssBodyInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order, target first; always returns null.
		TMCRssController.checkDefaultRssBody((TMCRssController) a[0], (c_2) a[1]);
		return null;
	}
}
