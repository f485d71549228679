/*
 * Around closure whose run ignores its arguments and calls SearchController.stopAlongQuery with
 * the receiver and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SearchControllerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SearchControllerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      SearchController.stopAlongQuery((SearchController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
