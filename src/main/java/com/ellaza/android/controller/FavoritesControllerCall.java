/*
 * Around-advice closure whose run ignores its own argument array, unboxes the stored int, and
 * calls FavoritesController.setEditPosAdvice with the stored controller and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesControllerCall extends AroundClosure {
	public FavoritesControllerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		FavoritesController.setEditPosAdvice((FavoritesController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
