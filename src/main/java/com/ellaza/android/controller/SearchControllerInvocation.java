package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls stopAlongQuery. State is receiver then join point, and it always returns null.
 */
public class SearchControllerInvocation extends f.a.b.b.a_2 {
    public SearchControllerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      SearchController.stopAlongQuery((SearchController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
