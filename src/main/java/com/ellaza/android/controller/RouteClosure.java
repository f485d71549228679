package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RouteClosure extends org.aspectj.runtime.internal.AroundClosure {
    public RouteClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // This calls ElectronEyeController; slot 1 goes through Conversions.intValue and slot 2 is the join
        // point.
        ElectronEyeController.applyFilterMode((ElectronEyeController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
