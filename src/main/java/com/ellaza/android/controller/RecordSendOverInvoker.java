/*
 * Closure that ClientAppController.recordSendOver hands to TraceAspect; run calls
 * _markRegionChecked with the controller, region id and JoinPoint taken from state.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RecordSendOverInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public RecordSendOverInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController._markRegionChecked((ClientAppController) this.state[0], (java.lang.String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
