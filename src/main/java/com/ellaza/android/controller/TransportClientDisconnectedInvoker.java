/*
 * Runs TransportServerController._clientDisconnectedImpl as an AspectJ around closure; state holds
 * the controller, a String and the JoinPoint, in that order.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class TransportClientDisconnectedInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public TransportClientDisconnectedInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        TransportServerController._clientDisconnectedImpl((TransportServerController) this.state[0], (java.lang.String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
