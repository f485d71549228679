/*
 * Wraps FavoritesController.addItemsByType in an AspectJ around closure. It unpacks the
 * controller, an int type, a boolean flag and the join point from the state captured at
 * construction, makes the call, and always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddItemsByTypeInvoker extends AroundClosure {
	public AddItemsByTypeInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		FavoritesController controller = (FavoritesController) this.state[0];
		// Slots 1 and 2 hold boxed primitives, so Conversions unboxes them to int and boolean. The
		// args passed to run are ignored.
		int type = Conversions.intValue(this.state[1]);
		boolean flag = Conversions.booleanValue(this.state[2]);
		JoinPoint joinPoint = (JoinPoint) this.state[3];
		FavoritesController.addItemsByType(controller, type, flag, joinPoint);
			return null;
	}
}
