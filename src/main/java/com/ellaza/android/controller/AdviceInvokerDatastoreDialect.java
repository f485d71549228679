/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to DatastoreDialectController.loadSavedRole and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerDatastoreDialect extends AroundClosure {

    public AdviceInvokerDatastoreDialect(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreDialectController.loadSavedRole((DatastoreDialectController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
