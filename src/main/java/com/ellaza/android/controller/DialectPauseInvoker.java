package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class DialectPauseInvoker extends a_2 {
	public DialectPauseInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller comes from slot 0 and the join point from slot 1. Any other order fails.
		DatastoreDialectController controller = (DatastoreDialectController) this.a[0];
		c_2 joinPoint = (c_2) this.a[1];
		DatastoreDialectController.pauseDownloadingItems2(controller, joinPoint);
			return null;
	}
}
