package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of SynController: state holds the arguments of sendEventBody in order, the join point last. */
public class SynSendEventInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public SynSendEventInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SynController.sendEventBody((SynController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
