/*
 * Closure dispatched by openDriver: run unpacks the controller, holder and join point from state
 * and calls doSetPreviewDisplay, so the holder reaches the manager's startPreviewDisplay.
 */
package com.ellaza.android.manager.camera;

import android.view.SurfaceHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#openDriver(SurfaceHolder)}.
 */
public class OpenDriverInvocation extends AroundClosure {

	public OpenDriverInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doSetPreviewDisplay((CameraController)state[0], (SurfaceHolder)state[1], (JoinPoint)state[2]);
		
		return null;
	}

}
