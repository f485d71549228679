/*
 * Around-closure whose run unboxes state[1] to an int and passes it, with the ChatController in
 * state[0] and the join point in state[2], to checkDownloadVoices.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CheckDownloadVoicesWrapper extends AroundClosure {
    public CheckDownloadVoicesWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ChatController.checkDownloadVoices((ChatController)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
