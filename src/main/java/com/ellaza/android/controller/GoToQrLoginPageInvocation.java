package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls goToQrLoginPageForResult. State order is receiver, value passed through Conversions.intValue, join point.
 */
public class GoToQrLoginPageInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public GoToQrLoginPageInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviDataController.goToQrLoginPageForResult((NaviDataController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
