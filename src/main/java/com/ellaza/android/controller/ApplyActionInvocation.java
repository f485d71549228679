/*
 * Around closure whose run ignores its arguments and calls ActionStateController.applyAction with
 * the receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyActionInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ApplyActionInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      ActionStateController.applyAction((ActionStateController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
