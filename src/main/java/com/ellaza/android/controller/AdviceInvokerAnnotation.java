/*
 * AspectJ around closure for AnnotationPanelController.restoreBubbleInfoAdvice: run ignores its
 * argument, casts the stored state in the order controller, BubbleInfo, join point, forwards them
 * and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.BubbleInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerAnnotation extends AroundClosure {

    public AdviceInvokerAnnotation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AnnotationPanelController.restoreBubbleInfoAdvice((AnnotationPanelController) state[0], (BubbleInfo) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
