package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of startServerImpl in order, the join point last. */
public class TransportServerStartServerInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerStartServerInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.startServerImpl((TransportServerController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
