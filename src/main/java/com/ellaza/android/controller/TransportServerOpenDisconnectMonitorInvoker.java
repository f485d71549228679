package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of openDisconnectMonitorImpl in order, the join point last. */
public class TransportServerOpenDisconnectMonitorInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerOpenDisconnectMonitorInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.openDisconnectMonitorImpl((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
