package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SceneInvoker2 extends f.a.b.b.a_2 {

    public SceneInvoker2(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the SceneController and index 1 the JoinPoint.
        SceneController.stopWatchAspect((SceneController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
