package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls VoiceController.nextImpl with slots 0 and 1 of a.
 */
public class VoiceControllerNextInvoker extends a_2 {
	public VoiceControllerNextInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		VoiceController.nextImpl((VoiceController)this.a[0], (c_2)this.a[1]);
		return null;
	}	
}
