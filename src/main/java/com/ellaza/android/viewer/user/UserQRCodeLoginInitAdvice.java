/*
 * An AspectJ around-closure whose run() ignores its arguments, casts captured state[0] to
 * ClauseClickListener and returns ClauseClickListener.invoke with it and the captured join point
 * in state[1].
 */
package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserQRCodeLoginInitAdvice extends AroundClosure {
	
	
	public UserQRCodeLoginInitAdvice(Object[] state) {
		super(state);
		
	}
	
	@Override
	public Object run(Object[] args) {
		ClauseClickListener _this = (ClauseClickListener) this.state[0];
		return ClauseClickListener.invoke(_this, (JoinPoint) this.state[1]);
	
	}
}
