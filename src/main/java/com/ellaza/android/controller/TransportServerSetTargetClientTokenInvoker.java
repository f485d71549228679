package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of setTargetClientTokenImpl in order, the join point last. */
public class TransportServerSetTargetClientTokenInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerSetTargetClientTokenInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.setTargetClientTokenImpl((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
