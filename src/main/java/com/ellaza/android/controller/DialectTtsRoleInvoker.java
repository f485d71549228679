/*
 * Runs DatastoreDialectController.applyTtsRole as an AspectJ around closure; state holds the
 * controller, a String and the JoinPoint in that order, and run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DialectTtsRoleInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public DialectTtsRoleInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreDialectController.applyTtsRole((DatastoreDialectController) this.state[0], (java.lang.String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
