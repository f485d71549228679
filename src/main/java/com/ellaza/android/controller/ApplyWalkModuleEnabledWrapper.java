/*
 * Around-closure whose run passes state[0] as the NaviController, state[1] unboxed to boolean and
 * state[2] as the join point to applyWalkModuleEnabled, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplyWalkModuleEnabledWrapper extends AroundClosure {
    public ApplyWalkModuleEnabledWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.applyWalkModuleEnabled((NaviController)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
