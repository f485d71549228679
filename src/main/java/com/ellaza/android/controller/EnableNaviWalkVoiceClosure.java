package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of enableNaviWalkVoice_aroundBody in order, the join point last. */
public class EnableNaviWalkVoiceClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EnableNaviWalkVoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableNaviWalkVoice_aroundBody((NaviController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
