/*
 * Runs GroupUserController.doNothing as an AspectJ around closure, casting state to the controller
 * and then the JoinPoint; args are ignored.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GroupUserDoNothingInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GroupUserDoNothingInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.doNothing((GroupUserController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
