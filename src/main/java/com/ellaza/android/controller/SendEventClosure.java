package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doSendEvent in order, the join point last. */
public class SendEventClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SendEventClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NaviDataController.doSendEvent((NaviDataController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
