package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of enableGPSVoice_aroundBody in order, the join point last. */
public class EnableGPSVoiceClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EnableGPSVoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableGPSVoice_aroundBody((NaviController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
