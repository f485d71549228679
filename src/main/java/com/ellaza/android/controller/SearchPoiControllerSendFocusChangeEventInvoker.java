package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls SearchPoiController.sendFocusChangeEventBody with slots 0 and 1 of a.
 */
public class SearchPoiControllerSendFocusChangeEventInvoker extends a_2 {
	public SearchPoiControllerSendFocusChangeEventInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The args parameter is ignored, and null is always returned.
		SearchPoiController.sendFocusChangeEventBody((SearchPoiController)this.a[0], (c_2)this.a[1]);
		return null;
	}

}
