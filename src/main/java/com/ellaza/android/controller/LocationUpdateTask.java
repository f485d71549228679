package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of LocationController: state holds the arguments of forceUpdateIfLocated in order, the join point last. */
public class LocationUpdateTask extends org.aspectj.runtime.internal.AroundClosure {
    public LocationUpdateTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        LocationController.forceUpdateIfLocated((LocationController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
