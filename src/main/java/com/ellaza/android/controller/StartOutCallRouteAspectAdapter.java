package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of routeToEndWithViasAspect in order, the join point last. */
public class StartOutCallRouteAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public StartOutCallRouteAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.routeToEndWithViasAspect((OutCallActionController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
