/*
 * Runs DatastoreDialectController.refreshPackages as an AspectJ around closure from state holding
 * the controller and then the JoinPoint; args are ignored and null is returned.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DialectRefreshPackagesInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public DialectRefreshPackagesInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreDialectController.refreshPackages((DatastoreDialectController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
