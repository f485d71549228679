package com.ellaza.android.controller;

import android.graphics.Rect;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 SmallMapController.fitWorldAreaToRectImpl
 */
public class FitWorldAreaToRectImplInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public FitWorldAreaToRectImplInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		// Slot order must match the packing order: controller, target Rect, then the JoinPoint value;
		// always returns null.
		SmallMapController.fitWorldAreaToRectImpl((SmallMapController) state[0], (Rect) state[1], (JoinPoint) state[2]);
		return null;
	}
}
