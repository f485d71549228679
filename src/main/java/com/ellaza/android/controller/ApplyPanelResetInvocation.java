/*
 * Around closure whose run ignores its arguments and calls
 * AnnotationPanelController.applyPanelReset with the receiver and join point taken from state,
 * then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyPanelResetInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ApplyPanelResetInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      AnnotationPanelController.applyPanelReset((AnnotationPanelController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
