/*
 * AspectJ around-closure that calls DatastoreController2.refreshDatastoreBody with the controller
 * in state slot 0 and the join point in slot 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapSettingsClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapSettingsClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        DatastoreController2.refreshDatastoreBody((DatastoreController2) state[0], (JoinPoint) state[1]);
        return null;
    }
}
