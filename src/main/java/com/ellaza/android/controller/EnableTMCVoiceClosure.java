package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of enableTMCVoice_aroundBody in order, the join point last. */
public class EnableTMCVoiceClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EnableTMCVoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableTMCVoice_aroundBody((NaviController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
