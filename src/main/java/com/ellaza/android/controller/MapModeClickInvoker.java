/*
 * Runs MapController.handleMapModeClick as an AspectJ around closure, casting state to the
 * controller and then the JoinPoint.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapModeClickInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public MapModeClickInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        MapController.handleMapModeClick((MapController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
