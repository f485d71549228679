package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for zoomInStep: state holds the controller, a value read through Conversions.booleanValue, and the
 * JoinPoint.
 */
public class MapZoomInStepInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public MapZoomInStepInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored; everything comes from state.
        MapController.zoomInStep((MapController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
