/*
 * Closure dispatched by setCameraConfigManager: run unpacks the controller, config helper and join
 * point from state and calls doSetCameraConfig, which passes the helper to the manager.
 */
package com.ellaza.android.manager.camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#setCameraConfigManager(CameraConfigHelper)}.
 */
public class SetConfigInvocation extends AroundClosure {

	public SetConfigInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doSetCameraConfig((CameraController)state[0],  (CameraConfigHelper)state[1],  (JoinPoint)state[2]);
		
		return null;
	}

}
