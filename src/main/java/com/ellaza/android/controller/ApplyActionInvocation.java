package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyAction. State must be receiver then join point, or the casts fail.
 */
public class ApplyActionInvocation extends f.a.b.b.a_2 {
    public ApplyActionInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      ActionStateController.applyAction((ActionStateController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
