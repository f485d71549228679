package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SendToMapBarAppRequestInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SendToMapBarAppRequestInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// Four slots are read from this.state: the controller, the BasePage, the Poi, then the join
		// point. The caller's state array must follow this order.
		Send2CarAndLastMileController.sendToMapBarAppRequest((Send2CarAndLastMileController)this.state[0]
			, (BasePage)this.state[1], (Poi)this.state[2], (JoinPoint)this.state[3]);
		return null;
	}
}
