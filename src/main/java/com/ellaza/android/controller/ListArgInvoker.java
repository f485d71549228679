/*
 * AspectJ around closure whose run passes the controller, raw List and JoinPoint held in state to
 * DatastoreDialectController.resumeListedItems and returns null.
 */
package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class ListArgInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public ListArgInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        DatastoreDialectController.resumeListedItems((DatastoreDialectController) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
