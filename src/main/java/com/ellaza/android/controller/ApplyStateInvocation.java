/*
 * Around closure whose run ignores its arguments and calls ActionStateController.applyState with
 * the receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyStateInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ApplyStateInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      ActionStateController.applyState((ActionStateController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
