/*
 * AspectJ around-closure that, when run, calls PlaceController.applyEyeIconShow with the
 * controller, unboxed boolean and join point held in its state array; run's arguments are ignored.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplyEyeIconShowWrapper extends AroundClosure {
    public ApplyEyeIconShowWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlaceController.applyEyeIconShow((PlaceController)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
