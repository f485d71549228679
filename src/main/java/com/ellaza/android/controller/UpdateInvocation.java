package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Runs applyVisibility for update(). State is receiver then join point, as built there.
 */
public class UpdateInvocation extends f.a.b.b.a_2 {
    public UpdateInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      HighWayGuideController.applyVisibility((HighWayGuideController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
