/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * String, join point, in that order) to TransportServerController.refreshHeartbeatImpl and returns
 * null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerTransportServerString extends AroundClosure {

    public AdviceInvokerTransportServerString(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.refreshHeartbeatImpl((TransportServerController) state[0], (String) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
