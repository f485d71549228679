/*
 * An around closure for GroupUserController.bringGroupToFront. From its state it reads the
 * controller, a GroupBean, a boxed boolean flag and the join point, then calls the method and
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupBringToFrontInvoker extends AroundClosure {
	public GroupBringToFrontInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController controller = (GroupUserController) this.state[0];
		GroupBean groupBean = (GroupBean) this.state[1];
		// Slot 2 holds a boxed boolean, which Conversions turns back into a primitive.
		boolean flag = Conversions.booleanValue(this.state[2]);
		JoinPoint joinPoint = (JoinPoint) this.state[3];
		GroupUserController.bringGroupToFront(controller, groupBean, flag, joinPoint);
			return null;
	}
}
