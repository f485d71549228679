package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyState. State must be receiver then join point, or the casts fail.
 */
public class ApplyStateInvocation extends f.a.b.b.a_2 {
    public ApplyStateInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      ActionStateController.applyState((ActionStateController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
