package com.ellaza.android.controller;

import android.graphics.Bitmap;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class RecycleBitmapQuietlyInvoker extends AroundClosure {

	public RecycleBitmapQuietlyInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, bitmap, then join point. A slot of another type throws
		// ClassCastException before the body runs.
		PhotoController._auto__proceed_recycleBitmapQuietly((PhotoController)state[0], (Bitmap)state[1], (JoinPoint)state[2]);
		return null;
	}

}
