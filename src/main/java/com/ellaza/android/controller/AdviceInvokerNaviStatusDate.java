/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to NaviStatusController.stopSimulationModeBody and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerNaviStatusDate extends AroundClosure {

    public AdviceInvokerNaviStatusDate(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NaviStatusController.stopSimulationModeBody((NaviStatusController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
