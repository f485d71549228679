package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of HighWayGuideController: state holds the arguments of temporaryCloseBody in order, the join point last. */
public class TemporaryCloseInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public TemporaryCloseInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HighWayGuideController.temporaryCloseBody((HighWayGuideController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
