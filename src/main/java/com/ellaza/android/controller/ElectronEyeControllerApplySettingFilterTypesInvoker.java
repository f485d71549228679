package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

/**
 * Adapter that calls ElectronEyeController.applySettingFilterTypes with slots 0 to 2 of a.
 */
public class ElectronEyeControllerApplySettingFilterTypesInvoker extends AroundClosure {
	public ElectronEyeControllerApplySettingFilterTypesInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 1 goes through Conversions.intValue rather than a cast; the result is discarded and null is
		// returned.
		ElectronEyeController.applySettingFilterTypes(
				(ElectronEyeController)this.state[0], 
				Conversions.intValue(this.state[1]), 
				(JoinPoint)this.state[2]);
		return null;
	}
}
