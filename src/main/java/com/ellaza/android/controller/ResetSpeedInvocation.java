/*
 * Around closure whose run ignores its arguments and calls CarSpeedController.resetSpeed with the
 * receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ResetSpeedInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ResetSpeedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      CarSpeedController.resetSpeed((CarSpeedController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
