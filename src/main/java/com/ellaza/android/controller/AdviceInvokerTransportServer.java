/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to TransportServerController.disconnectTargetClientImpl and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerTransportServer extends AroundClosure {

    public AdviceInvokerTransportServer(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController.disconnectTargetClientImpl((TransportServerController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
