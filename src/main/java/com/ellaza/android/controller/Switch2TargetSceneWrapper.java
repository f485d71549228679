/*
 * Around-closure whose run casts state[1] to a Scene and calls
 * SceneController.switch2TargetSceneAspect with it, the controller in state[0] and the join point
 * in state[2].
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Switch2TargetSceneWrapper extends AroundClosure {
    public Switch2TargetSceneWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SceneController.switch2TargetSceneAspect((SceneController)state[0], (Scene)state[1], (JoinPoint)state[2]);
        return null;
    }
}
