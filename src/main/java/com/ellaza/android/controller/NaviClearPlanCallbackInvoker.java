/*
 * Runs NaviController.clearPlanCallback as an AspectJ around closure from state holding the
 * controller and then the JoinPoint; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NaviClearPlanCallbackInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public NaviClearPlanCallbackInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.clearPlanCallback((NaviController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
