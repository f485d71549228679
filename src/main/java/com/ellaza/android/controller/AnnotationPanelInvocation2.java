package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyPanelReset. State is receiver then join point, and the args parameter is unused.
 */
public class AnnotationPanelInvocation2 extends f.a.b.b.a_2 {
    public AnnotationPanelInvocation2(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      AnnotationPanelController.applyPanelReset((AnnotationPanelController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
