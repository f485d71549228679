/*
 * AspectJ around-closure that calls LocationController.registerPoiListener with state slot 0 as
 * the controller and slot 1 as the join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ScreenClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ScreenClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        LocationController.registerPoiListener((LocationController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
