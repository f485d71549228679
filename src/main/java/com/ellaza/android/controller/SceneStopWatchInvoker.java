/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * SceneController.stopWatchAspect and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SceneStopWatchInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public SceneStopWatchInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        SceneController.stopWatchAspect((SceneController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
