/*
 * Around closure whose run ignores its arguments and calls KeywordController.resetPortIndexImpl
 * with the receiver and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ResetPortIndexInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ResetPortIndexInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      KeywordController.resetPortIndexImpl((KeywordController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
