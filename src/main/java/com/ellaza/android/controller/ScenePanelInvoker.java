/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * IllegalInfoController.sendIllegalPanelUpdateEventBody, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ScenePanelInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public ScenePanelInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        IllegalInfoController.sendIllegalPanelUpdateEventBody((IllegalInfoController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
