package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of resetYawTime_aroundBody in order, the join point last. */
public class ResetYawTimeClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ResetYawTimeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.resetYawTime_aroundBody((NaviController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
