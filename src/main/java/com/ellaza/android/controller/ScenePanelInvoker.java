package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ScenePanelInvoker extends f.a.b.b.a_2 {

    public ScenePanelInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the IllegalInfoController and index 1 the JoinPoint.
        IllegalInfoController.sendIllegalPanelUpdateEventBody((IllegalInfoController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
