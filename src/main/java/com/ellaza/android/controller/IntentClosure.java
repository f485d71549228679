/*
 * AspectJ around-closure that casts its three state slots to controller, Intent and join point,
 * passes them to OutBeginController.handleDatastoreIntent, and returns null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class IntentClosure extends org.aspectj.runtime.internal.AroundClosure {
    public IntentClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        OutBeginController.handleDatastoreIntent((OutBeginController) state[0], (Intent) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
