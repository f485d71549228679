/*
 * An AspectJ around-closure whose run() ignores its arguments, casts captured state[0] to
 * ProvisionClickListener and returns ProvisionClickListener.invoke with it and the captured join
 * point in state[1].
 */
package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserQRCodeLoginMethodAdvice extends AroundClosure {
	
	
	public UserQRCodeLoginMethodAdvice(Object[] state) {
		super(state);
		
	}
	
	@Override
	public Object run(Object[] args) {
		ProvisionClickListener _this = (ProvisionClickListener) this.state[0];
		return ProvisionClickListener.invoke(_this, (JoinPoint) this.state[1]);
	
	}
}
