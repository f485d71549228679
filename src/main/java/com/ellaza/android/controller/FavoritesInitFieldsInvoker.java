/*
 * Runs FavoritesController.initFields as an AspectJ around closure, casting state to the
 * controller and then the JoinPoint; run ignores args and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesInitFieldsInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FavoritesInitFieldsInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        FavoritesController.initFields((FavoritesController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
