/*
 * Around-closure whose run calls TMCRssController.sendEventAutoBody with state[0] as the
 * controller and state[1] as the join point, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendEventAutoWrapper extends AroundClosure {
    public SendEventAutoWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.sendEventAutoBody((TMCRssController)state[0], (JoinPoint)state[1]);
        return null;
    }
}
