package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of resetStateImpl in order, the join point last. */
public class TransportServerResetStateInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerResetStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.resetStateImpl((TransportServerController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
