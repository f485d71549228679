package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls resetPortIndexImpl. State is receiver then join point, and args is ignored.
 */
public class ResetPortIndexInvocation extends f.a.b.b.a_2 {
    public ResetPortIndexInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      KeywordController.resetPortIndexImpl((KeywordController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
