package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of startRouteAspect in order, the join point last. */
public class StartRouteAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public StartRouteAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.startRouteAspect((OutCallActionController) state[0], (Poi) state[1], (JoinPoint) state[2]);
        return null;
    }
}
