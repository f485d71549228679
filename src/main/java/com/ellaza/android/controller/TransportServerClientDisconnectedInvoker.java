package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of clientDisconnectedImpl in order, the join point last. */
public class TransportServerClientDisconnectedInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerClientDisconnectedInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.clientDisconnectedImpl((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
