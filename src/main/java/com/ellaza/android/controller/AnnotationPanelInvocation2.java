package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyPanelReset. State is receiver then join point, and the args parameter is unused.
 */
public class AnnotationPanelInvocation2 extends org.aspectj.runtime.internal.AroundClosure {
    public AnnotationPanelInvocation2(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      AnnotationPanelController.applyPanelReset((AnnotationPanelController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
