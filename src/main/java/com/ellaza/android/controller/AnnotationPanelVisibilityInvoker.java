/*
 * Runs AnnotationPanelController.updateVisibilityAdvice as an AspectJ around closure. State must
 * hold the controller, an AnnotationPanelEvent and the JoinPoint in that order, or the casts in
 * run throw.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationPanelVisibilityInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public AnnotationPanelVisibilityInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        AnnotationPanelController.updateVisibilityAdvice((AnnotationPanelController) this.state[0], (AnnotationPanelController.AnnotationPanelEvent) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
