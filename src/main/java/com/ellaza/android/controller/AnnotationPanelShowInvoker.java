/*
 * Runs AnnotationPanelController.showAnnotationPanelAdvice as an AspectJ around closure, casting
 * state to the controller and then the JoinPoint; run ignores args and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationPanelShowInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public AnnotationPanelShowInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        AnnotationPanelController.showAnnotationPanelAdvice((AnnotationPanelController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
