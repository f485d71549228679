/*
 * Around-closure whose run calls AnnotationPanelController.resetBubbleInfoAdvice with the
 * controller and join point from its state array, ignoring run's parameter and returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResetBubbleInfoWrapper extends AroundClosure {
    public ResetBubbleInfoWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AnnotationPanelController.resetBubbleInfoAdvice((AnnotationPanelController)state[0], (JoinPoint)state[1]);
        return null;
    }
}
