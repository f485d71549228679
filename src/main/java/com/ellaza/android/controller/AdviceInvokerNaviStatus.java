/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to NaviStatusController.stopSimulationMode and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerNaviStatus extends AroundClosure {

    public AdviceInvokerNaviStatus(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NaviStatusController.stopSimulationMode((NaviStatusController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
