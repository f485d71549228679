package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;
import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls Send2CarAndLastMileController.showLoginThenPush with slots 0 to 3 of a:
 * controller, page, Poi, c_2.
 */
public class Send2CarAndLastMileControllerShowLoginThenPushInvoker extends a_2 {
	public Send2CarAndLastMileControllerShowLoginThenPushInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Send2CarAndLastMileController.showLoginThenPush(
				(Send2CarAndLastMileController)this.a[0], 
				(BasePage)this.a[1], 
				(Poi)this.a[2], 
				(c_2)this.a[3]);
		return null;
	}
}
