package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for applySimulationSpeed: state holds the controller, a value read through
 * Conversions.floatValue, and the JoinPoint.
 */
public class NaviSimulationSpeedInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public NaviSimulationSpeedInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The value in state[1] reaches the call only through Conversions.floatValue.
        NaviStatusController.applySimulationSpeed((NaviStatusController) this.state[0], org.aspectj.runtime.internal.Conversions.floatValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
