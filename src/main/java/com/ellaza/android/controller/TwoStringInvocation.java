package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls findCityTag. State order is receiver, first String, second String, join point.
 */
public class TwoStringInvocation extends f.a.b.b.a_2 {
    public TwoStringInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      LocationController.findCityTag((LocationController) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }
