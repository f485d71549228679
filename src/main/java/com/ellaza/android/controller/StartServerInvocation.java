package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls startServerImpl. State is receiver then join point, and args is ignored.
 */
public class StartServerInvocation extends f.a.b.b.a_2 {
    public StartServerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      KeywordController.startServerImpl((KeywordController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
