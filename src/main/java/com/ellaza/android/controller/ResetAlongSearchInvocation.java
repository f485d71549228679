/*
 * Around closure whose run ignores its arguments and calls SearchController.resetAlongSearch with
 * the receiver and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ResetAlongSearchInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ResetAlongSearchInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      SearchController.resetAlongSearch((SearchController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
