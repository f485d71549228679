package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyPanelRestore. State is receiver then join point, and the args parameter is unused.
 */
public class AnnotationPanelRestoreInvocation extends f.a.b.b.a_2 {
    public AnnotationPanelRestoreInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      AnnotationPanelController.applyPanelRestore((AnnotationPanelController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
