package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

public class NaviStatusControllerRefreshNaviLocationInvoker extends a_2 {
	public NaviStatusControllerRefreshNaviLocationInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		NaviStatusController.refreshNaviLocation((NaviStatusController)this.a[0], (c_2)this.a[1]);
		return null;
	}

}
