/*
 * Runs GroupUserController.showDestUnreachable as an AspectJ around closure from state holding the
 * controller and then the JoinPoint; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GroupUserDestUnreachableInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GroupUserDestUnreachableInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.showDestUnreachable((GroupUserController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
