/*
 * AspectJ around-closure whose run unpacks its captured state as a DisclaimerViewer and a
 * JoinPoint and returns DisclaimerViewer.getProvisionUrl for them.
 */
package com.ellaza.android.viewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewerAroundClosure extends AroundClosure {

	public ViewerAroundClosure(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return DisclaimerViewer.getProvisionUrl((DisclaimerViewer) state[0], (JoinPoint) state[1]);
	}
}
