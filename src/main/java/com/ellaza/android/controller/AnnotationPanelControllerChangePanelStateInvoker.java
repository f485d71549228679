package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls AnnotationPanelController.changePanelStateAdvice with slots 0 to 3 of a.
 */
public class AnnotationPanelControllerChangePanelStateInvoker extends a_2 {
	public AnnotationPanelControllerChangePanelStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slots 1 and 2 go through e_2.l and e_2.b rather than a cast, unlike slots 0 and 3.
		AnnotationPanelController.changePanelStateAdvice(
				(AnnotationPanelController)this.a[0], 
				e_2.l(this.a[1]), 
				e_2.b(this.a[2]),
				(c_2)this.a[3]);
		return null;
	}
}
