package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of enableAllVoice_aroundBody in order, the join point last. */
public class EnableAllVoiceClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EnableAllVoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableAllVoice_aroundBody((NaviController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
