/*
 * Around-closure whose run method reads its state array as a SwitchController, a boxed boolean and
 * a join point, passes them to SwitchController.setEnabled_aroundBody, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ControllerDispatchCall extends AroundClosure {
    public ControllerDispatchCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] ajcInitFailureCauseHolder) {
        SwitchController.setEnabled_aroundBody((SwitchController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
