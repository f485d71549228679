/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * FavoritesController.registerSync and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FavoritesInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        FavoritesController.registerSync((FavoritesController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
