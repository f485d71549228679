package com.ellaza.android.controller;

import com.ellaza.android.bean.NaviConfig;

import org.aspectj.lang.JoinPoint;

/**
 * Calls handleNewRoute. State order is receiver, flag passed through Conversions.booleanValue, NaviConfig, join
 * point.
 */
public class NaviConfigInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public NaviConfigInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviController.handleNewRoute((NaviController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (NaviConfig) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }
