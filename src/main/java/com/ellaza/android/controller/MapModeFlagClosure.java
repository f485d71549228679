package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapModeFlagClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapModeFlagClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // Slot 1 goes through Conversions.booleanValue and slot 2 is the join point.
        NaviController.setNaviActive((NaviController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
