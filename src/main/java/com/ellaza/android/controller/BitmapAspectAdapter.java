/*
 * Closure that, when run, hands its stored controller, bitmap and join point to
 * PhotoController.writeHeadPortrait and yields null.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BitmapAspectAdapter extends AroundClosure {

	public BitmapAspectAdapter(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The order in state must match the constructor array: controller, Bitmap, then JoinPoint.
		PhotoController.writeHeadPortrait((PhotoController) this.state[0],
				((Bitmap) this.state[1]),
				(JoinPoint) this.state[2]);
		return null;
	}

}
