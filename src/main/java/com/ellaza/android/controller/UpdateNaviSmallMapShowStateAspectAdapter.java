package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of SmallMapController: state holds the arguments of updateNaviSmallMapShowStateAspect in order, the join point last. */
public class UpdateNaviSmallMapShowStateAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public UpdateNaviSmallMapShowStateAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SmallMapController.updateNaviSmallMapShowStateAspect((SmallMapController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
