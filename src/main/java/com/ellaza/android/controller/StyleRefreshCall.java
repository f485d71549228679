package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of LocationController: state holds the arguments of postFirstLocationChange in order, the join point last. */
public class StyleRefreshCall extends org.aspectj.runtime.internal.AroundClosure {
    public StyleRefreshCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        LocationController.postFirstLocationChange((LocationController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
