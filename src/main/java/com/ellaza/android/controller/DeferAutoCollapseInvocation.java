package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of HighWayGuideController: state holds the arguments of deferAutoCollapseBody in order, the join point last. */
public class DeferAutoCollapseInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public DeferAutoCollapseInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HighWayGuideController.deferAutoCollapseBody((HighWayGuideController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
