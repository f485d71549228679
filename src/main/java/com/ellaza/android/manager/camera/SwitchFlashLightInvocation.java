/*
 * Closure dispatched by switchFlashLight: run unpacks the controller and join point from state and
 * calls doSwitchFlashLight, which toggles the manager's torch, then returns null.
 */
package com.ellaza.android.manager.camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#switchFlashLight()}.
 */
public class SwitchFlashLightInvocation extends AroundClosure {

	public SwitchFlashLightInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doSwitchFlashLight((CameraController)state[0],  (JoinPoint)state[1]);
		
		return null;
	}

}
