package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of SmallMapController: state holds the arguments of setNaviSmallMapEnableAspect in order, the join point last. */
public class SetNaviSmallMapEnableAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public SetNaviSmallMapEnableAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SmallMapController.setNaviSmallMapEnableAspect((SmallMapController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
