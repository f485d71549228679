package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls resetAlongSearch. State is receiver then join point, and it always returns null.
 */
public class ResetAlongSearchInvocation extends f.a.b.b.a_2 {
    public ResetAlongSearchInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      SearchController.resetAlongSearch((SearchController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
