package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyRoamingStyleWithAnalytics. State order is receiver, value passed through Conversions.intValue, join
 * point.
 */
public class MapStyleInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public MapStyleInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      MapStyleController.applyRoamingStyleWithAnalytics((MapStyleController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
