package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls goToLoginPageForResult. State order is receiver, value passed through Conversions.intValue, join point.
 */
public class GoToLoginPageInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public GoToLoginPageInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviDataController.goToLoginPageForResult((NaviDataController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
