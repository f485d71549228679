package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls resetSpeed. State must be receiver then join point, or the casts throw.
 */
public class ResetSpeedInvocation extends f.a.b.b.a_2 {
    public ResetSpeedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      CarSpeedController.resetSpeed((CarSpeedController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
