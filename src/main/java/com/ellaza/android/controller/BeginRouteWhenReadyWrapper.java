/*
 * Around-closure whose run calls OutCallActionController.beginRouteWhenReady with the controller
 * and join point stored in state by the constructor, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginRouteWhenReadyWrapper extends AroundClosure {
    public BeginRouteWhenReadyWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.beginRouteWhenReady((OutCallActionController)state[0], (JoinPoint)state[1]);
        return null;
    }
}
