/*
 * Around closure whose run ignores its arguments and calls LocationController.findCityTag with the
 * receiver, two Strings and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class TwoStringInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public TwoStringInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      LocationController.findCityTag((LocationController) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }
