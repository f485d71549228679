/*
 * Runs NaviController.clearNaviInfo as an AspectJ around closure, casting state to the controller
 * and then the JoinPoint.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NaviClearInfoInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public NaviClearInfoInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.clearNaviInfo((NaviController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
