/*
 * AspectJ around closure whose run ignores its argument, unboxes state slot 1 to an int with
 * Conversions.intValue and passes it with the controller and join point to
 * FavoritesController.toggleItemCheck.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AdviceInvokerFavorites extends AroundClosure {

    public AdviceInvokerFavorites(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FavoritesController.toggleItemCheck((FavoritesController) state[0], Conversions.intValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
