/*
 * Around closure whose run ignores its arguments and calls LocationController.loadCitiesJson with
 * the receiver, String and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StringArgInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public StringArgInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      LocationController.loadCitiesJson((LocationController) state[0], (String) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }
