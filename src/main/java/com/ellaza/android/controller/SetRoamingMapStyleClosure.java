package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of MapStyleController: state holds the arguments of applyRoamingMapStyle in order, the join point last. */
public class SetRoamingMapStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SetRoamingMapStyleClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        MapStyleController.applyRoamingMapStyle((MapStyleController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
