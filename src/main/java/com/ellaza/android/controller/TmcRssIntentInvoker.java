package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class TmcRssIntentInvoker extends f.a.b.b.a_2 {

    public TmcRssIntentInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, Intent, JoinPoint. The objects parameter is
        // unread.
        TMCRssController.stageRouteInfoBody((TMCRssController) a[0], (Intent) a[1], (JoinPoint) a[2]);
        return null;
    }
}
