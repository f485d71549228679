package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls setArNaviState. State order is receiver, flag passed through Conversions.booleanValue, join point.
 */
public class BooleanArgInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public BooleanArgInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviController.setArNaviState((NaviController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
