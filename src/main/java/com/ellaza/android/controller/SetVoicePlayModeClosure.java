package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of setVoicePlayMode_aroundBody in order, the join point last. */
public class SetVoicePlayModeClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SetVoicePlayModeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.setVoicePlayMode_aroundBody((NaviController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
