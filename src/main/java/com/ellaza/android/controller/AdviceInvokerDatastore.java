/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to DatastoreController2.autoDownloadOrUpgradeCoreDataBody and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerDatastore extends AroundClosure {

    public AdviceInvokerDatastore(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController2.autoDownloadOrUpgradeCoreDataBody((DatastoreController2) state[0], (JoinPoint) state[1]);
        return null;
    }
}
