/*
 * Around-closure whose run unboxes state[1] and state[2] to booleans and passes them, between the
 * NaviStatusController in state[0] and the join point in state[3], to markNavigatingStarted.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MarkNavigatingStartedWrapper extends AroundClosure {
    public MarkNavigatingStartedWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NaviStatusController.markNavigatingStarted((NaviStatusController)state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
