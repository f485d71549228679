/*
 * Closure dispatched by openCamera: run reads the controller, SurfaceHolder and join point from
 * state in the order CameraController packed them, then calls doOpenCamera and returns null.
 */
package com.ellaza.android.manager.camera;

import android.view.SurfaceHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#openCamera(SurfaceHolder)}.
 */
public class OpenCameraInvocation extends AroundClosure {

	public OpenCameraInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doOpenCamera((CameraController)state[0],  (SurfaceHolder)state[1],  (JoinPoint)state[2]);
		
		return null;
	}

}
