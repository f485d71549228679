/*
 * Closure whose run ignores its arguments and calls LocationController.forceUpdateIfUnlocated with
 * state[0] as the controller and state[1] as the join point, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IllegalInfoInvoker extends AroundClosure {
    public IllegalInfoInvoker(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        LocationController.forceUpdateIfUnlocated((LocationController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
