/*
 * Around closure whose run ignores its arguments and calls KeywordController.startServerImpl with
 * the receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StartServerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public StartServerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      KeywordController.startServerImpl((KeywordController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
