package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SceneClosure extends f.a.b.b.a_2 {
    public SceneClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        Object[] state = this.a;
        SceneController.querySceneStateAspect((SceneController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
