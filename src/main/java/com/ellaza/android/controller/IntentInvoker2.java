package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class IntentInvoker2 extends a_2 {
	public IntentInvoker2(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 is the controller, slot 1 the Intent, and slot 2 the join point.
		OutCallAnalysisController controller = (OutCallAnalysisController) this.a[0];
		Intent intent = (Intent) this.a[1];
		c_2 joinPoint = (c_2) this.a[2];
		OutCallAnalysisController.handleDataIntent(controller, intent, joinPoint);
			return null;
	}
}
