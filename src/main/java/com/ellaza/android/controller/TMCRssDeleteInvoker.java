/*
 * Runs TMCRssController._deleteBody as an AspectJ around closure; state holds the controller, a
 * String and the JoinPoint.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class TMCRssDeleteInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public TMCRssDeleteInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController._deleteBody((TMCRssController) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
