package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of beginRouteAspect in order, the join point last. */
public class BeginRouteAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public BeginRouteAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.beginRouteAspect((OutCallActionController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
