package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapStyleClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // This calls MapStyleController; slot 1 goes through Conversions.intValue and slot 2 is the join point.
        MapStyleController.applyRoamingSkinStyle((MapStyleController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
