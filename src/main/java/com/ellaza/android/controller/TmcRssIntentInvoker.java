/*
 * AspectJ around closure whose run passes the controller, Intent and JoinPoint held in state to
 * TMCRssController.stageRouteInfoBody, ignoring its own argument and returning null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class TmcRssIntentInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssIntentInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        TMCRssController.stageRouteInfoBody((TMCRssController) state[0], (Intent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
