package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import java.util.List;

/**
 * Closure for _resumeAllDownloadsInnerBody: state holds the controller, a List, values read
 * through Conversions.intValue and Conversions.booleanValue, and the JoinPoint.
 */
public class DatastoreResumeAllInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public DatastoreResumeAllInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // All five slots must be present in this order.
        DatastoreController2._resumeAllDownloadsInnerBody((DatastoreController2) this.state[0], (List) this.state[1], org.aspectj.runtime.internal.Conversions.intValue(this.state[2]), org.aspectj.runtime.internal.Conversions.booleanValue(this.state[3]), (JoinPoint) this.state[4]);
        return null;
    }
}
