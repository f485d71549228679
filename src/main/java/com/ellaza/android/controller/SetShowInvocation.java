package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of HighWayGuideController: state holds the arguments of setShowBody in order, the join point last. */
public class SetShowInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SetShowInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HighWayGuideController.setShowBody((HighWayGuideController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
