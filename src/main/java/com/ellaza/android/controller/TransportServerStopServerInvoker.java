package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of stopServerImpl in order, the join point last. */
public class TransportServerStopServerInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerStopServerInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.stopServerImpl((TransportServerController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
