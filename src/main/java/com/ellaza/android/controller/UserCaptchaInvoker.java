package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserCaptchaInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public UserCaptchaInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] data1) {
		// Slot 1 is the captcha form, slot 2 the GenericListener and slot 3 the JoinPoint; data1
		// is not read.
		Object[] as = this.state;
		UserController.doRequestCaptcha((UserController)as[0], (GetCaptchaFormBean)as[1], (Listener.GenericListener)as[2], (JoinPoint) as[3]);
		return null;
	}
}
