package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapLayerClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapLayerClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // This calls HighWayGuideController; slot 1 goes through Conversions.booleanValue and slot 2 is the join
        // point.
        HighWayGuideController.applyShow((HighWayGuideController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
