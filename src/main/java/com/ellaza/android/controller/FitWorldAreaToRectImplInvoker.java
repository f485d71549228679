package com.ellaza.android.controller;

import android.graphics.Rect;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 SmallMapController.fitWorldAreaToRectImpl
 */
public class FitWorldAreaToRectImplInvoker extends f.a.b.b.a_2 {

	
	public FitWorldAreaToRectImplInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order: controller, target Rect, then the c_2 value;
		// always returns null.
		SmallMapController.fitWorldAreaToRectImpl((SmallMapController) a[0], (Rect) a[1], (c_2) a[2]);
		return null;
	}
}
