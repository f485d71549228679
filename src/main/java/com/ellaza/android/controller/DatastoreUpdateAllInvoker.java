/*
 * Runs DatastoreController2._updateAllDownloadedClickBody as an AspectJ around closure from state
 * holding the controller and then the JoinPoint; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DatastoreUpdateAllInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public DatastoreUpdateAllInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController2._updateAllDownloadedClickBody((DatastoreController2) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
