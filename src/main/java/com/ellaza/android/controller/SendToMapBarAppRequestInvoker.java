package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SendToMapBarAppRequestInvoker extends f.a.b.b.a_2 {
	public SendToMapBarAppRequestInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// Four slots are read from this.a: the controller, the BasePage, the Poi, then the join
		// point. The caller's state array must follow this order.
		Send2CarAndLastMileController.sendToMapBarAppRequest((Send2CarAndLastMileController)this.a[0]
			, (BasePage)this.a[1], (Poi)this.a[2], (JoinPoint)this.a[3]);
		return null;
	}
}
