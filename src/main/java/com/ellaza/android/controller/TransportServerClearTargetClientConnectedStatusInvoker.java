package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportServerController: state holds the arguments of clearTargetClientConnectedStatusImpl in order, the join point last. */
public class TransportServerClearTargetClientConnectedStatusInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TransportServerClearTargetClientConnectedStatusInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.clearTargetClientConnectedStatusImpl((TransportServerController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
