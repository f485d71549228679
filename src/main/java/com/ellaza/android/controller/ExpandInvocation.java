package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of HighWayGuideController: state holds the arguments of expandBody in order, the join point last. */
public class ExpandInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ExpandInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HighWayGuideController.expandBody((HighWayGuideController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
