/*
 * AspectJ around-closure that calls SceneController.querySceneStateAspect with state slot 0 as the
 * controller and slot 1 as the join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SceneClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SceneClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        SceneController.querySceneStateAspect((SceneController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
