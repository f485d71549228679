package com.ellaza.android.controller;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 SceneController.enableDebugAspect
 */
public class EnableDebugAspectInvoker extends f.a.b.b.a_2 {

	
	public EnableDebugAspectInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order, target first; always returns null.
		SceneController.enableDebugAspect((SceneController) a[0], (c_2) a[1]);
		return null;
	}
}
