package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of cancleLastDisconnectMonitorImpl in order, the join point last. */
public class TransportServerCancleLastDisconnectMonitorInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerCancleLastDisconnectMonitorInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.cancleLastDisconnectMonitorImpl((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
