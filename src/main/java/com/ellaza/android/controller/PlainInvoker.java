/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * AdController.closeDislikedAds, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PlainInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public PlainInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        AdController.closeDislikedAds((AdController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
