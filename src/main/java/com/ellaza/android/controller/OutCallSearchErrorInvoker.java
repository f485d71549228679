/*
 * Runs OutCallAnalysisController.reportSearchError as an AspectJ around closure; state holds the
 * controller, a String and the JoinPoint, in that order.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class OutCallSearchErrorInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public OutCallSearchErrorInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        OutCallAnalysisController.reportSearchError((OutCallAnalysisController) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
