/*
 * Runs MdController.refresh as an AspectJ around closure from state holding the controller and
 * then the JoinPoint.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MdRefreshInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public MdRefreshInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        MdController.refresh((MdController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
