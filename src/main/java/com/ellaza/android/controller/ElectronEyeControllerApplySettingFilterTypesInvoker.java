package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls ElectronEyeController.applySettingFilterTypes with slots 0 to 2 of a.
 */
public class ElectronEyeControllerApplySettingFilterTypesInvoker extends a_2 {
	public ElectronEyeControllerApplySettingFilterTypesInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 1 goes through e_2.l rather than a cast; the result is discarded and null is
		// returned.
		ElectronEyeController.applySettingFilterTypes(
				(ElectronEyeController)this.a[0], 
				e_2.l(this.a[1]), 
				(c_2)this.a[2]);
		return null;
	}
}
