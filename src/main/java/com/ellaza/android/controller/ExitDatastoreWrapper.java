/*
 * Around-closure whose run calls DatastoreController.exitDatastoreBody with the controller and
 * join point from state; the run arguments are unused and null is returned.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExitDatastoreWrapper extends AroundClosure {
    public ExitDatastoreWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.exitDatastoreBody((DatastoreController)state[0], (JoinPoint)state[1]);
        return null;
    }
}
